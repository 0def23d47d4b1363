/*
 * Fixed, read-only provider that reports one tool reference as its sole output and names itself
 * with a given string. Every mutating method does nothing, createOutput returns null and no output
 * type is valid, so its output list never changes. The reference also serves as its parent branch.
 */
package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SingleIterator;

import java.util.Iterator;
import java.util.Vector;

public class OutputToolReferenceOutputProvider implements NamedOutputProvider {

    private ToolReference _toolReference;
    private String _name;

    public OutputToolReferenceOutputProvider(ToolReference ref, String name) {
        super();
        _toolReference = ref;
        _name = name;
    }

    @Override
    public void addOutput(RelocatableBranch output) {
    }

    @Override
    public RelocatableBranch createOutput(Object outputType) {
        return null;
    }

    @Override
    public Iterator<ToolReference> getOutputs() {
        return new SingleIterator<ToolReference>(_toolReference);
    }

    @Override
    public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs) {
        // No other outputs are offered, whatever currentOutputs holds.
        return new EmptyIterator<Object>();
    }

    @Override
    public boolean isValidOutput(Object outputType) {
        return false;
    }

    @Override
    public void removeOutput(RelocatableBranch output) {
    }

    @Override
    public void removeOutputs() {
    }

    @Override
    public Branch getParentBranch() {
        return _toolReference;
    }

    public String getOutputProviderName() {
        return _name;
    }
}
