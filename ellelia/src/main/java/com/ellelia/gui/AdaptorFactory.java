package com.ellelia.gui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Factory for creating appropriate adaptors for objects.  Implementations
 * should usually create new nodes every time but may optionally reuse nodes
 * to avoid generating duplicate versions of the same node.
 */
public interface AdaptorFactory {
  /**
   * Create an appropriate adaptor for the specified objects.  If there is no
   * appropriate adaptor to use for this object, it is acceptable to return
   * null.
   *
   * @param obj the object for which to create an adaptor.
   * @return an appropriate adaptor for the specified object or null if there
   *         isn't one.
   */
  DefaultMutableTreeNode create (Object obj);
}
