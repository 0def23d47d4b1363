/*
 * Decorates a DualNameOutputProvider with per-tree visibility. Every output and naming call is
 * forwarded unchanged to the wrapped provider, and isViewableInTree answers true only for the
 * single tree type fixed at construction. Two wrappers are equal when they wrap equal providers
 * for the same tree type, and hashCode combines the same two values.
 */
package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;

import java.util.Iterator;
import java.util.Vector;

public class HideableDualNameOutputProvider
    implements HideableOutputProvider, DualNameOutputProvider {
    private DualNameOutputProvider wrappedProvider;
    /**
     * Tree type whose views may show this provider; compared against the caller's type in
     * isViewableInTree.
     */
    private int viewableInTreeType;
    
    public HideableDualNameOutputProvider(DualNameOutputProvider provider, int viewableInTreeType) {
        this.wrappedProvider = provider;
        this.viewableInTreeType = viewableInTreeType;
    }
    
    /**
     * The output argument is ignored, so visibility depends on the tree type alone.
     */
    public boolean isViewableInTree(int treeType, Object output) {
        if (this.viewableInTreeType == treeType) {
            return true;
        } else {
            return false;
        }        
    }
    
    public void addOutput(RelocatableBranch output) {
        wrappedProvider.addOutput(output);
    }
    
    public RelocatableBranch createOutput(Object outputType) {
        return wrappedProvider.createOutput(outputType);
    }
    
    public Iterator getOutputs() {
        return wrappedProvider.getOutputs();
    }
    
    public Iterator getPossibleOutputs(Vector currentOutputs) {
        return wrappedProvider.getPossibleOutputs(currentOutputs);
    }
    
    public boolean isValidOutput(Object outputType) {
        return wrappedProvider.isValidOutput(outputType);
    }
    
    public void removeOutput(RelocatableBranch output) {
        wrappedProvider.removeOutput(output);
    }
    
    public void removeOutputs() {
        wrappedProvider.removeOutputs();
    }
    
    public Branch getParentBranch() {
        return wrappedProvider.getParentBranch();
    }
    
    public String getOutputProviderMenuName() {
        return wrappedProvider.getOutputProviderMenuName();
    }
    
    public String getOutputProviderName() {
        return wrappedProvider.getOutputProviderName();
    }
    
    /**
     * Equality follows the wrapped provider's own equals, so wrappers around equal providers with
     * different tree types are not equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof HideableDualNameOutputProvider)) {
            return false;
        }
        HideableDualNameOutputProvider other = (HideableDualNameOutputProvider) obj;
        if (this.wrappedProvider.equals(other.wrappedProvider)
            && this.viewableInTreeType == other.viewableInTreeType) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // For example, a wrapped hash of 10 and tree type 1 give 31 * 10 + 1 = 311.
        return 31 * this.wrappedProvider.hashCode() + this.viewableInTreeType;
    }

}
