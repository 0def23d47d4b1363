/*
 * A Branch whose parent can be reassigned after construction.
 */
package com.ellelia.util;

public interface RelocatableBranch extends Branch {

  public void setParentBranch(Branch parent);

}
