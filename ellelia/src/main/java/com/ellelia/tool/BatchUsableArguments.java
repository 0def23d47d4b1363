/*
 * Wraps a BatchUsable together with a list of argument strings. Iteration, nesting and containment
 * checks are forwarded to the wrapped child, and the only addition is getArguments, which returns
 * the stored list.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;

import java.util.Vector;

public class BatchUsableArguments implements BatchUsable {

    BatchUsable child;
    Vector<String> args;

    public BatchUsableArguments (BatchUsable c, Vector<String> args) {
        this.child = c;
        this.args = args;
    }

    public BatchUsableArguments (BatchUsable c, String[] argArray) {
        this.child = c;
        // A null or empty array is stored as null, so getArguments returns null rather than an
        // empty vector.
        if (argArray == null || argArray.length == 0) {
            this.args = null;
        } else {
            this.args = new Vector<String>();
            for (int i = 0; i < argArray.length; i++) {
                this.args.addElement(argArray[i]);
            }
        }
    }

    public boolean iterate (Tool tool,
            BatchContext batchContext,
            Context previousContext) throws java.lang.InterruptedException
    {
        // When the tool reports that the child should be wrapped, the child runs inside a
        // BatchWrapper through ToolUtil.isSuccess; otherwise it iterates directly.
        if (tool.wrapBatchUsable (child)) {
            return ToolUtil.isSuccess (tool, new BatchWrapper (child),
                    batchContext, previousContext);
        } else {
            return child.iterate (tool, batchContext, previousContext);
        }
    }

    public boolean hasNestedItems () {
        return child.hasNestedItems();
    }

    public boolean contains(ToolUsable toolUsable, boolean recursive) {
        return child.contains(toolUsable, recursive);
    }

    public Vector<String> getArguments() {
        return args;
    }
}
