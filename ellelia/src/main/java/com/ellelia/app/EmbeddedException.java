package com.ellelia.app;

/**
 * An exception that should be ignored when running in an embedded mode.
 */
public class EmbeddedException extends Exception
{
    /**
     * Carries only a message; no cause is attached.
     */
    public EmbeddedException( String msg)
    {
        super( msg);
    }
}
