/*
 * Callbacks that DataChooserControl uses to read and store chosen data source names.
 */
package com.ellelia.gui;

import java.util.Vector;

public interface DataChooserControlUser {
  Vector getDataSourceNames();
  void setDataSourceNames(Vector dataSourceNames);
  void dataSourceChanged();
  boolean allowMultipleDataSources();
}
