/*
 * Declares the browser-testing settings: ports, wait times, an HTML fetch mode, a Firefox path,
 * several delay timeouts, binary extension and MIME lists, the recording browser and a start-page
 * history. It pairs a getter and a setter for each setting. DEFAULT_ constants give
 * implementations their starting values.
 */
package com.ellelia.preferences;

public interface BrowserTestingPreferenceProvider {
  
  /**
   * String keys for fetch modes. DEFAULT_FETCH_MODE_KEY is an alias for FETCH_NO_HIDDEN_FRAMES,
   * not a separate key.
   */
  public static final String FETCH_ALL_CONTENT = "fetch.mode.all.content.key"; //$NON-NLS-1$
  public static final String FETCH_NO_HIDDEN_FRAMES = "fetch.mode.no.hidden.frames.key"; //$NON-NLS-1$
  public static final String DO_NOT_FETCH_CONTENT = "fetch.mode.no.content.key"; //$NON-NLS-1$
  public static final String DEFAULT_FETCH_MODE_KEY = FETCH_NO_HIDDEN_FRAMES;

  /**
   * Int fetch-mode codes, used by get/setHtmlContentFetchMode. No mapping between these codes and
   * the string keys above is declared here.
   */
  public static final int GET_NON_HIDDEN_IFRAME_CONTENT = 3;
  public static final int GET_ALL_HTML_CONTENT          = 4;

  public static final int DEFAULT_PROXY_PORT = 55555;
  public static final int DEFAULT_FIREFOX_COMMUNICATOR_PORT = 12345;
  /**
   * Written as n * 1000, so the ready wait is 60 * 1000 = 60000 and the user-action wait is 12 *
   * 1000 = 12000.
   */
  public static final int DEFAULT_READY_WAIT_TIME = 60 * 1000;
  public static final int DEFAULT_USER_ACTION_RESPONSE_WAIT_TIME = 12 * 1000;
  public static final boolean DEFAULT_PRINT_DEBUG_INFO = false;
  /**
   * Defaults to code 3 through GET_NON_HIDDEN_IFRAME_CONTENT.
   */
  public static final int DEFAULT_HTML_CONTENT_FETCH_MODE = GET_NON_HIDDEN_IFRAME_CONTENT; 
  //path to the directory where "firefox" executable is located, i.e. "c:\Program Files\Mozilla Firefox"
  public static final String DEFAULT_FF_EXECUTABLE_PATH = null;
  
  /**
   * These defaults work out to 60000, 20000, 20000, 10000 and 60000, each computed as n * 1000.
   */
  public static final int DEFAULT_PAGE_LOAD_DELAY_TIMEOUT = 60 * 1000;
  public static final int DEFAULT_ASYNC_REQUEST_DELAY_TIMEOUT = 20 * 1000;
  public static final int DEFAULT_ELEMENT_DELAY_TIMEOUT = 20 * 1000;
  public static final int DEFAULT_DIALOG_DELAY_TIMEOUT = 10 * 1000;
  public static final int DEFAULT_HTTP_TRAFFIC_DELAY_TIMEOUT = 60 * 1000;
  
  /**
   * Browser names are kept as plain strings. The recording default points at the Internet Explorer
   * constant.
   */
  public static final String BROWSER_INTERNET_EXPLORER = "Internet Explorer";
  public static final String BROWSER_FIREFOX = "Firefox";
  public static final String DEFAULT_BROWSER_FOR_RECORDING = BROWSER_INTERNET_EXPLORER;

  public int getDefaultProxyPort();
  public void setDefaultProxyPort(int port);
  public int getDefaultReadyWaitTime();
  public void setDefaultReadyWaitTime(int waitTime);
  public int getDefaultUserActionResponseWaitTime();
  public void setDefaultUserActionResponseWaitTime(int waitTime);
  public int getFirefoxCommunicatorPort();
  public void setFirefoxCommunicatorPort(int port);
  public int getHtmlContentFetchMode();
  public void setHtmlContentFetchMode(int fetchMode);
  public boolean getPrintDebugInfo();
  public void setPrintDebugInfo(boolean printDebugInfo);
  public String getFirefoxExecutablePath();
  public void setFirefoxExecutablePath(String firefoxPath);

  public int getPageLoadDelayTimeout();
  public void setPageLoadDelayTimeout(int pageLoadDelayTimeout);
  public int getAsyncRequestDelayTimeout();
  public void setAsyncRequestDelayTimeout(int asyncRequestDelayTimeout);
  public int getElementDelayTimeout();
  public void setElementDelayTimeout(int elementDelayTimeout);
  public int getDialogDelayTimeout();
  public void setDialogDelayTimeout(int dialogDelayTimeout);
  public int getHttpTrafficDelayTimeout();
  public void setHttpTrafficDelayTimeout(int httpTrafficDelayTimeout);

  /**
   * Extension and MIME lists each travel as one String. This interface defines no format for
   * splitting them.
   */
  public String getAllowableBinaryExtensions();
  public void setAllowableBinaryExtensions(String extensions);
  public String getAllowableBinaryMimeTypes();
  public void setAllowableBinaryMimeTypes(String mimeTypes);
  
  public String getBrowserForRecording();
  public void setBrowserForRecording(String browserName);
  /**
   * The history is passed in and out as a whole array, not one entry at a time.
   */
  public String[] getRecordingStartPageHistory();
  public void setRecordingStartPageHistory(String[] startPages);
}
