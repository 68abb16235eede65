package com.zalrelix.common.dialog.base;

/**
 * Told when a showable has been hidden.
 */
public interface IHideListener
{
    /**
     * Runs on the event thread once the window is hidden and unprepared.
     *
     * @param source the showable that was hidden
     */
    void hidden(AbstractShowable source);
}
