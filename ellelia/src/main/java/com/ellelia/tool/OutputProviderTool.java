/*
 * Abstract tool that also acts as an output provider by delegating every output operation to an
 * embedded OutputProviderImpl whose parent is this tool. Its batch context is an
 * OutputProviderBatchContext, and endBatch ends the nested output batches after its own, failing
 * if either fails. Serialization wraps the superclass data with a byte version: version 2 stores
 * the embedded provider through its own writeOn/readFrom pair, and version 1 streams, which hold a
 * bare tool list, are still read. getSerializableOutputObject exposes an output-free copy of the
 * provider under this tool's name.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/** OutputProviderTool is an Event Tool that has outputs.
 */
public abstract class OutputProviderTool extends Tool implements NamedOutputProvider, SerializableOutputObjectProvider {
    private static final int VERSION = 2;
    /**
     * Replaced wholesale when a version 2 stream is read, so a reference taken earlier from
     * getOutputProvider then no longer belongs to this tool.
     */
    private OutputProviderImpl _outputProvider = new OutputProviderImpl(this);

    public OutputProviderTool () {}

    public OutputProviderTool(String name, String icon) {
        super(name, icon);
    }

    protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
            Context context, Test test, BatchContext parent) throws InterruptedException {
        // endBatch casts its context to this type, so the two must stay in step.
        return new OutputProviderBatchContext(isRecursive, context, test, parent, this);
    }
    
    public boolean endBatch(BatchContext b, Context context, boolean toolResult) throws InterruptedException {
        boolean ret = super.endBatch(b, context, toolResult);

        OutputProviderBatchContext bc = (OutputProviderBatchContext) b;
        // The tool's own incoming result, not ret, is passed on as the outputs' starting result.
        if (!bc.endBatches(context, toolResult)) {
            ret = false;
        }

        return ret;
    }

    public void close() {
        super.close();
        _outputProvider.close();
    }

    public void addOutput(RelocatableBranch output) {
        _outputProvider.addOutput(output);
    }

    public RelocatableBranch createOutput(Object outputType) {
        return _outputProvider.createOutput(outputType);
    }

    public Iterator<Tool> getOutputs() {
        return _outputProvider.getOutputs();
    }

    public Iterator<ToolDescriptor> getPossibleOutputs(Vector<?> currentOutputs) {
        return _outputProvider.getPossibleOutputs(currentOutputs);
    }

    public boolean isValidOutput(Object outputType) {
        return _outputProvider.isValidOutput(outputType);
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof OutputProviderTool)) {
            return false;
        }
        OutputProviderTool other = (OutputProviderTool) obj;

        if (_outputProvider.equals(other._outputProvider) && toolEquals(obj)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hashes only the outputs; equal tools have equal providers, so this stays consistent with
     * equals.
     */
    public int hashCode() {
        return _outputProvider.hashCode();
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        byte version = in.readByteVersion();
        // Versions outside 1 to 2 are rejected before the superclass reads anything.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }

        super.readExternal(in);

        switch (version) {
            case 1: {
                // Version 1 layout: a count followed by that many tools, added through addOutput
                // so nulls and duplicates are skipped.
                int size = in.readInt("outputToolsSize");
                for (int i = 0; i < size; i++) {
                    Tool t = Tool.readFrom(in, this);
                    if (t != null) {
                        _outputProvider.addOutput(t);
                    }
                }
                break;
            }
            case 2: {
                // Version 2 replaces the provider, including its concrete class, with the one read
                // from the stream.
                _outputProvider = OutputProviderImpl.readFrom(in, this);
                break;
            }
            default:
                throw new UnsupportedVersion(version);
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // Always writes the version 2 layout.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        _outputProvider.writeOn(out);
    }

    public void removeOutput(RelocatableBranch output) {
        _outputProvider.removeOutput(output);
    }

    public void removeOutputs() {
        _outputProvider.removeOutputs();
    }
    
    public OutputProviderImpl getOutputProvider() {
        return _outputProvider;
    }

    /**
     * An object already held by the reference is returned unchanged. Otherwise a copy of the
     * provider with its outputs removed is wrapped, so the wrapped provider carries no output
     * tools; if copying fails, the warning is logged and the live provider, outputs included, is
     * wrapped instead.
     */
    public final AbstractSerializableOutputObject getSerializableOutputObject(ToolReference toolReference) {
        AbstractSerializableOutputObject asoo = toolReference.getAbstractSerializableOutputObject();
        if (asoo == null) {
            OutputProviderImpl copy = null;
            try {
                copy = CopyUtil.copy(_outputProvider);
                copy.removeOutputs();
            } catch (CopyFailedException e) {
                Logger.getLogger().warn(e.getMessage(), e);
                copy = _outputProvider;
            }

            asoo = new SerializableNamedOutputProvider(toolReference, getOutputProviderName(), copy);
        }
        return asoo;
    }
    
    /**
     * Returns null when the context has no serializable object or it does not implement
     * OutputProvider.
     */
    protected OutputProvider getBatchContextOutputProvider(BatchContext bc) {
        OutputProvider op = null;
        AbstractSerializableOutputObject asoo = bc.getAbstractSerializableOutputObject();
        if (asoo instanceof OutputProvider) {
            op = (OutputProvider) asoo;
        }
        return op;
    }
}
