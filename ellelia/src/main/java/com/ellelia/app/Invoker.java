package com.ellelia.app;

/**
 * The Invoker is basically interface an App has with its centralized undo.
 * It is how the App gets its commands executed. and it is how the App uses the
 * Undo/Redo system. The NullInvoker implementation allows the app to run
 * in a command line only mode. 
 *
 */
public interface Invoker {
    /**
     * Commands go through here so they can be undone; NullInvoker ignores them all.
     */
    public void doCommand(AppCommand command);
    public void undo();
    public void redo();
    public boolean canUndo();
    public boolean canRedo();
    public void reset();
}
