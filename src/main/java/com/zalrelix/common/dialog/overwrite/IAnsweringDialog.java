package com.zalrelix.common.dialog.overwrite;

/**
 * A dialog whose answer can be read after it has been hidden.
 */
public interface IAnsweringDialog
{
    /**
     * Read it only once the dialog has been hidden.
     */
    int getAnswerCode();
}
