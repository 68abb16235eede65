/*
 * Stand-in for the maker's utility library: thread hand-off to the event thread, the OS kind and
 * size formatting.
 */
package com.zalrelix.utility;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Small helpers shared by the host's libraries.
 */
public final class Toolbox
{
    private static final long KILO = 1024;

    private Toolbox()
    {
    }

    /**
     * Runs the task on the event thread and returns when it is done: at once when called on the
     * event thread, otherwise by waiting for it. The task's unchecked exceptions reach the caller.
     */
    public static void invokeAndWait(Runnable task)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
            return;
        }
        try
        {
            SwingUtilities.invokeAndWait(task);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the event thread", e);
        }
        catch (InvocationTargetException e)
        {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error)
            {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    /**
     * Queues the task on the event thread.
     */
    public static void invokeLater(Runnable task)
    {
        SwingUtilities.invokeLater(task);
    }

    /**
     * The kind of system this runs on: 1 Windows, 4 Mac, 2 any other (Unix).
     */
    public static int getOS()
    {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (name.startsWith("windows"))
        {
            return 1;
        }
        if (name.startsWith("mac"))
        {
            return 4;
        }
        return 2;
    }

    /**
     * A size for people: "512 B", "1.5 KB", "3.2 MB", with the unit names given.
     */
    public static String bytesToDisplay(long bytes, String byteUnit, String kiloUnit, String megaUnit)
    {
        if (bytes < KILO)
        {
            return bytes + " " + byteUnit;
        }
        if (bytes < KILO * KILO)
        {
            return oneDecimal(bytes, KILO) + " " + kiloUnit;
        }
        return oneDecimal(bytes, KILO * KILO) + " " + megaUnit;
    }

    /**
     * value / unit rounded to one decimal, written with a dot whatever the locale.
     */
    private static String oneDecimal(long value, long unit)
    {
        long tenths = Math.round(value * 10.0 / unit);
        return (tenths / 10) + "." + (tenths % 10);
    }
}
