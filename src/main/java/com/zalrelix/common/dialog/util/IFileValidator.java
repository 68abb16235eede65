package com.zalrelix.common.dialog.util;

import java.io.File;

import qnext.services.api.SkinAPI;

/**
 * Checks the files of a confirmed file chooser before the dialog accepts them.
 */
public interface IFileValidator {

    /**
     * Returns true when the dialog may accept the given files.
     */
    boolean areValid(File[] files);

    /**
     * Returns the message shown when {@link #areValid(File[])} has refused the files.
     */
    String getErrorMessage(SkinAPI skinAPI);
}
