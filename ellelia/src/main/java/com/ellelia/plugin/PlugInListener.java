package com.ellelia.plugin;

/** For objects interested in the loading/shutdown of plugins.
 */
public interface PlugInListener {
  /** Called right after plugin startup, at application startup
   */
  void afterStartUp(PlugIn plugin);
  /** Called right before plugin shutdown, at application shutdown
   */
  void beforeShutDown(PlugIn plugin);
}
