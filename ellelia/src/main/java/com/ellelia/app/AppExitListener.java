package com.ellelia.app;

/**
 * Provides a service for querying as to whether the application is ready to
 * exit, and for telling the application that it is going to exit.
 * 
 *  @see App
 */
public interface AppExitListener
{
    /**
     * Returns whether the application is ready to exit.
     */
    public boolean isReadyToExit();

    /**
     * This method will only be called if the application will exit.
     */
    public void appExiting();
}
