package com.zalrelix.common.dialog.choosers.base;

import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.skin.ApplicationCallback;
import com.zalrelix.skin.InstanceQuery;
import com.zalrelix.skin.SkinFrame;
import com.zalrelix.skin.SkinWindow;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import qnext.services.api.SkinAPI;

/**
 * A chooser built from one frame of a view file into a panel of a skin window. Settings made
 * before createGUI are kept by the subclass and applied in its initGUI.
 */
public abstract class BasicChooser
{
    protected final SkinAPI skinAPI;

    /**
     * The panel the chooser is built into; null until createGUI.
     */
    protected JPanel panel;

    private IConfirmationListener confirmationListener;

    public BasicChooser(SkinAPI skinAPI)
    {
        this.skinAPI = skinAPI;
    }

    /**
     * Builds the chooser's frame into the panel, then runs initGUI(). A panel outside any skin
     * window (a host's own) gets a skin window of its own to hold the frame. The frame's skin
     * actions go to parseAction.
     */
    public void createGUI(JPanel panel)
    {
        // The view's texts name strings of the common view: getString loads it first.
        CommonResourceLoader.getString(skinAPI, CommonResourceLoader.IDS_OK);
        // The view file is loaded only while the skin lacks the frame.
        if (!skinAPI.getSkin().frameExists(getFrameID()))
        {
            CommonResourceLoader.loadSkinExtension(skinAPI, this, getXMLFile());
        }

        // Null for a panel that is not inside any skin window.
        SkinFrame frame = SkinWindow.getSkinFrame(panel);
        if (null == frame)
        {
            // A skin window of its own, with no callback of its own; actions go through the
            // callback given to buildFrame below.
            final SkinWindow own = new SkinWindow(skinAPI.getSkin(), null);
            // A host that packs its window gives the chooser its frame's size.
            own.setPreferredSize(own.getFrameSize(getFrameID()));
            panel.setLayout(new BorderLayout());
            panel.add(own, BorderLayout.CENTER);
            // From here on the frame is built into the own window, and that window becomes
            // this.panel instead of the host's panel.
            panel = own;
            frame = own;
        }

        final SkinWindow window = frame.getSkinContentPane();
        window.buildFrame(getFrameID(), panel, new ApplicationCallback()
        {
            public void parseAction(InstanceQuery query, String[] tokens, int count)
            {
                BasicChooser.this.parseAction(query, tokens, count);
            }
        });
        window.resizeComponents();

        // Set before initGUI, so the setters that initGUI calls apply at once.
        this.panel = panel;
        initGUI();
    }

    public boolean isGUICreated()
    {
        return null != panel;
    }

    /**
     * The component with the given id in the chooser's frame, or null.
     */
    protected InstanceQuery findComponent(String localId)
    {
        // Ids are "frameID.localId"; for example, frame "F" and id "List" give "F.List". Meant for
        // use after createGUI.
        return SkinWindow.getSkinFrame(panel).getSkinContentPane().findComponent(getFrameID() + "." + localId);
    }

    /**
     * The view file, relative to the library's view folder.
     */
    protected abstract String getXMLFile();

    /**
     * The frame of the view file built into the panel.
     */
    protected abstract String getFrameID();

    /**
     * Runs once, after the frame is built; looks up the components and applies kept settings.
     */
    protected abstract void initGUI();

    /**
     * Receives skin actions; tokens are the action split on '.', the command is tokens[count - 1].
     */
    protected abstract void parseAction(InstanceQuery query, String[] tokens, int count);

    public void setConfirmationListener(IConfirmationListener listener)
    {
        this.confirmationListener = listener;
    }

    /**
     * Tells the listener whether the current selection can be confirmed.
     */
    protected void enableConfirmation(boolean enabled)
    {
        if (null != confirmationListener)
        {
            confirmationListener.setEnabled(enabled);
        }
    }

    /**
     * Confirms the selection, only while the listener takes confirmations.
     */
    protected void fireConfirmationEvent()
    {
        // A confirmation while the listener is disabled is dropped, so a double click on a
        // selection that cannot be confirmed does nothing.
        if (null != confirmationListener && confirmationListener.isEnabled())
        {
            confirmationListener.confirmed();
        }
    }

    /**
     * Called by subclasses when their selection changes; a hook, nothing listens here.
     */
    protected void fireSelectionChangeEvent()
    {
    }

    /**
     * Drops the confirmation listener; the chooser's components go with their window.
     */
    public void dispose()
    {
        // panel is kept, so isGUICreated stays true after dispose.
        confirmationListener = null;
    }
}
