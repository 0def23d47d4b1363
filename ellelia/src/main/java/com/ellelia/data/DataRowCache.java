package com.ellelia.data;

import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.Map;

/**
 * Caches the current position's DataRows so that it can return the same
 * DataRows when asked.
 * <p>
 * Calling {@link #getDataRow(String, DataRetrievedListener)} before rows were cached
 * logs a firewall message and returns null.
 */
public class DataRowCache {

  private static final String NL_GET_DATA_ROW_CALLED_BEFORE =
    "getDataRow called before DataRows were cached.";

  /**
   * The listener is static, so one listener set here is notified for the rows cached by every
   * DataRowCache instance.
   */
  private static DataRowCachedListener listener = null;

  /**
   * DataRows for the current position keyed by DataSource name.  This is set to
   * null when the DataRows are unlocked.
   */
  private Map dataRows;

  /**
   * Moves the given position to a new position and caches its rows.
   *
   * @param position the position whose DataRows will be cached
   * @throws DataSourceException if problem getting row from some DataSource
   */
  public void doCache(MultiPosition position)
                      throws DataSourceException {
    doCache(position, true);
  }

  /**
   * Caches the rows of the given position.  The cached rows should be unlocked with
   * unlockDataRows as soon as they are no longer needed.
   *
   * @param position the position whose DataRows will be cached
   * @param updatePosition indicates whether the position should first be moved
   * to a new one
   * @throws DataSourceException if problem getting row from some DataSource
   */
  public synchronized void doCache(MultiPosition position, boolean updatePosition)
                      throws DataSourceException {
    // When updatePosition is false, rows are read at wherever the position currently stands.
    if (updatePosition)
      position.setToNewPosition();

    dataRows = position.getRows();
    if (listener != null) { // notify the listener of every cached row
      for (Iterator it = dataRows.values().iterator(); it.hasNext();) {
        DataRow row = (DataRow) it.next();
        listener.rowCached(row);
      }
    }
  }

  /**
   * Returns the cached DataRow associated with the given data source name.
   *
   * @param sourceName name of the DataSource whose DataRow is returned
   * @param listener receives details about the DataRow retrieved
   * @return the DataRow associated with the given data source name
   */
  public DataRow getDataRow(String sourceName, DataRetrievedListener listener) {
    if (sourceName == null)
      return null;
    // Null means doCache has not run yet, or unlockDataRows has run since.
    if (dataRows == null) {
      AppLogger.firewall(NL_GET_DATA_ROW_CALLED_BEFORE);
      return null;
    } else {
      DataRow row = (DataRow) dataRows.get(sourceName);
      // The listener is registered on the row's DataSource, not on the row. An unknown source name
      // returns null without logging.
      if (row != null)
        row.getDataSource().addDataRetrievedListener(listener);
      return row;
    }
  }

  /**
   * Unlocks all of the cached DataRows and clears the cache.
   */
  public void unlockDataRows() {
    // A second call does nothing because the map is already null.
    if (dataRows != null) {
      for (Iterator it = dataRows.values().iterator(); it.hasNext();)
        ((DataRow) it.next()).unlock();
      // Until the next doCache, getDataRow logs a firewall message and returns null.
      dataRows = null;
    }
  }

  public static void setListener(DataRowCachedListener listener) {
    DataRowCache.listener = listener;
  }
}
