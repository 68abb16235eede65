/*
 * Checks, for open dialogs, that each chosen file exists, and gives the skin's message for when
 * one does not; one shared instance serves every caller.
 */
package com.zalrelix.common.dialog.util;

import com.zalrelix.common.dialog.resource.CommonResourceLoader;

import java.io.File;

import qnext.services.api.SkinAPI;

/**
 * Accepts the files only when every one of them exists; open dialogs use it.
 */
public class ExistingOnlyFileValidator implements IFileValidator {

    private static final ExistingOnlyFileValidator instance = new ExistingOnlyFileValidator();

    private ExistingOnlyFileValidator() {
    }

    public static ExistingOnlyFileValidator getInstance() {
        return instance;
    }

    @Override
    public boolean areValid(File[] files) {
        // An empty array passes, since the loop never runs; the first missing file ends the check.
        for (int i = 0; i < files.length; i++) {
            if (!files[i].exists()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getErrorMessage(SkinAPI skinAPI) {
        return CommonResourceLoader.getString(skinAPI, CommonResourceLoader.IDS_ERROR_INEXISTANT_FILES_SELECTED);
    }
}
