package com.zalrelix.common.dialog.choosers.base;

import com.zalrelix.common.dialog.base.BasicSkinDialog;
import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.skin.InstanceButton;
import com.zalrelix.skin.InstancePanel;
import com.zalrelix.skin.InstanceQuery;
import com.zalrelix.skin.SkinDialog;
import com.zalrelix.skin.SkinWindow;

import java.awt.Component;

import qnext.services.api.SkinAPI;

/**
 * A dialog that holds a chooser above OK and Cancel. The chooser's confirmations come to
 * confirmed(), and OK is enabled while the chooser's selection can be confirmed.
 */
public abstract class BasicChooserDialog extends BasicSkinDialog implements IConfirmationListener
{
    private static final String XML_FILE = "chooser_dialog.xml";
    private static final String FRAME_ID = "IDF_CHOOSER_DIALOG";
    private static final String PANEL_CHOOSER_ID = "Panel.Chooser";
    private static final String BUTTON_OK_ID = "Button.Ok";

    private InstanceButton okBtn;
    private String okButtonText;
    /**
     * Holds the state until okBtn exists; setEnabled keeps both in step.
     */
    private boolean confirmationEnabled = false;
    private boolean confirmed = false;

    public BasicChooserDialog(SkinAPI skinAPI, Component parent)
    {
        super(skinAPI, parent);
        // Also loads the common strings that the view's button texts name.
        okButtonText = CommonResourceLoader.getString(skinAPI, CommonResourceLoader.IDS_OK);
    }

    /**
     * The chooser shown in the dialog.
     */
    protected abstract BasicChooser getBasicChooser();

    @Override
    protected String getXMLFile()
    {
        return XML_FILE;
    }

    @Override
    protected String getFrameID()
    {
        return FRAME_ID;
    }

    /**
     * Resets the confirmation at each showing.
     */
    @Override
    protected SkinDialog prepareShowable()
    {
        // Cleared at each showing, so isConfirmed reports only the last showing.
        confirmed = false;
        return super.prepareShowable();
    }

    /**
     * Finds OK and builds the chooser into the dialog's chooser panel.
     */
    @Override
    protected void initGUI()
    {
        super.initGUI();

        final SkinWindow contentPane = getSkinDialog().getSkinContentPane();
        // The id is "IDF_CHOOSER_DIALOG.Button.Ok".
        okBtn = (InstanceButton) contentPane.findComponent(FRAME_ID + "." + BUTTON_OK_ID);
        okBtn.setText(okButtonText);
        // Applies what setEnabled stored before the window was built.
        okBtn.setEnabled(confirmationEnabled);

        final InstancePanel panel = (InstancePanel) contentPane.findComponent(FRAME_ID + "." + PANEL_CHOOSER_ID);
        // From here the chooser's setEnabled calls reach okBtn. The layout is redone because the
        // chooser's frame was added.
        getBasicChooser().createGUI(panel);
        contentPane.resizeComponents();
    }

    /**
     * OK confirms, Cancel hides unconfirmed; other actions of the window go to the chooser.
     */
    @Override
    protected void parseAction(InstanceQuery query, String[] tokens, int count)
    {
        // Actions such as "...IDF_CHOOSER_DIALOG.Ok" belong to the dialog itself. Its other
        // commands are dropped and are not passed to the chooser.
        if (count >= 2 && FRAME_ID.equals(tokens[count - 2]))
        {
            final String command = tokens[count - 1];
            if (command.equals("Ok"))
            {
                // OK does nothing while the selection cannot be confirmed.
                if (isEnabled())
                {
                    confirmed();
                }
            }
            else if (command.equals("Cancel"))
            {
                // Hides without setting confirmed, so isConfirmed stays false.
                hide();
            }
            return;
        }

        getBasicChooser().parseAction(query, tokens, count);
    }

    /**
     * Marks the dialog confirmed and hides it. Subclasses check the selection first and call this
     * at the end.
     */
    public void confirmed()
    {
        confirmed = true;
        // confirmed is set before hiding, so the hide listener already sees true.
        hide();
    }

    /**
     * Whether the last showing ended by confirming.
     */
    public boolean isConfirmed()
    {
        return confirmed;
    }

    public void setEnabled(boolean enabled)
    {
        confirmationEnabled = enabled;
        if (null != okBtn)
        {
            okBtn.setEnabled(enabled);
        }
    }

    public boolean isEnabled()
    {
        // Once built, the button's own state is the answer.
        return (null != okBtn) ? okBtn.isEnabled() : confirmationEnabled;
    }

    /**
     * The OK button; null until the dialog is first shown.
     */
    public InstanceButton getOkBtn()
    {
        return okBtn;
    }

    /**
     * Works before and after the window is built.
     */
    public void setOkButtonText(String text)
    {
        okButtonText = text;
        if (null != okBtn)
        {
            okBtn.setText(text);
        }
    }
}
