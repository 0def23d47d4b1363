/*
 * Keeps an ordered list of output tools for an owning branch and implements the output-provider
 * contract over it. Creating and validating outputs, and listing possible ones, go through a
 * ToolManager fetched from the application features on first use. writeOn and readFrom form a
 * pair: writeOn writes a class header, an int version, the concrete class name and then the
 * byte-versioned tool list, and readFrom reads them in the same order, instantiating the named
 * class reflectively before filling it.
 */
package com.ellelia.tool;

import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class OutputProviderImpl implements OutputProvider {
    private static final int VERSION = 1;

    /**
     * Looked up on demand by getToolManager; both this and the parent are transient, and readFrom
     * restores the parent from its argument.
     */
    private transient ToolManager toolManager;
    private transient Branch _parentBranch;

    protected Vector<Tool> outputTools = new Vector<Tool>();

    /**
     * readFrom instantiates the named class reflectively through this no-argument constructor.
     */
    public OutputProviderImpl () {}

    public OutputProviderImpl(Branch parentBranch) {
        this();
        _parentBranch = parentBranch;
    }

    protected ToolManager getToolManager() {
        if (toolManager == null) {
            toolManager = AppFeatureProvider.getAppFeature(ToolManager.class);
        }

        return toolManager;
    }

    public void close() {
        for (Tool output : outputTools) {
            output.close();
        }
    }

    /**
     * Null and non-Tool outputs are ignored, and an output already present by equals is not added
     * again.
     */
    public void addOutput(RelocatableBranch output) {
        if (output == null) {
            return;
        }

        if (output instanceof Tool) {
            if (!outputTools.contains(output)) {
                outputTools.add((Tool) output);
            }
        }
    }

    /**
     * Unlike addOutput, appends even when an equal tool is already listed, so duplicates can
     * occur.
     */
    public void addOutputByForce(RelocatableBranch output) {
        if (output == null) {
            return;
        }

        if (output instanceof Tool) {
            outputTools.add((Tool)output);
        }
    }

    public RelocatableBranch createOutput(Object outputType) {
        return (RelocatableBranch) getToolManager().createTool(outputType);
    }

    public Iterator<Tool> getOutputs() {
        return outputTools.iterator();
    }

    public boolean isValidOutput(Object outputType) {
        return getToolManager().canCreateToolFrom(outputType);
    }

    /**
     * currentOutputs is not consulted; every descriptor the tool manager knows is returned.
     */
    public Iterator<ToolDescriptor> getPossibleOutputs(Vector<?> currentOutputs) {
        return getToolManager().getToolDescriptors();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof OutputProviderImpl)) {
            return false;
        }

        OutputProviderImpl other = (OutputProviderImpl) obj;

        // Vector equality compares elements pairwise in order, so the same tools in a different
        // order are unequal.
        return outputTools.equals(other.outputTools);
    }

    public int hashCode() {
        return outputTools.hashCode();
    }

    public void removeOutput(RelocatableBranch output) {
        outputTools.remove(output);
    }

    public void removeOutputs() {
        outputTools.clear();
    }

    public Branch getParentBranch() {
        return _parentBranch;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Clearing first makes reading replace, not extend, the existing list.
        outputTools.clear(); // Clear the original Tools.

        byte version = in.readByteVersion();
        if (version < 1 || version > 1) {
            throw new UnsupportedVersion(version);
        }
        switch (version) {
            case 1: {
                int size = in.readInt("outputToolsSize");
                for (int i = 0; i < size; i++) {
                    Tool t = Tool.readFrom(in, this);
                    // Tools that read back as null are dropped, so the list can end up shorter
                    // than size.
                    if (t != null) {
                        outputTools.add(t);
                    }
                }
                break;
            }
            default:
                throw new UnsupportedVersion(version);
        }
    }

    public static OutputProviderImpl readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
        OutputProviderImpl impl;

        in.startClass();

        int tver = in.readIntVersion();
        if (tver != VERSION) {
            throw new UnsupportedVersion(tver);
        }

        String name = in.readClassName();
        try {
            Class<?> theClass = Class.forName(name);
            // Class.forName failures propagate as ClassNotFoundException; instantiation failures
            // are rethrown as IOException carrying only the message.
            impl = (OutputProviderImpl) theClass.newInstance();
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
        // The parent is not in the stream, so it is restored from the caller before the tools are
        // read.
        impl._parentBranch = parent;
        impl.readExternal(in);

        in.endClass();

        return impl;
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        int size = outputTools.size();
        out.writeInt(size, "outputToolsSize");
        for (int i = 0; i < size; i++) {
            Tool tool = outputTools.get(i);
            tool.writeOn(out);
        }
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeIntVersion(VERSION);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

}
