package com.zalrelix.common.dialog.choosers.sound;

import com.zalrelix.common.dialog.base.BasicSkinDialog;
import com.zalrelix.common.dialog.base.IHideListener;
import com.zalrelix.common.dialog.choosers.base.BasicChooser;
import com.zalrelix.common.dialog.choosers.base.BasicChooserDialog;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.utility.Toolbox;

import java.awt.Component;
import java.awt.Dimension;

import qnext.services.api.IconAPI;
import qnext.services.api.SkinAPI;

public class SoundChooserDialog extends BasicChooserDialog
{
    private final SoundChooser chooser;

    public SoundChooserDialog(SkinAPI skinAPI, Component parent, String[] initialSounds)
    {
        this(skinAPI, null, parent, initialSounds);
    }
 
    public SoundChooserDialog(SkinAPI skinAPI, IconAPI iconApi, Component parent, String[] initialSounds)
    {
        super(skinAPI, parent);
        setTitle(CommonResourceLoader.getString(skinAPI, "IDS_SOUND_CHOOSER_DIALOG_TITLE"));
        chooser = new SoundChooser(skinAPI, iconApi, initialSounds);
        chooser.setConfirmationListener(this);
    }

    public SoundChooser getChooser()
    {
        return chooser;
    }

    @Override
    public void dispose()
    {
        // The chooser is disposed before the dialog's own resources are released.
        chooser.dispose();
        super.dispose();
    }

    /**
     * Brings up the sound chooser dialog.
     *
     * @param skinAPI skin to use for the displayed UI
     * @param parent the parent to this dialog
     * @param initialSounds add these preexisting sounds to the list.
     * @return null if nothing was selected otherwise returns the ID of the selected sound.
     */
    public static String showDialog(SkinAPI skinAPI, Component parent, String[] initialSounds, int modalityType)
    {
        return showDialog(skinAPI, null, parent, initialSounds, modalityType);
    }

    /**
     * Brings up the sound chooser dialog.
     *
     * @param skinAPI  skin to use for the displayed UI
     * @param parent the parent to this dialog
     * @param initialSounds add these preexisting sounds to the list.
     * @param listener notified when the dialog is hidden.
     */
    public static void showDialog(SkinAPI skinAPI, Component parent, String[] initialSounds, int modalityType, IHideListener listener)
    {
        showDialog(skinAPI, null, parent, initialSounds, modalityType, listener);
    }

    /**
     * Brings up the sound chooser dialog.
     *
     * @param skinAPI skin to use for the displayed UI
     * @param parent the parent to this dialog
     * @param initialSounds add these preexisting sounds to the list.
     * @return null if nothing was selected otherwise returns the ID of the selected sound.
     */
    public static String showDialog(final SkinAPI skinAPI, final IconAPI iconApi, final Component parent, final String[] initialSounds, final int modalityType)
    {
        // A one-element array lets the event-thread task hand the new dialog back to this method.
        final SoundChooserDialog[] holder = new SoundChooserDialog[] {null};
        Toolbox.invokeAndWait(new Runnable()
        {
            public void run()
            {
                holder[0] = new SoundChooserDialog(skinAPI, iconApi, parent, initialSounds);
            }
        });

        // Shown outside the event-thread calls, so a modal show blocks this caller instead of the
        // construction task.
        holder[0].show(modalityType);

        final String[] result = new String[] {null};
        Toolbox.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // The result is read and the dialog disposed on the event thread. The result is
                // null unless the dialog was confirmed.
                result[0] = holder[0].isConfirmed() ? holder[0].getChooser().getSelectedSoundID() : null;
                holder[0].dispose();
            }
        });
        return result[0];
    }

    /**
     * Brings up the sound chooser dialog.
     *
     * @param skinAPI skin to use for the displayed UI
     * @param parent the parent to this dialog
     * @param initialSounds add these preexisting sounds to the list.
     * @param listener notified when the dialog is hidden.
     */
    public static void showDialog(final SkinAPI skinAPI, final IconAPI iconApi, final Component parent, final String[] initialSounds, final int modalityType, final IHideListener listener)
    {
        // Returns at once; the dialog is built and shown later on the event thread, and the
        // listener is told when it hides.
        Toolbox.invokeLater(new Runnable()
        {
            public void run()
            {
                final SoundChooserDialog dialog = new SoundChooserDialog(skinAPI, iconApi, parent, initialSounds);
                // The wrapping listener disposes the dialog when it hides, so callers never
                // dispose it themselves.
                dialog.show(modalityType, new BasicSkinDialog.AutoDisposeHideListener(listener));
            }
        });

    }

    @Override
    public void confirmed()
    {
       // Confirmation goes through only if the selected file still exists; otherwise the user is
       // asked whether to remove the entry, and the dialog stays open.
       if (chooser.checkIfSelectedFileExists())
       {
            super.confirmed();
       }
    }

    @Override
    protected BasicChooser getBasicChooser()
    {
        return chooser;
    }

    @Override
    protected Dimension getDefaultSize()
    {
        // Uses a 180 by 220 default when the skin does not define a size under this key.
        return CommonResourceLoader.getDimension(getSkinAPI(), "SoundChooserDialog", 180, 220);
    }
}
