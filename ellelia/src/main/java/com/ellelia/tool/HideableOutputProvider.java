package com.ellelia.tool;

/**
 * Specifies which tree types can view output provider.
 */

public interface HideableOutputProvider extends OutputProvider {

  /** The functional test case explorer.  */
  public final static int FUNCTIONAL_TEST_CASE_EXPLORER = 0;

  /** The load test case explorer.  */
  public final static int LOAD_TEST_CASE_EXPLORER = 1;
    
  /**
   * @param treeType The calling tree type.  Valid values include
   * FUNCTIONAL_TEST_CASE_EXPLORER or LOAD_TEST_CASE_EXPLORER
   * @param output The output object. may be null.
   * @return true if this output provider can be viewed in the supplied tree type.
   */
  boolean isViewableInTree(int treeType, Object output);

}
