package com.ellelia.data;

/**
 * Notification that a DataRow has been cached by the DataRowCache.
 */
public interface DataRowCachedListener {
  /**
   * A row has been cached for a position.
   * @param row DataRow that has been cached
   */
  void rowCached(DataRow row);
}
