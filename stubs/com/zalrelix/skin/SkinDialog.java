/*
 * Stand-in for the host's skin engine: a dialog whose content pane is a skin window with a
 * view's frame built in.
 */
package com.zalrelix.skin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.dnd.DropTarget;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A skinned dialog. With a frame id, the frame's components are built into the content pane and
 * the dialog takes the frame's size unless a size is given; with none the content is empty.
 * Actions of the components go to the callback.
 */
public class SkinDialog extends JDialog implements SkinFrame
{
    private final Skin skin;
    private final SkinWindow content;

    public SkinDialog(Skin skin, ApplicationCallback callback, JDialog owner, String frameId,
            String title, boolean modal, Dimension size) throws SkinException
    {
        super(owner, title, modal);
        this.skin = skin;
        this.content = new SkinWindow(skin, callback);
        setUp(frameId, size);
    }

    public SkinDialog(Skin skin, ApplicationCallback callback, JFrame owner, String frameId,
            boolean modal, Dimension size) throws SkinException
    {
        super(owner, modal);
        this.skin = skin;
        this.content = new SkinWindow(skin, callback);
        setUp(frameId, size);
    }

    private void setUp(String frameId, Dimension size) throws SkinException
    {
        if (frameId != null && !skin.frameExists(frameId))
        {
            throw new SkinException("No frame " + frameId);
        }
        setContentPane(content);
        // The components are realized at once, as the host's are: one that requests the focus
        // before the dialog shows gets it when the dialog first gets the focus.
        getRootPane().addNotify();
        if (frameId != null)
        {
            content.buildFrame(frameId, content, null);
        }
        Dimension initial = (size != null || frameId == null) ? size : content.getFrameSize(frameId);
        if (initial != null)
        {
            setSize(initial);
        }
        content.resizeComponents();
    }

    /**
     * The window itself is realized when it is first shown, at the size its code has set by then:
     * an X server without window manager reports each size of a realized window late, and each
     * report overwrites the sizes set since. Drop targets set up before join the window now.
     */
    @Override
    public void addNotify()
    {
        super.addNotify();
        joinDropTargets(getRootPane());
    }

    private static void joinDropTargets(Container container)
    {
        for (Component child : container.getComponents())
        {
            DropTarget target = child.getDropTarget();
            if (target != null)
            {
                target.removeNotify();
                target.addNotify();
            }
            if (child instanceof Container)
            {
                joinDropTargets((Container) child);
            }
        }
    }

    public SkinWindow getSkinContentPane()
    {
        return content;
    }

    public Skin getSkin()
    {
        return skin;
    }
}
