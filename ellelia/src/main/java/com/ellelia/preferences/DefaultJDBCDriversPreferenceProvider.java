/*
 * Keeps no classpath: getClasspathURLs returns null and the setter discards its argument.
 */
package com.ellelia.preferences;

import java.net.URL;

public class DefaultJDBCDriversPreferenceProvider implements JDBCDriversPreferenceProvider {

  public URL[] getClasspathURLs() {
    return null;
  }

  public void setClasspathURLs(URL[] jdbcClasspathUrls) {
  }

}
