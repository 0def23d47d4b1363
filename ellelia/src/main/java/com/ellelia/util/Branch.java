/*
 * A tree node that reports its parent branch, so callers can walk upward.
 */
package com.ellelia.util;

public interface Branch {
    public Branch getParentBranch();
}
