/*
 * Batch context that owns one child batch context per output tool, so a tool with outputs can
 * start, end and query its outputs' batches together. beginBatches starts a batch on each tool and
 * records the tool and its context at the same index of two parallel vectors; get, remove and
 * endBatches depend on that pairing. endBatches folds the children's results into one flag, and
 * doFileOutputs decides success from outputs that act as success indicators. beginBatches must run
 * for a tool before get or doFileOutputs looks it up, or get throws.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;

import java.util.Iterator;
import java.util.Vector;

public class OutputProviderBatchContext extends BatchContext {
    private static final String NL_NULL = "null";
    /**
     * Parallel to batchContexts: the tool at index i owns the context at index i.
     */
    private Vector<Tool> tools = new Vector<Tool>();
    private Vector<BatchContext> batchContexts = new Vector<BatchContext>();
    
    public OutputProviderBatchContext(boolean recursive, Context parentContext,
            Test test, BatchContext parent, Tool tool) {
        super(recursive, parentContext, test, parent, tool);
    }
    
    /**
     * Lookup uses indexOf, which compares by equals; a tool never begun here raises
     * IllegalArgumentException naming its class, or null.
     */
    public BatchContext get(Tool tool) {
        int i = tools.indexOf(tool);
        if (i >= 0) {
            return batchContexts.get(i);
        }
        
        String name = (tool != null) ? tool.getClass().toString() : NL_NULL;
        throw new IllegalArgumentException("Tool with no batch: " + name);
    }
    
    public void remove(Tool tool) {
        int i = tools.indexOf(tool);
        if (i >= 0) {
            tools.removeElementAt(i);
            batchContexts.removeElementAt(i);
        }
    }
    
    public final void beginBatches(BatchUsable batch, int setupFlags,
            Iterator<?> theTools, Context context, Tool show) throws InterruptedException {
        
        BatchContext bc;
        while (theTools.hasNext()) {
            Object o = theTools.next();
            if (o instanceof Tool) {
                Tool t = (Tool)o;
                int flags = setupFlags;
                // SHOW_OUTPUT is added to the setup flags only for the tool passed as show.
                if (t == show) {
                    flags |= Tool.SHOW_OUTPUT;
                }
                
                // This context is passed as the parent, so each child batch nests under it.
                bc = t.beginBatch(batch, isRecursive, flags, context, test, this);
                tools.add(t);
                batchContexts.add(bc);
            }
        }
    }
    
    protected boolean hasSuccessIndicatingOutputs() {
        for (Tool tool : tools) {
            if (tool.isEnabledSuccessIndicator()) {
                return true;
            }
        }
        return false;
    }
    
    public boolean endBatches(Context context, boolean lastResult) throws InterruptedException {
        // A success-indicating output forces the starting value to true so that output decides.
        // Example: lastResult false, one indicator tool, so ret starts true; if that tool's
        // endBatch returns false, ret becomes false and later tools receive false.
        boolean ret = lastResult || hasSuccessIndicatingOutputs();
        Iterator<Tool> it = tools.iterator();
        int i = 0;
        while (it.hasNext()) {
            Tool t = it.next();
            boolean result = t.endBatch(batchContexts.get(i++), context, ret);
            // for Success Indicator output -> check only previous results
            if (!result) {
                ret = false;
            }
        }
        
        return ret;
    }
    
    public Iterator<BatchContext> iterator() {
        return batchContexts.iterator();
    }
    
    /**
     * Returns the first child context whose class is type or a subclass of it, or null when none
     * matches.
     */
    public Object getNestedContext(Class<?> type) {
        for (BatchContext bc : batchContexts) {
            if (type.isAssignableFrom(bc.getClass())) {
                return bc;
            }
        }

        return null;
    }
    
    /**
     * Every output of provider must be a Tool, since each is cast. Only outputs that accept usable
     * are checked, and get(tool) throws for one with no batch begun here. If no accepting output
     * is a success indicator, success is returned unchanged; otherwise the result is true only
     * when every accepting output reports success.
     */
    public boolean doFileOutputs(OutputProvider provider, ToolUsable usable,
            Context context, boolean success) throws InterruptedException {
        boolean hasSuccessIndicatingOutputs = false;
        boolean ok = true;
        Iterator<?> it = provider.getOutputs();
        while (it.hasNext()) {
            Tool tool = (Tool) it.next();
            if (tool.accepts(usable)) {
                if (tool.isEnabledSuccessIndicator()) {
                    hasSuccessIndicatingOutputs = true;
                }
                if (!ToolUtil.isSuccess(tool, usable, get(tool), context)) {
                    ok = false;
                }
            }
        }
        return hasSuccessIndicatingOutputs ? ok : success;
    }
    
    /**
     * Child contexts receive the new test as well.
     */
    public void setTest(Test test) {
        super.setTest(test);
        for (BatchContext bc : batchContexts) {
            bc.setTest(test);
        }
    }
}
