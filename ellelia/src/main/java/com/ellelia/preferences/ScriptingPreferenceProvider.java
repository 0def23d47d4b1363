/*
 * Holds paths and templates for scripting as plain strings: the Java compiler path and Java home,
 * a JavaScript template, the Python home and path, and a Jython template.
 */
package com.ellelia.preferences;

public interface ScriptingPreferenceProvider {

  void setJavacPath( String javacPath );
  String getJavacPath();

  void setJavaHome( String javaHome );
  String getJavaHome();

  String getJavaScriptTemplate();
  void setJavaScriptTemplate( String value );

  String	getPythonHome();
  void		setPythonHome( String value );
  String	getPythonPath();
  void		setPythonPath( String value );
  String	getJythonTemplate();
  void		setJythonTemplate( String value );
}
