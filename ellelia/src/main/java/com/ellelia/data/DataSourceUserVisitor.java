package com.ellelia.data;

/**
 * Callback run on each DataSourceUser reached by acceptVisitor.
 */
public interface DataSourceUserVisitor {

  /**
   * Visit the visitable this visitor is processing.
   */
  public void visit(com.ellelia.data.DataSourceUser visitable);
}
