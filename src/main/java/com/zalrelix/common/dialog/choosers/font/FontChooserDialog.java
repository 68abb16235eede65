/*
 * A skinned dialog hosting a FontChooser, titled from a resource string. It preselects either the
 * given font or the static lastSelectedFont, which confirmed() updates. The returning showDialog
 * builds the dialog in one Toolbox.invokeAndWait call, shows it, then reads the font and disposes
 * in a second one. The listener variant does the creating and showing inside Toolbox.invokeLater
 * and leaves disposal to an AutoDisposeHideListener. The owner-only overloads pass 1 as the show
 * condition.
 */
package com.zalrelix.common.dialog.choosers.font;

import com.zalrelix.common.dialog.base.BasicSkinDialog;
import com.zalrelix.common.dialog.base.IHideListener;
import com.zalrelix.common.dialog.choosers.base.BasicChooser;
import com.zalrelix.common.dialog.choosers.base.BasicChooserDialog;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.utility.Toolbox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JFrame;

import qnext.services.api.SkinAPI;

public class FontChooserDialog extends BasicChooserDialog {

    private final FontChooser chooser;
    /**
     * Shared by every FontChooserDialog; it stays null until a dialog is confirmed.
     */
    private static Font lastSelectedFont = null;

    public FontChooserDialog(SkinAPI skinAPI, JFrame owner, Font font) {
        this(skinAPI, (Component)owner, font);
    }

    public FontChooserDialog(SkinAPI skinAPI, Component parent, Font font) {
        super(skinAPI, parent);
        setTitle(CommonResourceLoader.getString(skinAPI, "IDS_FONT_CHOOSER_DIALOG_TITLE"));
        chooser = new FontChooser(skinAPI);
        chooser.setConfirmationListener(this);
        // A null font falls back to the last confirmed one; if both are null, the chooser receives
        // null.
        chooser.setSelectedFont(font == null ? lastSelectedFont : font);
    }

    public FontChooserDialog(SkinAPI skinAPI, JFrame owner) {
        this(skinAPI, (Component)owner, lastSelectedFont);
    }

    public FontChooser getChooser() {
        return chooser;
    }

    
    public void dispose() {
        chooser.dispose();
        super.dispose();
    }


    public void confirmed() {
        // Stored before the base class handles confirmation, so the next dialog opened without a
        // font starts from this choice.
        lastSelectedFont = chooser.getSelectedFont();
        super.confirmed();
    }

    public static Font showDialog(SkinAPI skinAPI, JFrame owner) {
        return showDialog(skinAPI, owner, lastSelectedFont, 1);
    }

    public static Font showDialog(SkinAPI skinAPI, JFrame owner, Font font) {
        return showDialog(skinAPI, owner, font, 1);
    }

    public static Font showDialog(final SkinAPI skinAPI, final Component owner, final Font initialFont, final int showCondition) {

        //make sure dialog is created on EDT
        FontChooserDialog[] dialog = new FontChooserDialog[]{null};
        Toolbox.invokeAndWait(new Runnable() {
            public void run() {
                dialog[0] = new FontChooserDialog(skinAPI, owner, initialFont);
            }
        });

        // The font is read only after show returns.
        dialog[0].show(showCondition);
        Font[] selectedFont = new Font[]{null};
        Toolbox.invokeAndWait(new Runnable() {
            public void run() {
                // A null result means the dialog was cancelled; the font is read before dispose
                // releases the chooser.
                selectedFont[0] = dialog[0].isConfirmed() ? dialog[0].getChooser().getSelectedFont() : null;
                dialog[0].dispose();
            }
        });
        return selectedFont[0];
    }

    public static void showDialog(final SkinAPI skinAPI, final Component owner, final Font initialFont, final int showCondition, final IHideListener listener) {

        // Returns at once; the font reaches the caller only through the wrapped listener.
        Toolbox.invokeLater(new Runnable() {
            public void run() {
                new FontChooserDialog(skinAPI, owner, initialFont).show(showCondition, new BasicSkinDialog.AutoDisposeHideListener(listener));
            }
        });
    }

    protected BasicChooser getBasicChooser() {
        return chooser;
    }

    protected Dimension getDefaultSize() {
        // Asks the skin resources for the "FontChooserDialog" size, supplying 407 and 186 as the
        // default values.
        return CommonResourceLoader.getDimension(getSkinAPI(), "FontChooserDialog", 407, 186);
    }
}
