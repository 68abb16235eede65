/*
 * Stand-in for the host's skin service: factories for skinned components and dialogs.
 */
package qnext.services.api;

import com.zalrelix.skin.ApplicationCallback;
import com.zalrelix.skin.InstanceLabel;
import com.zalrelix.skin.InstanceTextField;
import com.zalrelix.skin.Skin;
import com.zalrelix.skin.SkinDialog;
import com.zalrelix.skin.SkinException;
import com.zalrelix.skin.SkinMenu;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Makes skinned components outside any view, and empty skinned dialogs.
 */
public class SkinUtility
{
    private final Skin skin;
    private final SkinMenu menu;

    SkinUtility(Skin skin)
    {
        this.skin = skin;
        this.menu = new SkinMenu(skin);
    }

    /**
     * A label in the font of a skin template (the look and feel's when the template is unknown).
     */
    public InstanceLabel createTemplateLabel(String templateId)
    {
        return new InstanceLabel(skin.findTemplate(templateId));
    }

    /**
     * A text field for code to place itself.
     */
    public InstanceTextField createTemplateTextField()
    {
        return new InstanceTextField();
    }

    /**
     * An empty skinned dialog (no frame built yet) whose skin actions go to the callback.
     */
    public SkinDialog createSkinDialog(ApplicationCallback callback, JDialog owner, String title,
            boolean modal, Dimension size)
    {
        try
        {
            return new SkinDialog(skin, callback, owner, null, title, modal, size);
        }
        catch (SkinException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same, owned by a frame (or by none).
     */
    public SkinDialog createSkinDialog(ApplicationCallback callback, JFrame owner, String title,
            boolean modal, Dimension size)
    {
        try
        {
            SkinDialog dialog = new SkinDialog(skin, callback, owner, null, modal, size);
            dialog.setTitle(title);
            return dialog;
        }
        catch (SkinException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public SkinMenu getSkinMenu()
    {
        return menu;
    }
}
