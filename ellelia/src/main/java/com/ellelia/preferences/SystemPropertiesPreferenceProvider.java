/*
 * Manages a string classpath and a ClassLoader. It also has calls to initialise the classpath,
 * update Jython, load classes and mark the state dirty.
 */
package com.ellelia.preferences;

import java.util.Vector;

public
interface SystemPropertiesPreferenceProvider {	///{{

  Vector<String> getClasspath();

  void setClasspath( Vector<String> classpath );

  ClassLoader getClassLoader();

  void initClasspath();

  void updateJython();

  void loadClasses();

  void setDirty();

}	///}}
