/*
 * Stateless scripting settings: the path and home getters return empty strings, the two template
 * getters return null, and every setter discards its argument, so nothing set here can be read
 * back.
 */
package com.ellelia.preferences;

public class DefaultScriptingPreferenceProvider implements
    ScriptingPreferenceProvider {
  
  public void setJavacPath(String arg) {}
  public String getJavacPath() { return ""; }
  public void setJavaHome(String arg) {}
  public String getJavaHome() { return ""; }
  public String getJavaScriptTemplate() { return null; }
  public void setJavaScriptTemplate(String script) {  }
  public String getPythonHome() { return ""; }
  public void setPythonHome(String home) {  }
  public String getPythonPath() { return ""; }
  public void setPythonPath(String path) {  }
  public String getJythonTemplate() { return null; }
  public void setJythonTemplate(String script) {  }
}
