/*
 * Stand-in for the host's base service: where the user's account keeps its files.
 */
package qnext.services.api;

import java.io.File;

/**
 * The host's account information.
 */
public class BaseAPI
{
    private final File accountPath;

    public BaseAPI(File accountPath)
    {
        this.accountPath = accountPath;
    }

    /**
     * The folder of the account's files.
     */
    public String getAccountPath()
    {
        return accountPath.getPath();
    }
}
