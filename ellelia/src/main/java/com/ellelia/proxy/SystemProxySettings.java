package com.ellelia.proxy;

import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.util.StringTokenizer;

/**
 * On Windows, this class uses native code to obtain system proxy configuration.
 * On other platforms the getUseProxy() will always return false
 */
public class SystemProxySettings {
   /**
    * Fields start as "" rather than null, so the getters return "" for values the registry did not
    * give. autoConfig is the exception and stays null.
    */
   private String ftpHost = "";  //$NON-NLS-1$
   private String httpHost = "";  //$NON-NLS-1$
   private String httpsHost = "";  //$NON-NLS-1$
   private String ftpPort = "";  //$NON-NLS-1$
   private String httpPort = "";  //$NON-NLS-1$
   private String httpsPort = "";  //$NON-NLS-1$
   private boolean common = true;
   private boolean useProxy = false;
   private String autoConfig = null;
   private String override = "";  //$NON-NLS-1$

   private static SystemProxySettings settings = null;

   public static SystemProxySettings getInstance() {
     if (settings == null) {
       settings = new SystemProxySettings();
     }
     return settings;
   }

   /**
    * Constructor
    */
   public SystemProxySettings() {
     updateSystemProxySettings();
   }

   /**
    * Updates the system proxy settings.
    */
   public void updateSystemProxySettings() {
     // Anywhere but Windows, this returns with useProxy false and every value at its default.
     if (!System.getProperty("os.name", "").startsWith("Windows")) {
       return;
     }

     String key = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";  //$NON-NLS-1$
     String server = null;

     try {
       autoConfig = NativeRegistry.getRegistryKey(key, "AutoConfigURL");  //$NON-NLS-1$
       // An AutoConfigURL wins, and the manual server and override are not read, so they keep
       // their earlier values.
       if (autoConfig != null) {
         if (autoConfig != null) {
           useProxy = true;
         } else {
           useProxy = false;
         }
         return;
       }

       String proxyEnable = NativeRegistry.getRegistryKey(key, "ProxyEnable");  //$NON-NLS-1$
       // A ProxyEnable of "0" skips ProxyServer, so server stays null and useProxy ends false.
       if (!StringUtil.equals("0", proxyEnable)) {
         useProxy = true;
         server = NativeRegistry.getRegistryKey(key, "ProxyServer");  //$NON-NLS-1$
       }
       // A proxy that is enabled but has no ProxyServer value also counts as no proxy.
       if (server == null) {
         useProxy = false;
         return;
       }

       override = NativeRegistry.getRegistryKey(key, "ProxyOverride");  //$NON-NLS-1$
       if (override == null) {
         override = "";
       }
     } catch (NativeCodeException e) {
       // A native failure is logged and parsing is skipped.
       AppLogger.logException(e);
       return;
     }

     // Parse the server string
     StringTokenizer st = new StringTokenizer(server, ";"); //$NON-NLS-1$
     while (st.hasMoreTokens()) {
       String entry = st.nextToken();
       int equalsIdx = entry.indexOf('=');
       // Both indexes are searched from the start of the entry, so the port is everything after
       // the first colon.
       int colonIdx = entry.indexOf(':');
       // An entry without "=", such as "proxy:8080", is one proxy for all protocols and ends
       // parsing, so later entries are ignored.
       if (equalsIdx < 0) {
         common = true;
         httpHost = colonIdx < 0 ? entry : entry.substring(0, colonIdx);
         httpPort = colonIdx < 0 ? "" : entry.substring(colonIdx + 1);
         break;
       }
       // In a typed entry such as "http=h1:80", '=' is at 4 and ':' at 7, giving host "h1" and
       // port "80". Ports stay unvalidated text, and unknown types such as "socks" are ignored.
       common = false;
       String type = entry.substring(0, equalsIdx).trim();
       if (type.equals("http")) { //$NON-NLS-1$
         httpHost = colonIdx < 0 ? entry.substring(equalsIdx + 1) : entry.substring(equalsIdx + 1, colonIdx);
         httpPort = colonIdx < 0 ? "" : entry.substring(colonIdx + 1);
       } else if (type.equals("https")) { //$NON-NLS-1$
         httpsHost = colonIdx < 0 ? entry.substring(equalsIdx + 1) : entry.substring(equalsIdx + 1, colonIdx);
         httpsPort = colonIdx < 0 ? "" : entry.substring(colonIdx + 1);
       } else if (type.equals("ftp")) { //$NON-NLS-1$
         ftpHost = colonIdx < 0 ? entry.substring(equalsIdx + 1) : entry.substring(equalsIdx + 1, colonIdx);
         ftpPort = colonIdx < 0 ? "" : entry.substring(colonIdx + 1);
       }
     }
   }

   /**
    * Returns whether or not the system uses an HTTP proxy.
    * @return <code>True</code> if the system uses an HTTP proxy.
    */
   public boolean getUseProxy() {
      return useProxy;
   }

   /**
    * Returns the HTTP proxy host.
    *
    * @return The HTTP proxy host.
    */
   public String getHttpHost() {
      return httpHost;
   }

   /**
    * If true then the http proxy is used for all protocols
    * @return true if the system's HTTP proxy settings are to be used for all protocols,
    *              otherwise false.
    */
   public boolean getUseSameSettings() {
     return common;
   }

   /**
    * Returns the HTTP proxy port.
    *
    * @return The HTTP proxy port.
    */
   public String getHttpPort() {
      return httpPort;
   }

   /**
    * Returns the HTTPS proxy host.
    *
    * @return The HTTPS proxy host.
    */
   public String getHttpsHost() {
      return httpsHost;
   }

   /**
    * Returns the HTTPS proxy port.
    *
    * @return The HTTPS proxy port.
    */
   public String getHttpsPort() {
      return httpsPort;
   }

   /**
    * Returns the FTP proxy host.
    *
    * @return The FTP proxy host.
    */
   public String getFtpHost() {
      return ftpHost;
   }

   /**
    * Returns the FTP proxy port.
    *
    * @return The FTP proxy port.
    */
   public String getFtpPort() {
      return ftpPort;
   }

   /**
    * Returns the automatic configuration URL.  This is to be used to load a proxy auto config (PAC) script.
    *
    * @return The automatic configuration URL.
    */
   public String getAutoConfigURL() {
     return autoConfig;
   }

   /**
    * Returns proxy servers or addresses which should be used or ignored.
    *
    * @return Proxy exceptions delimited by <code>ProxySpecifics.NL_PROXY_EXCEPTION_DELIMITER</code>
    */
   public String getOverride() {
     return override;
   }
}
