package com.ellelia.gui;

import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

/**
   Listens to a locker and, possibly, displays messages about it.
*/
public interface LockWatcher {
    public void update(ToolUsable result);

    public void setMaximum(String whatIsIt, int max);

    public void showMessage(String message);

    /**
     * This parameter is named success in LockWatcherAdaptor; only its position matters.
     */
    public void summarize(Tool tool, BatchContext context, boolean asPlugIn);
}
