package com.ellelia.app;

import com.ellelia.gui.LockWatcher;
import com.ellelia.tool.Tool;

/**
 * A Lock that knows about tools and can cancel them.
 */
public class ToolLock extends Lock
{

    private Tool tool;
    
    /**
     * Create a lock for the given tool.
     */
    public ToolLock(Tool tool, LockWatcher watcher)
    {
        // The lock takes the tool's name, so the tool must not be null.
        super(tool.getName(), watcher);
        this.tool = tool;
    }
    
    /**
     * interrupt the tool.
     */    
    @Override
    public void interrupt()
    {
        // The cancel flag is set on the tool before the base lock is interrupted.
        tool.setIsCanceled(true);
        super.interrupt();
    }
    
    /**
     * Return the tool for this lock
     */
    public Tool getTool()
    {
        return tool;
    }
}
