package com.ellelia.app;

/**
 * The NullInvoker is an Invoker that ignores all commands.
 * 
 *
 */
public class NullInvoker implements Invoker {
    public boolean canRedo() {
        return false;
    }

    public boolean canUndo() {
        return false;
    }

    /**
     * The command is dropped without running, so nothing is ever undoable or redoable.
     */
    public void doCommand(AppCommand command) {
    }

    public void redo() {
    }

    public void undo() {
    }

    public void reset() {
    }
}
