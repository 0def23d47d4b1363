package com.ellelia.proxy;

import FESI.Exceptions.EcmaScriptException;

import com.ellelia.net.InetAddressUtil;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BadDelimitersException;
import com.ellelia.util.QuoteMismatchException;
import com.ellelia.util.StringUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * ProxyUtil provides several key value pairings and helpers in regards to proxy
 * configuration.
 *
 */
public class ProxyUtil {

  // Backup keys holding the proxy settings removed by bypassProxy
  private final static String NL_PROXY_PORT_BACKUP = "proxyPortBackup";                   //$NON-NLS-1$
  /**
   * The backup keys are not cleared by removeProxyProperties, so saved values outlive the next
   * apply until resetProxyBypass consumes them.
   */
  private final static String NL_PROXY_HOST_BACKUP = "proxyHostBackup";                   //$NON-NLS-1$
  private final static String NL_PROXY_SET_BACKUP = "proxySetBackup";                   //$NON-NLS-1$

  /**
   * Basic Key Value Pairs
   */
  public final static String NL_PROXY_SET               = "proxySet";
  /**
   * The generic keys are filled only from the HTTP proxy, and they are the only keys bypassProxy
   * moves aside.
   */
  public final static String NL_PROXY_HOST              = "proxyHost";
  public final static String NL_PROXY_PORT              = "proxyPort";

  public final static String NL_HTTP_PROXY_SET      = "http.proxySet"; //$NON-NLS-1$
  public final static String NL_HTTP_PROXY_HOST     = "http.proxyHost"; //$NON-NLS-1$
  public final static String NL_HTTP_PROXY_PORT     = "http.proxyPort"; //$NON-NLS-1$

  public final static String NL_HTTPS_PROXY_SET      = "https.proxySet"; //$NON-NLS-1$
  public final static String NL_HTTPS_PROXY_HOST     = "https.proxyHost"; //$NON-NLS-1$
  public final static String NL_HTTPS_PROXY_PORT     = "https.proxyPort"; //$NON-NLS-1$

  public final static String NL_FTP_PROXY_SET       = "ftp.proxySet"; //$NON-NLS-1$
  public final static String NL_FTP_PROXY_HOST      = "ftp.proxyHost"; //$NON-NLS-1$
  public final static String NL_FTP_PROXY_PORT      = "ftp.proxyPort"; //$NON-NLS-1$

  public final static String NL_HTTP_PROXY_USER      = "http.proxyUser"; //$NON-NLS-1$
  public final static String NL_HTTP_PROXY_PASS      = "http.proxyPassword"; //$NON-NLS-1$

  /**
   * nonProxyHosts separates hosts with "|", while ProxySpecifics uses ";", so the override string
   * is converted when copied.
   */
  public final static String NL_HTTP_NON_PROXY_HOSTS = "http.nonProxyHosts"; //$NON-NLS-1$
  public final static String NL_HTTP_NON_PROXY_HOST_DELIMITER = "|"; //$NON-NLS-1$

  private final static String NL_TRUE             = "true"; //$NON-NLS-1$
  private final static String NL_HTTP_COLON_SLASH_SLASH = "http://"; //$NON-NLS-1$
  private final static String NL_COLON            = ":";  //$NON-NLS-1$
  /**
   * This override entry matches any address of this machine.
   */
  private final static String NL_LOCAL                = "<local>";

  static public boolean setProxy(URL url) {
     return AppProxySettingsControllerImpl.getInstance().setProxy(url);
  }

  static public void resetProxy() {
    AppProxySettingsControllerImpl.getInstance().resetProxy();
  }


  /**
   * removeProxyProperties
   * Proxy setup/configuration is accomplished by setting/resetting system properties. This
   * function can be used to reset all proxy configuration to a default (null) state.
   */
  static public void removeProxyProperties() {
    removeProxyProperties(System.getProperties());
  }
  /**
   * Backup keys are left untouched here; see bypassProxy.
   */
  static public void removeProxyProperties(Properties prop) {
    prop.remove(NL_PROXY_SET);
    prop.remove(NL_PROXY_HOST);
    prop.remove(NL_PROXY_PORT);
    prop.remove(NL_HTTP_PROXY_SET);
    prop.remove(NL_HTTP_PROXY_HOST);
    prop.remove(NL_HTTP_PROXY_PORT);
    prop.remove(NL_HTTPS_PROXY_SET);
    prop.remove(NL_HTTPS_PROXY_HOST);
    prop.remove(NL_HTTPS_PROXY_PORT);
    prop.remove(NL_FTP_PROXY_SET);
    prop.remove(NL_FTP_PROXY_HOST);
    prop.remove(NL_FTP_PROXY_PORT);
    prop.remove(NL_HTTP_PROXY_USER);
    prop.remove(NL_HTTP_PROXY_PASS);
    prop.remove(NL_HTTP_NON_PROXY_HOSTS);
  }


  /**
   * apply proxy configuration given a ProxySpecifics
   */
  static public void applyProxyConfiguration(ProxySpecifics ps) {
    // System properties are cleared first, because the next call only sets keys. Without this,
    // keys for protocols that no longer have a host would stay behind.
    removeProxyProperties();
    applyProxyConfiguration(ps, System.getProperties());
  }


  /**
   * Computes one URL's settings into a fresh Properties, so System properties are untouched, but
   * the default Authenticator is still installed or removed. A malformed URL is logged and gives
   * empty properties.
   */
  static public Properties getProxyConfiguration(String url) {

    Properties props = new Properties();
    try {
      applyProxyConfiguration(new URL(url), props);
    } catch (MalformedURLException e) {
      // If this exception comes up, then the input is not a URL
      AppLogger.logException(e);
    }
    return props;
  }

  /**
   * applyProxyConfiguration
   * Apply the current proxy configuration to props. props may have any previous
   * proxy configuration removed in favor of whats provided
   * from AppProxySpecificsProvider.getProxySpecifics()
   */
  static public boolean applyProxyConfiguration(URL url, Properties props) {
    // With null specifics this returns false, and props is left with no proxy keys.
    ProxySpecifics ps = AppProxySpecificsProvider.getProxySpecifics();

    removeProxyProperties(props); //always need to remove existing proxy information

    if (ps == null) {
      return false;
    }

    // The static per-protocol keys are written first. The PAC or override handling below then
    // adjusts them for this URL.
    applyProxyConfiguration(ps, props);

    // A PAC URL takes precedence, so the override list is never consulted.
    if (ps.getProxyAutoConfigURL() != null) { //Are there PAC specified?
      ProxyConfigurationReader pcr = ProxyConfigurationReader.getInstance();
      if (pcr != null) {
        pcr.setProxyForURL(url, props);

       // this always returns false, false just means check the properties for changes
       // which will have happened through a side effect.
        return false;
      }
    } else if (ps.getProxyOverride() != null) { //Are there Proxy ignore directives?
      String[] proxyExceptions = null;
      try {
        // Entries are split on ";" with quote handling. A parse error is logged, leaves no
        // entries, and nothing is bypassed.
        proxyExceptions = StringUtil.qstrtok(ps.getProxyOverride(), ProxySpecifics.NL_PROXY_EXCEPTION_DELIMITER);  //$NON-NLS-1$
      } catch (QuoteMismatchException qme) {
        AppLogger.logException(qme);
      } catch (com.ellelia.util.BadDelimitersException bde) {
        AppLogger.logException(bde);
      }
      if (proxyExceptions != null) {
        for (int i=0;i<proxyExceptions.length;i++) {

          // The URL host is resolved and compared against this machine's addresses. A lookup
          // failure just skips the entry.
          if ( proxyExceptions[i].equals(NL_LOCAL)) {
            try {
              InetAddress address = InetAddress.getByName(url.getHost());
              List<InetAddress> localAddresses = InetAddressUtil.getLocalAddresses();
              for (InetAddress localAddress : localAddresses) {
                if (localAddress.equals(address)) {
                  bypassProxy(props);
                  return true;
                }
              }
            } catch (IOException exc) {
            }
          } else {
            String exceptionProtocol = null;
            String exceptionHost = proxyExceptions[i];
            int exceptionPort = -1;
            try {
              URL exceptionURL = new URL(proxyExceptions[i]);
              exceptionProtocol = exceptionURL.getProtocol();
              exceptionHost = exceptionURL.getHost();
              exceptionPort = URLUtil.getPort(exceptionURL);
            } catch (MalformedURLException exc) {
              // Fall through
            }

            // A bare "host:port" such as "proxy.lan:8080" splits into host "proxy.lan" and port
            // 8080. A non-numeric port is logged and left at -1, meaning any port, but the host is
            // still cut at the colon.
            if (exceptionProtocol == null && exceptionPort == -1) {
              int colonIdx = exceptionHost.indexOf(':');
              if (colonIdx > -1) {
                try {
                  exceptionPort = Integer.parseInt(exceptionHost.substring(colonIdx+1));
                } catch (NumberFormatException nfe) {
                  AppLogger.logException(nfe);
                }
                exceptionHost = exceptionHost.substring(0, colonIdx);
              }
            }

            // The first matching entry causes the bypass, and the remaining entries are not
            // checked.
            if (matchesProxyException(url, exceptionProtocol, exceptionHost, exceptionPort)) {
              bypassProxy(props);
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * applyProxyConfiguration
   * Apply the current proxy configuration to prop given a ProxySpecifics object
   */
  static public void applyProxyConfiguration(ProxySpecifics ps, Properties prop) {
    // This runs before the null check, so every apply resets the PAC reader, even with null
    // specifics.
    ProxyConfigurationReader.resetInstance();
    if ( ps != null ) {
        // proxySet is "true" whenever specifics exist, even with no host configured.
        prop.setProperty(NL_PROXY_SET,NL_TRUE);
        // A blank or whitespace-only host leaves that protocol's keys unset.
        if ((ps.getHttpProxyHost() != null) && (ps.getHttpProxyHost().trim().length() > 0)) {
          // The HTTP proxy also fills the generic proxy keys.
          prop.setProperty(NL_HTTP_PROXY_SET,NL_TRUE);
          prop.setProperty(NL_PROXY_HOST,ps.getHttpProxyHost());
          prop.setProperty(NL_PROXY_PORT,ps.getHttpProxyPort());
          prop.setProperty(NL_HTTP_PROXY_HOST,ps.getHttpProxyHost());
          prop.setProperty(NL_HTTP_PROXY_PORT,ps.getHttpProxyPort());

        }
        if ((ps.getHttpsProxyHost() != null) && (ps.getHttpsProxyHost().trim().length() > 0)) {
          prop.setProperty(NL_HTTPS_PROXY_SET,NL_TRUE);
          prop.setProperty(NL_HTTPS_PROXY_HOST,ps.getHttpsProxyHost());
          prop.setProperty(NL_HTTPS_PROXY_PORT,ps.getHttpsProxyPort());

        }
        if ((ps.getFtpProxyHost() != null) && (ps.getFtpProxyHost().trim().length() > 0)) {
          prop.setProperty(NL_FTP_PROXY_SET,NL_TRUE);
          prop.setProperty(NL_FTP_PROXY_HOST,ps.getFtpProxyHost());
          prop.setProperty(NL_FTP_PROXY_PORT,ps.getFtpProxyPort());
        }

        // Credentials go to the global Authenticator and, for HTTP only, into props as well.
        if ( ps.getUseProxyAuthentication() ) {
          ProxyAuthenticator.setGlobalAuthenticator();
          prop.setProperty(NL_HTTP_PROXY_USER,ps.getProxyUserId()); //only for http
          prop.setProperty(NL_HTTP_PROXY_PASS,ps.getProxyPassword());
        } else {
          ProxyAuthenticator.removeGlobalAuthenticator();
        }

        String proxyExceptions = ps.getProxyOverride();
        // For example, "a.com;*.lan" becomes "a.com|*.lan". Only http.nonProxyHosts is set.
        if (!StringUtil.isWhitespace(proxyExceptions)) {
          String nonProxyHosts = proxyExceptions.replace(ProxySpecifics.NL_PROXY_EXCEPTION_DELIMITER, NL_HTTP_NON_PROXY_HOST_DELIMITER);
          prop.setProperty(NL_HTTP_NON_PROXY_HOSTS, nonProxyHosts);
        }
      } else {
        // Null specifics drop any installed ProxyAuthenticator and restore its parent.
        ProxyAuthenticator.removeGlobalAuthenticator();
      }
  }



  /**
   * getProxyForUrl
   * this method returns the correct string for setting
   * a url used for establishing a connection with a service.
   *
   * The look of the proxy url will look as follows:
   * http://ProxyHost:ProxyPort
   */
  static public String getProxyForUrl(URL destination) throws IOException, EcmaScriptException{
    String ret = null;
    Properties result = new Properties();
    ProxyConfigurationReader reader = ProxyConfigurationReader.getInstance();
    if (reader!= null) {
      reader.setProxyForURL(destination,result);
      if (result.getProperty(NL_PROXY_HOST) != null) {
        ret = NL_HTTP_COLON_SLASH_SLASH + result.getProperty(NL_PROXY_HOST);
        if (result.getProperty(NL_PROXY_PORT) != null) {
          ret = ret + NL_COLON + result.getProperty(NL_PROXY_PORT);
        }
      }
    }
    return ret;
  }


  /**
   * bypassProxy
   * Removes the proxy configuration in prop by removing the proxy key values and
   * storing them with another set of keys named for backup
   */
  static private void bypassProxy( Properties props) {
    // Only the three generic keys are moved, and a backup is written only for keys that were
    // present. A second call therefore keeps the first backup.
    String proxySet = (String) props.remove(NL_PROXY_SET);
    if ( proxySet != null ) props.setProperty(NL_PROXY_SET_BACKUP, proxySet);

    String proxyHost = (String) props.remove(NL_PROXY_HOST);
    if ( proxyHost != null ) props.setProperty(NL_PROXY_HOST_BACKUP, proxyHost);

    String proxyPort = (String) props.remove(NL_PROXY_PORT);
    if ( proxyPort != null ) props.setProperty(NL_PROXY_PORT_BACKUP, proxyPort);
  }

  /**
   * resetProxyBypass
   * undoes a bypassProxy method call by resetting the previously removed proxy properties
   */
  static public void resetProxyBypass(Properties props) {
    // Each backup is consumed. A key with no backup is left as it is.
    String proxySet = (String) props.remove(NL_PROXY_SET_BACKUP);
    if ( proxySet != null ) props.setProperty(NL_PROXY_SET, proxySet);

    String proxyHost = (String) props.remove(NL_PROXY_HOST_BACKUP);
    if ( proxyHost != null ) props.setProperty(NL_PROXY_HOST, proxyHost);

    String proxyPort = (String) props.remove(NL_PROXY_PORT_BACKUP);
    if ( proxyPort != null ) props.setProperty(NL_PROXY_PORT, proxyPort);
  }

  private static boolean matchesProxyException(URL url, String exceptionProtocol, String exceptionHost, int exceptionPort) {
    // A null protocol or a -1 port matches anything. The host is tested as a pattern via
    // shExpMatch, with the URL host as the string.
    if ((exceptionProtocol != null && !exceptionProtocol.equals(url.getProtocol())) ||
        !ProxyConfigurationReader.shExpMatch(url.getHost(), exceptionHost) ||
        (exceptionPort != -1 && exceptionPort != URLUtil.getPort(url))) {
      return false;
    }
    return true;
  }
}
