/*
 * Contract for branches whose output children can be created from a type, validated, added, listed
 * and removed; getPossibleOutputs lists candidate outputs and takes the current outputs as input.
 */
package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;

import java.util.Iterator;
import java.util.Vector;

/** Interface for classes that can generate new output objects
 */
public interface OutputProvider extends Branch {
    public void addOutput(RelocatableBranch output);
    public boolean isValidOutput(Object outputType);
    public RelocatableBranch createOutput(Object outputType);
    public Iterator<?> getOutputs();
    public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs);
    public void removeOutput(RelocatableBranch output);
    public void removeOutputs();
}
