/*
 * Stand-in for the host's skin engine: the error a skin lookup or build reports.
 */
package com.zalrelix.skin;

/**
 * A view, frame or component the skin does not have.
 */
public class SkinException extends Exception
{
    public SkinException(String message)
    {
        super(message);
    }
}
