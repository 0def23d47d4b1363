package com.ellelia.proxy;

/**
 * ProxySpecifics holds the replevant information about proxy configuration
 */
public class ProxySpecifics {
  /**
   * Delimiter separating the entries of the proxy override (exceptions) string.
   */
  public static final String NL_PROXY_EXCEPTION_DELIMITER = ";";

  private String proxyAutoConfigURL = null;
  private String proxyOverride      = null;
  private String httpProxyHost     = null;
  /**
   * When a host is set, its port must also be non-null, because ProxyUtil hands it to
   * Properties.setProperty, which rejects null.
   */
  private String httpProxyPort     = null;
  private String httpsProxyHost     = null;
  private String httpsProxyPort     = null;
  private String ftpProxyHost      = null;
  private String ftpProxyPort      = null;
  private boolean useProxyAuthentication = false;
  private String proxyUserId       = null;
  private String proxyPasswd       = null;

  /**
   * This is a shared instance, unrelated to what AppProxySpecificsProvider returns unless a
   * provider hands it out.
   */
  private static ProxySpecifics instance = null;

  public static ProxySpecifics getInstance() {
    if (instance == null) {
      instance = new ProxySpecifics();
    }
    return instance;
  }


/**
 * returns proxyAutoConfigURL
 */
  public String getProxyAutoConfigURL() {
    return proxyAutoConfigURL;
  }

  /**
   * sets proxyAutoConfigURL
   */
  public void setProxyAutoConfigURL(String autoConfigURL) {
    proxyAutoConfigURL = autoConfigURL;
  }

  /**
   * returns proxyOverride
   */
  public String getProxyOverride() {
    return proxyOverride;
  }

  /**
   * sets proxyOverride
   */
  public void setProxyOverride(String override) {
    proxyOverride = override;
  }

  /**
   * returns httpProxyHost
   */
  public String getHttpProxyHost() {
    return httpProxyHost;
  }

  /**
   * sets httpProxyHost
   */
  public void setHttpProxyHost(String host) {
    httpProxyHost = host;
  }

  /**
   * returns httpsProxyHost
   */
  public String getHttpsProxyHost() {
    return httpsProxyHost;
  }

  /**
   * sets httpsProxyHost
   */
  public void setHttpsProxyHost(String host) {
    httpsProxyHost = host;
  }



  /**
   * returns httpProxyPort
   */
  public String getHttpProxyPort() {
    return httpProxyPort;
  }

  /**
   * sets httpProxyPort
   */
  public void setHttpProxyPort(String port) {
    httpProxyPort = port;
  }

  /**
   * sets httpsProxyPort
   */
  public void setHttpsProxyPort(String port) {
    httpsProxyPort = port;
  }

  /**
   * returns httpsProxyPort
   */
  public String getHttpsProxyPort() {
    return httpsProxyPort;
  }

  /**
   * returns ftpProxyHost
   */
  public String getFtpProxyHost() {
    return ftpProxyHost;
  }

  /**
   * sets ftpProxyHost
   */
  public void setFtpProxyHost(String host) {
    ftpProxyHost = host;
  }

  /**
   * returns ftpProxyPort
   */
  public String getFtpProxyPort() {
    return ftpProxyPort;
  }

  /**
   * sets ftpProxyPort
   */
  public void setFtpProxyPort(String port) {
    ftpProxyPort = port;
  }

  /**
   * returns useProxyAuthentication
   */
  public boolean getUseProxyAuthentication() {
    return useProxyAuthentication;
  }

  /**
   * sets useProxyAuthentication
   */
  public void setUseProxyAuthentication(boolean enabled) {
    useProxyAuthentication = enabled;
  }

  /**
   * returns proxyUserId
   */
  public String getProxyUserId() {
    // Never returns null, so ProxyUtil can store it with Properties.setProperty even when no user
    // is set.
    return proxyUserId == null ? "" : proxyUserId;
  }

  /**
   * sets proxyUserId
   */
  public void setProxyUserId(String userId) {
    proxyUserId = userId;
  }

  /**
   * returns proxyPasswd
   */
  public String getProxyPassword() {
    // Never returns null either, and getProxyPasswordChars relies on that.
    return proxyPasswd == null ? "" : proxyPasswd;
  }

  /**
   * returns proxyPasswd as a char[]
   */
  public char[] getProxyPasswordChars() {
    // Returns a new array on every call, so the caller may clear it after use.
    return getProxyPassword().toCharArray();
  }

  /**
   * sets proxyPasswd
   */
  public void setProxyPassword(String password) {
    proxyPasswd = password;
  }
}
