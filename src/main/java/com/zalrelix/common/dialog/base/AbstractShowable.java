package com.zalrelix.common.dialog.base;

import com.zalrelix.skin.SkinDialog;

import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.WindowConstants;

/**
 * Something shown in a skin dialog window. Subclasses build the window in prepareShowable(); this
 * class shows it, hides it and tells the hide listener. The window is always shown and hidden on
 * the event thread, whatever thread calls.
 * <p>
 * The flags of show are the window's modality while it is shown, as the ordinal of
 * {@link ModalityType}: 0 modeless, 1 document-modal (what the helpers pass), 2 application-modal,
 * 3 toolkit-modal; any other value is modeless. Both show forms behave the same for every value:
 * show(int) always waits for the hiding, show(int, IHideListener) never does.
 */
public abstract class AbstractShowable
{
    /**
     * The window while it is shown, null otherwise.
     */
    private SkinDialog shown;

    /**
     * Set at each showing and cleared when the window is hidden, so a listener runs at most once.
     */
    private IHideListener hideListener;

    /**
     * Closing the window counts as hide(), so subclasses that override hide() see it.
     */
    private final WindowAdapter closeListener = new WindowAdapter()
    {
        @Override
        public void windowClosing(WindowEvent e)
        {
            hide();
        }
    };

    /**
     * Called on the event thread at each showing; returns the window to show, already placed.
     */
    protected abstract SkinDialog prepareShowable();

    /**
     * Called on the event thread after the window is hidden, before the hide listener runs.
     */
    protected void unprepareShowable(SkinDialog showable)
    {
    }

    /**
     * The component the window is shown over, or null.
     */
    public abstract Component getParent();

    /**
     * Shows the window and returns only after it is hidden. On the event thread, events are pumped
     * meanwhile by a secondary loop; on any other thread, the showing is handed to the event thread
     * and this thread waits, even when interrupted; its interrupt flag is set again afterwards.
     */
    public void show(final int flags)
    {
        // The event thread must not block, or the window would never get its events; the secondary
        // loop keeps dispatching them until hidden() exits it.
        if (EventQueue.isDispatchThread())
        {
            final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            // One-element array, so the anonymous listener can set it.
            final boolean[] done = new boolean[] { false };
            show(flags, new IHideListener()
            {
                public void hidden(AbstractShowable source)
                {
                    done[0] = true;
                    loop.exit();
                }
            });
            // hidden() runs on this thread, so it cannot slip in between the test and enter().
            if (!done[0])
            {
                loop.enter();
            }
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);
        // The latch is counted down either by the hiding or by a failure of show. Without that, a
        // throwing show would leave this thread waiting forever.
        final Throwable[] failure = new Throwable[1];
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    show(flags, new IHideListener()
                    {
                        public void hidden(AbstractShowable source)
                        {
                            latch.countDown();
                        }
                    });
                }
                catch (RuntimeException | Error e)
                {
                    failure[0] = e;
                    latch.countDown();
                }
            }
        });

        // An interrupt does not end the wait, so the answer read afterwards is the one given; it
        // is kept for the caller.
        boolean interrupted = false;
        // await() ends early on an interrupt, so it is repeated until the count reaches zero.
        while (latch.getCount() > 0)
        {
            try
            {
                latch.await();
            }
            catch (InterruptedException e)
            {
                interrupted = true;
            }
        }
        if (interrupted)
        {
            Thread.currentThread().interrupt();
        }

        // Only unchecked throwables are caught above; they are rethrown on the calling thread.
        if (failure[0] instanceof RuntimeException)
        {
            throw (RuntimeException) failure[0];
        }
        if (failure[0] instanceof Error)
        {
            throw (Error) failure[0];
        }
    }

    /**
     * Shows the window and returns at once; listener (may be null) runs on the event thread once
     * the window is hidden.
     */
    public void show(final int flags, final IHideListener listener)
    {
        // Off the event thread the showing is only queued; this returns before the window exists.
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    show(flags, listener);
                }
            });
            return;
        }

        final SkinDialog dialog = prepareShowable();
        shown = dialog;
        hideListener = listener;

        dialog.setModalityType(getModality(flags));
        // The close box must not hide the window by itself; closing goes through closeListener to
        // hide(), which also clears the state and tells the listener.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Added at each showing and removed in hideShowable, so it is never registered twice.
        dialog.addWindowListener(closeListener);

        if (ModalityType.MODELESS == dialog.getModalityType())
        {
            dialog.setVisible(true);
        }
        else
        {
            // A modal window's setVisible returns only once it is hidden, so it is called from a
            // later event and this call returns at once.
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Skips the showing when hide() ran before this event, so a hidden window is
                    // not shown again.
                    if (shown == dialog)
                    {
                        dialog.setVisible(true);
                    }
                }
            });
        }
    }

    /**
     * Hides the window, unprepares it and tells the hide listener. Does nothing when not shown;
     * from another thread, the hiding is queued to the event thread.
     */
    public void hide()
    {
        if (EventQueue.isDispatchThread())
        {
            hideShowable();
        }
        else
        {
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    hideShowable();
                }
            });
        }
    }

    /**
     * The hiding itself, without the subclass's hide(); on the event thread only.
     */
    final void hideShowable()
    {
        final SkinDialog dialog = shown;
        if (null == dialog)
        {
            return;
        }

        final IHideListener listener = hideListener;
        // Cleared before the window is hidden and the listener runs, so a hide() called again from
        // them returns at once.
        shown = null;
        hideListener = null;

        dialog.removeWindowListener(closeListener);
        // For a modal window this also lets the pending setVisible(true) return.
        dialog.setVisible(false);
        unprepareShowable(dialog);

        if (null != listener)
        {
            listener.hidden(this);
        }
    }

    private static ModalityType getModality(int flags)
    {
        final ModalityType[] types = ModalityType.values();
        // For example, 1 gives DOCUMENT_MODAL, while 4 or -1 give MODELESS.
        return (flags >= 0 && flags < types.length) ? types[flags] : ModalityType.MODELESS;
    }
}
