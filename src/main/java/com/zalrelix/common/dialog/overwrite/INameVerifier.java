package com.zalrelix.common.dialog.overwrite;

/**
 * Checks the new name typed in the overwrite dialog before it is accepted.
 */
public interface INameVerifier
{
    /**
     * Returns null to accept the name, or the message to show. The verifier may change the name
     * in the buffer; the dialog takes the buffer's text afterwards.
     */
    String canRename(StringBuffer name, String oldName);
}
