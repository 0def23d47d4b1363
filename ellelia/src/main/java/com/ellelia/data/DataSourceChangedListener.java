package com.ellelia.data;

/**
 * Notified so that a ToolControlDataSourceUser can update its column names.
 */
public interface DataSourceChangedListener {
  /**
   * Receives the ToolControlDataSourceUser whose column names need refreshing.
   */
  public void updateColumnNames(ToolControlDataSourceUser changedUser);
}
