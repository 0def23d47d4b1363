/*
 * Static helpers that keep a provider's output list and each child's parent link in step as
 * children are attached or detached.
 */
package com.ellelia.tool;

import com.ellelia.util.AppLogger;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.Util;

import java.util.Iterator;

public class OutputProviderUtil {

    protected static String debug(OutputProvider parent, Object child) {
        return "parent: " + Util.debugString(parent) + ", child: " + Util.debugString(child);
    }

    /**
     * Matches by identity, not equals.
     */
    public static boolean isOutput(OutputProvider provider, Object output) {
        Iterator it = provider.getOutputs();
        while (it.hasNext()) {
            if (output == it.next()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The provider's list is updated before the child's parent link.
     */
    public static void attach(OutputProvider parent, RelocatableBranch child) {
        parent.addOutput(child);
        child.setParentBranch(parent);
    }

    public static void detach(OutputProvider parent, RelocatableBranch child) {
        if (child != null) {
            if (child.getParentBranch() != parent) {
                // A mismatched parent is reported, but the child is still removed and unlinked.
                AppLogger.firewall("Unexpected parent: " + Util.debugString(child.getParentBranch()) + ", expected: " + Util.debugString(parent));
            }
            parent.removeOutput(child);
            child.setParentBranch(null);
        }
    }

    public static void detachAll(OutputProvider parent) {
        // Parent links are cleared while iterating, before removeOutputs empties the list the
        // iterator walks.
        Iterator it = parent.getOutputs();
        while (it.hasNext()) {
            RelocatableBranch branch = (RelocatableBranch) it.next();
            branch.setParentBranch(null);
        }
        parent.removeOutputs();
    }
}
