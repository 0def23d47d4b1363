/*
 * Stores report configurations as a Vector, iterates over them, and looks one up by name.
 */
package com.ellelia.preferences;

import java.util.Iterator;
import java.util.Vector;

public
interface ReportPreferenceProvider {
  void setConfigurations( Vector configurations );
  Iterator getConfigurations();
  ReportConfigPreferenceProvider getConfiguration( String name );
}
