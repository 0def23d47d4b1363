/*
 * Tool that, when applied, only remembers the usable it was applied to, clears it at the start of
 * each batch, and reports no output. It attaches itself to an output provider that accepts it and
 * keeps that provider so it can detach later.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.gui.ResultWindow;
import com.ellelia.reporting.Test;

/** OutputRecorder records the last ToolUsable it was applied to
 */
public class OutputRecorder extends Tool {
    public static final String DEFAULT_ICON = "DefaultTool";

    private ToolUsable usable;
    /**
     * Set by a successful attach and cleared by detach.
     */
    private OutputProvider outputProvider = null;
    
    public OutputRecorder () {
        this("");
    }
    public OutputRecorder (String name) {
        super(name, DEFAULT_ICON);
        usable = null;
    }
    public boolean attach(OutputProvider op) {
        // Attaches only when the provider accepts this recorder as an output; otherwise nothing
        // changes and false is returned.
        if (op.isValidOutput(this)) {
            OutputProviderUtil.attach(op, this);
            outputProvider = op;
            return true;
        }
        return false;
    }
    public boolean detach() {
        detach(outputProvider);
        return true;
    }
    /**
     * Detaches from the provider recorded by attach and does nothing when none is recorded.
     */
    public void detach(OutputProvider op) {
    	if(outputProvider != null) {
    		OutputProviderUtil.detach(outputProvider, this);
    		outputProvider = null;
    	}
    }

    protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
        Context context, Test test, BatchContext parent) {
        return new OutputRecorderBatchContext(isRecursive, context, test, parent, this);
    }

    protected Object applyTool(ToolUsable toolUsable,
                             BatchContext batchContext, Context context)
        throws InterruptedException {
        // Each application overwrites the previous one, so only the last usable of the batch is
        // kept.
        this.usable = toolUsable;
        return null;
    }
    public boolean equals(Object obj) {
        if (!(obj instanceof OutputRecorder)) {
            return false;
        }        
        return toolEquals(obj);
    }
    public int hashCode() {
        return getName().hashCode();
    }
    public BatchContext beginBatch(BatchUsable batch, boolean isRecursive,
        int setupFlags, Context context, Test test, BatchContext parent)
        throws InterruptedException {
        // Resetting here means getToolUsable returns null until the recorder is applied in this
        // batch.
        this.usable = null;
        return super.beginBatch(batch, isRecursive, setupFlags, context, test,
                                parent);
    }
    public boolean isTransient() {
        return true;
    }
    public ResultWindow getResultWindow() {
        return null;
    }
    public ToolUsable getToolUsable() {
        return usable;
    }
    public int hasErrorOutput() {
        return 0;
    }
    public boolean hasNonErrorOutput() {
        return false;
    }
}
