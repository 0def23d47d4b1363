/*
 * Keeps every browser-testing setting in memory. Each field starts from the matching DEFAULT_
 * constant of the interface, and each getter and setter reads or writes that one field with no
 * validation, conversion or persistence. The Firefox path, both binary lists and the start-page
 * history start as null.
 */
package com.ellelia.preferences;

public class DefaultBrowserTestingPreferenceProvider implements BrowserTestingPreferenceProvider 
{

  /**
   * The DEFAULT_ constants are used without qualification because this class implements the
   * interface that declares them.
   */
  private int defaultProxyPort = DEFAULT_PROXY_PORT;
  
  private int defaultReadyWaitTime = DEFAULT_READY_WAIT_TIME;
  
  private int defaultUserActionResponseWaitTime = DEFAULT_USER_ACTION_RESPONSE_WAIT_TIME;
  
  private int firefoxCommunicatorPort = DEFAULT_FIREFOX_COMMUNICATOR_PORT;
  
  /**
   * Starts at 3, from DEFAULT_HTML_CONTENT_FETCH_MODE. The setter stores any int, not only 3 or 4.
   */
  private int htmlContentFetchMode = DEFAULT_HTML_CONTENT_FETCH_MODE;
  
  private boolean printDebugInfo = DEFAULT_PRINT_DEBUG_INFO;
  
  /**
   * Null until set, because DEFAULT_FF_EXECUTABLE_PATH is null, so getFirefoxExecutablePath
   * returns null at first.
   */
  private String ffExecutablePath = DEFAULT_FF_EXECUTABLE_PATH;
  
  private int pageLoadDelayTimeout = DEFAULT_PAGE_LOAD_DELAY_TIMEOUT;
  
  private int asyncRequestDelayTimeout = DEFAULT_ASYNC_REQUEST_DELAY_TIMEOUT;
  
  private int elementDelayTimeout = DEFAULT_ELEMENT_DELAY_TIMEOUT;
  
  private int dialogDelayTimeout = DEFAULT_DIALOG_DELAY_TIMEOUT;
  
  private int httpTrafficDelayTimeout = DEFAULT_HTTP_TRAFFIC_DELAY_TIMEOUT;
  
  /**
   * No initializer, so both binary lists read as null until their setters run.
   */
  private String allowableBinaryExtensions;
  
  private String allowableBinaryMimeTypes;
  
  private String browserForRecording = DEFAULT_BROWSER_FOR_RECORDING;
  /**
   * Null until setRecordingStartPageHistory is called.
   */
  private String[] recordingStartPageHistory;
  
  public int getDefaultProxyPort() {
    return defaultProxyPort;
  }

  /**
   * Stores any int, including 0 or a negative value. The same holds for every int setter in this
   * class.
   */
  public void setDefaultProxyPort(int port) {
    this.defaultProxyPort=port;
  }
  
  public int getDefaultReadyWaitTime() {
    return defaultReadyWaitTime;
  }

  public void setDefaultReadyWaitTime(int waitTime) {
    this.defaultReadyWaitTime=waitTime;
  }
  
  public int getDefaultUserActionResponseWaitTime() {
    return defaultUserActionResponseWaitTime;
  }

  public void setDefaultUserActionResponseWaitTime(int waitTime) {
    this.defaultUserActionResponseWaitTime=waitTime;
  }
  
  public int getFirefoxCommunicatorPort() {
    return firefoxCommunicatorPort;
  }

  public void setFirefoxCommunicatorPort(int port) {
    this.firefoxCommunicatorPort=port;
  } 
  
  public int getHtmlContentFetchMode() {
    return htmlContentFetchMode;
  }

  public void setHtmlContentFetchMode(int fetchMode) {
    this.htmlContentFetchMode=fetchMode;
  }
  
  
  public boolean getPrintDebugInfo() {
    return printDebugInfo;
  }

  public void setPrintDebugInfo(boolean printDebugInfo) {
    this.printDebugInfo=printDebugInfo;
  }  
  
  
  public String getFirefoxExecutablePath() {
    return ffExecutablePath;
  }

  /**
   * Assigns the field without this. because the parameter name differs from the field name.
   */
  public void setFirefoxExecutablePath(String firefoxPath) {
    ffExecutablePath=firefoxPath;
  }  
  
  
  public int getPageLoadDelayTimeout() {
    return pageLoadDelayTimeout;
  }

  public void setPageLoadDelayTimeout(int pageLoadDelayTimeout) {
    this.pageLoadDelayTimeout = pageLoadDelayTimeout;
  }
  
  public int getAsyncRequestDelayTimeout() {
    return asyncRequestDelayTimeout;
  }

  public void setAsyncRequestDelayTimeout(int asyncRequestDelayTimeout) {
    this.asyncRequestDelayTimeout = asyncRequestDelayTimeout;
  }
  
  public int getElementDelayTimeout() {
    return elementDelayTimeout;
  }
  
  public void setElementDelayTimeout(int elementDelayTimeout) {
    this.elementDelayTimeout = elementDelayTimeout;
  }
  
  public int getDialogDelayTimeout() {
    return dialogDelayTimeout;
  }
  
  public void setDialogDelayTimeout(int dialogDelayTimeout) {
    this.dialogDelayTimeout = dialogDelayTimeout;
  }
  
  public int getHttpTrafficDelayTimeout() {
    return httpTrafficDelayTimeout;
  }
  
  public void setHttpTrafficDelayTimeout(int httpTrafficDelayTimeout) {
    this.httpTrafficDelayTimeout = httpTrafficDelayTimeout;
  }

  public String getAllowableBinaryExtensions() {
    return allowableBinaryExtensions;
  }

  public void setAllowableBinaryExtensions(String extensions) {
    this.allowableBinaryExtensions = extensions;
  }

  public String getAllowableBinaryMimeTypes() {
    return allowableBinaryMimeTypes;
  }

  public void setAllowableBinaryMimeTypes(String mimeTypes) {
    this.allowableBinaryMimeTypes = mimeTypes;
  }
  
  public String getBrowserForRecording() {
    return browserForRecording;
  }

  /**
   * Accepts any string, not only BROWSER_INTERNET_EXPLORER or BROWSER_FIREFOX.
   */
  public void setBrowserForRecording(String browserName) {
    this.browserForRecording = browserName;
  }
  public String[] getRecordingStartPageHistory() {
    return recordingStartPageHistory;
  }

  /**
   * Stores the caller's array itself. Later changes to that array show through
   * getRecordingStartPageHistory, and changes to the returned array show up here too.
   */
  public void setRecordingStartPageHistory(String[] startPages) {
    this.recordingStartPageHistory = startPages;
  }
}
