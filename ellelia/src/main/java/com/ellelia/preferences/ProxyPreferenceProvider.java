package com.ellelia.preferences;

/**
 * This interface describes the Proxy preferences.
 */
public interface ProxyPreferenceProvider {
    /**
     * Gets the system proxy value.
     * @return True if the system proxy settings are used.
     */
    boolean getSystemProxyValue();

    /**
     * Gets the use proxy value.
     * @return True if the proxy server settings are used.
     */
    boolean getUseProxyValue();

    /**
     * Gets the "use proxy auto config value".
     * @return True if the proxy auto config is used.
     */
    boolean getUseProxyAutoConfigValue();

    /**
     * Gets the "use same proxy settings" value.
     * @return True if the same proxy server is used for all protocols.
     */
    boolean getUseSameProxySettingsValue();

    /**
     * Gets the "use proxy authentication value."
     * @return True if the login/password information should be added to the proxy requests.
     */
    boolean getUseProxyAuthenticationValue();

    /**
     * Gets the FTP proxy host value.
     * @return The FTP proxy host.
     */
    String getFtpProxyHost();

    /**
     * Gets the FTP proxy port value.
     * @return The FTP proxy port.
     */
    String getFtpProxyPort();

    /**
     * Gets the HTTP proxy host value.
     * @return The HTTP proxy host.
     */
    String getHttpProxyHost();

    /**
     * Gets the HTTP proxy port value.
     * @return The HTTP proxy port.
     */
    String getHttpProxyPort();

    /**
     * Gets the HTTPs proxy host value.
     * @return The HTTPs proxy host.
     */
    String getHttpsProxyHost();

    /**
     * Gets the HTTPs proxy port value.
     * @return The HTTPs proxy port.
     */
    String getHttpsProxyPort();

    /**
     * Gets the Proxy auto config URL value.
     * @return The proxy auto config URL.
     */
    String getProxyAutoConfigURLValue();

    /**
     * Gets the proxy address locations that will not use the proxy.
     * @return The proxy override.
     */
    String getProxyOverrideValue();

    /**
     * Gets the value of the password used when authentication is enabled.
     * @return The password to be used.
     */
    String getProxyPasswdValue();

    /**
     *  Gets the value of the user id used when authentication is enabled.
     * @return The user id to be used.
     */
    String getProxyUserIdValue();

    /**
     * Sets the system proxy.
     * @param isSystemProxy If true the system proxy settings are used.
     */
    void setSystemProxy(boolean isSystemProxy);

    /**
     * Sets the use proxy value.
     * @param isUseProxy If true the proxy server settings are used.
     */
    void setUseProxy(boolean isUseProxy);

    /**
     * Sets the "use proxy authentication" value.
     * @param isUseProxyAuthentication If true the login/password information is added to the proxy requests.
     */
    void setUseProxyAuthentication(boolean isUseProxyAuthentication);

    /**
     * Sets the "use proxy auto config" value.
     * @param isUseProxyAutoConfig If true the JavaScript is downloaded from the given URL and run to determine
     * the proxy configuration.
     */
    void setUseProxyAutoConfig(boolean isUseProxyAutoConfig);

    /**
     * Sets the "use same proxy setting" value.
     * @param isUseSameProxySettings If true the proxy server is used for all protocols.
     */
    void setUseSameProxySettings(boolean isUseSameProxySettings);

    /**
     * Sets the FTP proxy host value.
     * @param theFtpProxyHost The FTP proxy host.
     */
    void setFtpProxyHost(String theFtpProxyHost);

    /**
     * Sets the FTP proxy port value.
     * @param theFtpProxyPort The FTP proxy port.
     */
    void setFtpProxyPort(String theFtpProxyPort);

    /**
     * Sets the HTTP proxy host value.
     * @param theHttpProxyHost The HTTP proxy host.
     */
    void setHttpProxyHost(String theHttpProxyHost);

    /**
     * Sets the HTTP proxy port value.
     * @param theHttpProxyPort The HTTP proxy port.
     */
    void setHttpProxyPort(String theHttpProxyPort);

    /**
     * Sets the HTTPs proxy host value.
     * @param theHttpsProxyHost The HTTPs proxy host.
     */
    void setHttpsProxyHost(String theHttpsProxyHost);

    /**
     * Sets the HTTPs proxy port value.
     * @param theHttpsProxyPort The HTTPs proxy port.
     */
    void setHttpsProxyPort(String theHttpsProxyPort);

    /**
     * Sets the proxy auto config URL value.
     * @param theProxyAutoConfigURL The URL for downloading the JavaScript file that determines how the proxy is configured.
     */
    void setProxyAutoConfigURL(String theProxyAutoConfigURL);

    /**
     * Sets the proxy override settings.
     * @param theProxyOverride The new proxy configuration override.
     */
    void setProxyOverride(String theProxyOverride);

    /**
     * Sets the value of the password used when authentication is enabled.
     * @param theProxyPasswd The new password to be used.
     */
    void setProxyPasswd(String theProxyPasswd);

    /**
     * Sets the value of the user id used when authentication is enabled.
     * @param theProxyUserId The new user id value.
     */
    void setProxyUserId(String theProxyUserId);

    /**
     * Sets the proxy configuration values.
     * @param httpProxyHost The HTTP Proxy Host.
     * @param httpProxyPort The HTTP Proxy Port.
     * @param httpsProxyHost The HTTPS Proxy Host.
     * @param httpsProxyPort The HTTPS Proxy Port.
     * @param ftpProxyHost The FTP Proxy Host.
     * @param ftpProxyPort The FTP Proxy Port.
     */
    void setProxyConfiguration(String httpProxyHost, String httpProxyPort, String httpsProxyHost, String httpsProxyPort, String ftpProxyHost, String ftpProxyPort);
}
