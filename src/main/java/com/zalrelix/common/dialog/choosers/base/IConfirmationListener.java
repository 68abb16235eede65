package com.zalrelix.common.dialog.choosers.base;

/**
 * Receives a chooser's confirmations (double click, Enter) and whether confirming is possible.
 */
public interface IConfirmationListener
{
    /**
     * The user confirmed the chooser's selection.
     */
    void confirmed();

    /**
     * Whether the current selection can be confirmed.
     */
    void setEnabled(boolean enabled);

    /**
     * Whether confirmations are taken now; the chooser confirms only while this is true.
     */
    boolean isEnabled();
}
