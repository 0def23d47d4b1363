package com.ellelia.app;

/**
 * An application action that can be reversed; the data passed to undo is defined by each
 * implementation.
 */
public interface AppCommand
{
    /**
     * Perform the application command.
     */
    public void execute();

    /**
     * Undo the application command.
     */
    public void undo( Object data );
}
