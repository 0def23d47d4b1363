/*
 * Mutable scanning settings held in plain fields with defaults. The setters store values without
 * checking them, and getFTPLogState folds the two FTP flags into one code.
 */
package com.ellelia.preferences;

public class DefaultScanningPreferenceProvider implements ScanningPreferenceProvider {
  /**
   * Default agent name, returned until setAgentName replaces it.
   */
  private String agentName = "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 3.0.04506.648)";
  private boolean debugFTP = true;
  private boolean oneFTPLog = true;
  private boolean flagNoScriptItemsLimit = false;
  /**
   * Both defaults are constants of ScanningPreferenceProvider, because this class declares none
   * itself.
   */
  private int totalScriptItemsLimit = DEFAULT_TOTAL_SCRIPT_ITEMS_LIMIT;
  private boolean loadJavaScript = true;
  private int simulateJavaScriptEvents = SIMULATE_NEVER;
  
  public String getAgentName() {
    return agentName;
  }

  public void setAgentName(String name) {
    agentName = name;
  }

  public boolean getDebugFTP() {
    return debugFTP;
  }

  public void setDebugFTP(boolean b) {
    debugFTP = b;
  }

  public boolean getOneFTPLog() {
    return oneFTPLog;
  }

  public void setOneFTPLog(boolean b) {
    oneFTPLog = b;
  }

  /**
   * The debug flag decides first. With debugFTP false the result is 0 whatever oneFTPLog holds;
   * with both true (the defaults) it is 1; with debugFTP true and oneFTPLog false it is 2.
   */
  public int getFTPLogState() {
    if (!getDebugFTP()) {
      return 0;
    } else if (getOneFTPLog()) {
      return 1;
    } else {
      return 2;
    }
  }

  /**
   * Returns a new empty array on each call, so a caller can change it without affecting later
   * calls.
   */
  public String[] getScriptExtensions() {
    return new String[0];
  }

  public boolean getFlagNoScriptItemsLimit() {
    return flagNoScriptItemsLimit;
  }

  public void setFlagNoScriptItemsLimit(boolean b) {
    flagNoScriptItemsLimit = b;
  }

  public int getTotalScriptItemsLimit() {
    return totalScriptItemsLimit;
  }

  /**
   * Stores any int as given, including 0 or a negative value.
   */
  public void setTotalScriptItemsLimit(int limit) {
    totalScriptItemsLimit = limit;
  }

  public boolean getLoadJavaScript() {
    return loadJavaScript;
  }

  public void setLoadJavaScript(boolean b) {
    loadJavaScript = b;
  }

  public int getSimulateJavaScriptEvents() {
    return simulateJavaScriptEvents;
  }

  public void setSimulateJavaScriptEvents(int sim) {
    simulateJavaScriptEvents = sim;
  }

}
