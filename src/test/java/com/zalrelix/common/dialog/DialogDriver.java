package com.zalrelix.common.dialog;

import com.zalrelix.skin.SkinDialog;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;

/**
 * Drives shown dialogs the way a user would: waits for the window, finds its skin components by
 * full id and presses them on the event thread. Host calls run on their own thread.
 */
public final class DialogDriver
{
    private DialogDriver()
    {
    }

    /**
     * Waits up to ten seconds for a showing skin dialog that holds the component fullId.
     */
    public static SkinDialog waitFor(final String fullId) throws Exception
    {
        // Both the wall-clock deadline and the 50 ms polling happen on this thread, which only
        // sleeps between checks.
        final long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            // Window.getWindows and the component lookup run on the event thread.
            SkinDialog found = onEdt(() -> {
                for (Window window : Window.getWindows())
                {
                    if (window instanceof SkinDialog && window.isShowing()
                            && null != ((SkinDialog) window).getSkinContentPane().findComponent(fullId))
                    {
                        return (SkinDialog) window;
                    }
                }
                return null;
            });
            if (null != found)
            {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No dialog shows " + fullId);
    }

    /**
     * The component fullId of the showing dialog that holds it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T find(final String fullId) throws Exception
    {
        final SkinDialog dialog = waitFor(fullId);
        // The cast to T is unchecked, so a wrong target type fails only at the caller's
        // assignment.
        return onEdt(() -> (T) dialog.getSkinContentPane().findComponent(fullId));
    }

    /**
     * Presses the button fullId of the showing dialog that holds it.
     */
    public static void click(final String fullId) throws Exception
    {
        // onEdt returns only when the button's action has finished, so an action that opens a
        // modal dialog blocks this call until that dialog closes.
        final AbstractButton button = find(fullId);
        onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    /**
     * Presses the button fullId without waiting for its action, which may block the event thread
     * in a nested dialog.
     */
    public static void clickLater(final String fullId) throws Exception
    {
        final AbstractButton button = find(fullId);
        // Returns at once. The caller then waits for whatever the click shows with waitFor or
        // until.
        EventQueue.invokeLater(button::doClick);
    }

    /**
     * Presses the button of the shown message box whose caption is text, then waits until the
     * box is gone and the event that showed it has ended.
     */
    public static void answer(final String text) throws Exception
    {
        // Any showing dialog that holds IDF_COMMON.Button.0 is taken as the box.
        final SkinDialog box = waitFor("IDF_COMMON.Button.0");
        // Buttons 0 to 4 are tried in order. find waits ten seconds and then fails, so a box with
        // fewer buttons fails there unless an earlier button matches.
        for (int i = 0; i < 5; i++)
        {
            final AbstractButton button = find("IDF_COMMON.Button." + i);
            // A hidden button is skipped even when its text matches.
            if (onEdt(() -> button.isShowing() && text.equals(button.getText())))
            {
                onEdt(() -> {
                    button.doClick();
                    return null;
                });
                until(() -> !onEdt(box::isShowing));
                // The empty call runs after the events already queued, so the work posted while
                // the box closed has finished.
                onEdt(() -> null);
                return;
            }
        }
        throw new AssertionError("No button " + text);
    }

    /**
     * Waits up to ten seconds for condition, called on this thread.
     */
    public static void until(final Callable<Boolean> condition) throws Exception
    {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("Waited ten seconds");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Closes every skin dialog still showing, as its window's close box would.
     */
    public static void closeAll() throws Exception
    {
        onEdt(() -> {
            for (Window window : Window.getWindows())
            {
                if (window instanceof SkinDialog && window.isShowing())
                {
                    // Goes through the window's close handling instead of just hiding the dialog.
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                }
            }
            return null;
        });
    }

    /**
     * Runs call on the event thread and returns its result.
     */
    public static <T> T onEdt(final Callable<T> call) throws Exception
    {
        // The arrays carry the result and the failure out of the lambda, which may capture only
        // effectively final locals.
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        // Must not be called on the event thread, where invokeAndWait throws an Error.
        EventQueue.invokeAndWait(() -> {
            try
            {
                result[0] = call.call();
            }
            catch (Exception e)
            {
                // Only exceptions are carried back here. An Error thrown by call leaves
                // invokeAndWait as an InvocationTargetException.
                failure[0] = e;
            }
        });
        if (null != failure[0])
        {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /**
     * Starts a host call on a thread of its own (blocking dialogs return when hidden).
     */
    public static <T> Future<T> host(final Callable<T> call)
    {
        final CompletableFuture<T> future = new CompletableFuture<>();
        final Thread thread = new Thread(() -> {
            try
            {
                future.complete(call.call());
            }
            catch (Throwable e)
            {
                // Throwable is caught so that a failed assertion inside the call reaches the test
                // through result.
                future.completeExceptionally(e);
            }
        });
        // A daemon thread, so a host call still blocked in a dialog does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return future;
    }

    /**
     * The host call's result, waiting up to ten seconds.
     */
    public static <T> T result(final Future<T> future) throws Exception
    {
        // A timeout throws TimeoutException, and a failed call throws ExecutionException wrapping
        // its cause.
        return future.get(10, TimeUnit.SECONDS);
    }
}
