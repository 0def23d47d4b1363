/*
 * Stores one proxy configuration in plain fields that callers read back through getters. Each
 * setter writes exactly one field, except setProxyConfiguration, which writes the six host and
 * port fields together. The flags are not linked to one another or to the strings: setting
 * useSameProxySettings copies nothing, and enabling auto-config leaves the manual hosts in place.
 */
package com.ellelia.preferences;

/**
 * Holds the proxy settings with no validation and no defaults. The booleans start false, and every
 * string stays null until its setter runs.
 */
public class DefaultProxyPreferenceProvider implements ProxyPreferenceProvider {

  private boolean systemProxy;
  private boolean useProxy;
  private boolean useProxyAutoConfig;
  private String proxyAutoConfigURL;
  private boolean useProxyAuthentication;
  /**
   * This is only a stored flag. The HTTPS and FTP fields keep their own values whatever it holds,
   * so code that honours it must read the HTTP fields itself.
   */
  private boolean useSameProxySettings;
  private String proxyUserId;
  /**
   * The password is held as a plain String and returned unchanged by getProxyPasswdValue.
   */
  private String proxyPasswd;
  private String proxyOverride;
  private String httpProxyHost;
  /**
   * Ports are stored as the strings given. Nothing here parses them or checks their range.
   */
  private String httpProxyPort;
  private String httpsProxyHost;
  private String httpsProxyPort;
  private String ftpProxyHost;
  private String ftpProxyPort;
  
  public String getFtpProxyHost() {
    return ftpProxyHost;
  }

  public String getFtpProxyPort() {
    return ftpProxyPort;
  }

  public String getHttpProxyHost() {
    return httpProxyHost;
  }

  public String getHttpProxyPort() {
    return httpProxyPort;
  }

  public String getHttpsProxyHost() {
    return httpsProxyHost;
  }

  public String getHttpsProxyPort() {
    return httpsProxyPort;
  }

  /**
   * Returns the URL exactly as last set, with no parsing, or null if it was never set.
   */
  public String getProxyAutoConfigURLValue() {
    return this.proxyAutoConfigURL;
  }

  public String getProxyOverrideValue() {
    return this.proxyOverride;
  }

  public String getProxyPasswdValue() {
    return this.proxyPasswd;
  }

  public String getProxyUserIdValue() {
    return this.proxyUserId;
  }

  public boolean getSystemProxyValue() {
    return this.systemProxy;
  }

  public boolean getUseProxyAuthenticationValue() {
    return this.useProxyAuthentication;
  }

  public boolean getUseProxyAutoConfigValue() {
    return this.useProxyAutoConfig;
  }

  public boolean getUseProxyValue() {
    return this.useProxy;
  }

  public boolean getUseSameProxySettingsValue() {
    return this.useSameProxySettings;
  }

  public void setFtpProxyHost(String ftpProxyHost) {
    this.ftpProxyHost = ftpProxyHost;
  }

  public void setFtpProxyPort(String ftpProxyPort) {
    this.ftpProxyPort = ftpProxyPort;
  }

  public void setHttpProxyHost(String httpProxyHost) {
    this.httpProxyHost = httpProxyHost;
  }

  public void setHttpProxyPort(String httpProxyPort) {
    this.httpProxyPort = httpProxyPort;
  }

  public void setHttpsProxyHost(String httpsProxyHost) {
    this.httpsProxyHost = httpsProxyHost;
  }

  public void setHttpsProxyPort(String httpsProxyPort) {
    this.httpsProxyPort = httpsProxyPort;
  }

  /**
   * Only the URL changes here. useProxyAutoConfig keeps its value, so a caller enabling
   * auto-config must also call setUseProxyAutoConfig(true).
   */
  public void setProxyAutoConfigURL(String proxyAutoConfigURL) {
    this.proxyAutoConfigURL = proxyAutoConfigURL;
  }
  
  /**
   * Overwrites all six host and port fields in one call, null included. To keep a protocol's
   * settings unchanged, pass its current values back in.
   */
  public void setProxyConfiguration(String httpHost, String httpPort, String httpsHost, String httpsPort, String ftpHost, String ftpPort) {
    this.httpProxyHost = httpHost;
    this.httpProxyPort = httpPort;
    this.httpsProxyHost = httpsHost;
    this.httpsProxyPort = httpsPort;
    this.ftpProxyHost = ftpHost;
    this.ftpProxyPort = ftpPort;
  }
  
  /**
   * The override value is stored verbatim and is not split into separate entries.
   */
  public void setProxyOverride(String override) {
    this.proxyOverride = override;
  }
  
  public void setProxyPasswd(String passwd) {
    this.proxyPasswd = passwd;
  }
  
  public void setProxyUserId(String userid) {
    this.proxyUserId = userid;
  }
  
  public void setSystemProxy(boolean val) {
    this.systemProxy = val;
  }
  
  /**
   * This flips only the flag. Host and port fields survive, so setting it false and then true
   * again brings back the earlier hosts.
   */
  public void setUseProxy(boolean val) {
    this.useProxy = val;
  }
  
  public void setUseProxyAuthentication(boolean val) {
    this.useProxyAuthentication = val;
  }
  
  public void setUseProxyAutoConfig(boolean val) {
    this.useProxyAutoConfig = val;
  }
  
  /**
   * This does not copy or clear the HTTPS and FTP fields.
   */
  public void setUseSameProxySettings(boolean val) {
    this.useSameProxySettings = val;
  }
}
