/*
 * Empty report preferences: no configurations are listed, setConfigurations discards its argument,
 * and getConfiguration returns null for every name.
 */
package com.ellelia.preferences;

import java.util.Iterator;
import java.util.Vector;

public class DefaultReportPreferenceProvider implements
    ReportPreferenceProvider {

  public Iterator getConfigurations() {
    return new Vector().iterator();
  }

  public void setConfigurations(Vector configurationNames) {}

  public ReportConfigPreferenceProvider getConfiguration(String name) {
    return null;
  }
  
}
