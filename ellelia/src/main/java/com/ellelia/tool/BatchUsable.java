package com.ellelia.tool;

import com.ellelia.api.Context;

import java.util.Vector;

/**
 * Something a tool can run as a batch, either one item or a group of nested items.
 */
public interface BatchUsable extends Usable {

    /** Iterate over the usable and every nested item in it */
    public boolean iterate(Tool tool, BatchContext batchContext,
            Context previousContext) throws InterruptedException;

    /** Determines if a BatchUsable is a container for nested items
        or a single item.
        A group is a container for nested items, an individual is not*/
    public boolean hasNestedItems();

    /**
     * Determine if a BatchUsable has a reference to a particular toolUsable
     * @param toolUsable the usable to look for
     * @param recursive whether to look in nested items
     * @return true if the usable is referenced
     */
    public boolean contains(ToolUsable toolUsable, boolean recursive);

    public Vector<String> getArguments();
}
