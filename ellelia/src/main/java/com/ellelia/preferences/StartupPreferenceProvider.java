/*
 * Stores one startup boolean, the default Tomcat-on flag, which defaults to false.
 */
package com.ellelia.preferences;

public interface StartupPreferenceProvider {
  /*
  *	Startup preference default values
  */

  public static final boolean DEFAULT_TOMCAT_ON = false;


  boolean getDefaultTomcatOn();
  void    setDefaultTomcatOn( boolean defaultTomcatOn );
}
