package com.zalrelix.common.dialog.base;

import com.zalrelix.common.dialog.resource.CommonResourceLoader;
import com.zalrelix.common.dialog.util.GuiUtils;
import com.zalrelix.skin.ApplicationCallback;
import com.zalrelix.skin.InstanceQuery;
import com.zalrelix.skin.SkinDialog;
import com.zalrelix.skin.SkinWindow;

import java.awt.Component;
import java.awt.Dimension;

import qnext.services.api.SkinAPI;

/**
 * A showable whose window is built from one frame of a view file. The window is built the first
 * time it is shown and kept for later showings until dispose().
 */
public abstract class BasicSkinDialog extends AbstractShowable
{
    private final SkinAPI skinAPI;
    private final Component parent;
    private SkinDialog skinDialog;
    private String title;

    public BasicSkinDialog(SkinAPI skinAPI, Component parent)
    {
        this.skinAPI = skinAPI;
        this.parent = parent;
    }

    public final SkinAPI getSkinAPI()
    {
        return skinAPI;
    }

    @Override
    public Component getParent()
    {
        return parent;
    }

    /**
     * The window, or null until the dialog is first shown (and again after dispose()).
     */
    public final SkinDialog getSkinDialog()
    {
        return skinDialog;
    }

    /**
     * Works before and after the window is built.
     */
    public void setTitle(String title)
    {
        this.title = title;
        if (null != skinDialog)
        {
            skinDialog.setTitle(title);
        }
    }

    /**
     * The view file, relative to the library's view folder.
     */
    protected abstract String getXMLFile();

    /**
     * The frame of the view file that the window shows.
     */
    protected abstract String getFrameID();

    /**
     * The window's size; null gives the frame's own size.
     */
    protected Dimension getDefaultSize()
    {
        return null;
    }

    /**
     * Runs once, right after the window is built. Subclasses call super first.
     */
    protected void initGUI()
    {
    }

    /**
     * Receives the skin actions of the window's components. Does nothing here.
     */
    protected void parseAction(InstanceQuery query, String[] tokens, int count)
    {
    }

    /**
     * Builds the window on the first showing, then places it over its parent.
     */
    @Override
    protected SkinDialog prepareShowable()
    {
        if (null == skinDialog)
        {
            // The view file is loaded only while the skin lacks the frame, so dialogs sharing a
            // frame load it once.
            if (!skinAPI.getSkin().frameExists(getFrameID()))
            {
                CommonResourceLoader.loadSkinExtension(skinAPI, this, getXMLFile());
            }

            final ApplicationCallback callback = new ApplicationCallback()
            {
                public void parseAction(InstanceQuery query, String[] tokens, int count)
                {
                    BasicSkinDialog.this.parseAction(query, tokens, count);
                }
            };
            final Dimension size = getDefaultSize();
            // The title is passed in, so a setTitle made before the first showing still applies.
            skinDialog = GuiUtils.createSkinDialog(skinAPI, callback, parent, title, false, size);

            // The dialog comes empty: the frame is built into its content pane, and its actions
            // go to the dialog's callback.
            final SkinWindow contentPane = skinDialog.getSkinContentPane();
            contentPane.buildFrame(getFrameID(), contentPane, null);
            // A non-null size was already given to createSkinDialog; only a null one falls back to
            // the frame's size.
            if (null == size)
            {
                final Dimension frameSize = contentPane.getFrameSize(getFrameID());
                if (null != frameSize)
                {
                    skinDialog.setSize(frameSize);
                }
            }
            // Runs after the final size is set, so the components are laid out at that size.
            contentPane.resizeComponents();
            // Runs only on the first showing, or again after dispose(), because the window is
            // kept.
            initGUI();
        }

        // The window is placed again at each showing, so it follows a parent that has moved.
        GuiUtils.setLocationOnScreen(skinDialog, parent,
                IAlignmentConstants.ALIGN_HCENTER | IAlignmentConstants.ALIGN_VCENTER
                        | IAlignmentConstants.ALIGN_KEEP_IN_USABLE_AREA);
        return skinDialog;
    }

    /**
     * Hides the window, if shown, and releases it. On the event thread.
     */
    public void dispose()
    {
        // This calls hideShowable directly, so a subclass's hide() is not run, but the hide
        // listener still is.
        hideShowable();
        if (null != skinDialog)
        {
            skinDialog.dispose();
            // Cleared so the next showing builds a new window and runs initGUI again.
            skinDialog = null;
        }
    }

    /**
     * Passes the hiding on to another listener, then disposes the dialog.
     */
    public static class AutoDisposeHideListener implements IHideListener
    {
        private final IHideListener listener;

        /**
         * @param listener the listener to tell first, or null
         */
        public AutoDisposeHideListener(IHideListener listener)
        {
            this.listener = listener;
        }

        public void hidden(AbstractShowable source)
        {
            try
            {
                // The listener runs before dispose(), so it can still read the window. The source
                // must be a BasicSkinDialog, and dispose() runs even if the listener throws.
                if (null != listener)
                {
                    listener.hidden(source);
                }
            }
            finally
            {
                ((BasicSkinDialog) source).dispose();
            }
        }
    }
}
