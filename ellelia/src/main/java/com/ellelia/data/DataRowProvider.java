/*
 * Declares a single lookup that returns a DataRow for a DataSource name.
 */
package com.ellelia.data;

public interface DataRowProvider {

  DataRow getDataRow(String dataSourceName);
}
