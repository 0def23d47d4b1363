/*
 * Implements every LockWatcher callback as an empty method, so a subclass overrides only those it
 * needs and other calls are ignored.
 */
package com.ellelia.gui;

import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

/**
   Default implementation of LockWatcher interface. Does nothing.
*/
public class LockWatcherAdaptor implements LockWatcher {

    public void update(ToolUsable result) {}

    public void setMaximum(String whatIsIt, int max) {}

    public void showMessage(String message) {}

    public void summarize(Tool tool, BatchContext context, boolean success) {}
}
