/*
 * Supplies the application's default preferences: a few fixed values (a 30000 timeout, an empty
 * SMTP host, no base location) and one accessor per preference area that hands out a default
 * provider for that area. Each accessor creates its provider on the first call and caches it in a
 * static field. Every instance of this class, and every caller, therefore shares the same provider
 * object for an area, and a change made through a setter on that object is seen by all later
 * callers. The areas do not depend on each other, so the accessors can be called in any order, and
 * apply does nothing.
 */
package com.ellelia.preferences;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.DefaultCustomObjectOwner;

/**
 * Implements PreferenceProvider with no instance state of its own, so creating a new instance does
 * not reset any cached provider.
 */
public class DefaultPreferenceProvider implements PreferenceProvider {

  /**
   * Cached sub-providers, one per preference area. They are static and start null; each getter
   * below fills its field once and never clears it, so a cached object lasts as long as the class
   * stays loaded.
   */
  private static BrowserTestingPreferenceProvider browserTestPrefsProvider;
  private static SystemPropertiesPreferenceProvider systemPropsProvider;
  private static TCMPreferenceProvider tcmPrefsProvider;
  private static ScriptingPreferenceProvider scriptingPrefsProvider;
  private static BeautifyPreferenceProvider beautifyPrefsProvider;
  private static ShowDialogPreferenceProvider showDialogsPrefsProvider;
  private static MiscPreferenceProvider miscPrefsProvider;
  private static ScanningPreferenceProvider scanningPreferencesProvider;
  private static SecurityPreferenceProvider securityPreferenceProvider;
  private static StartupPreferenceProvider startupPreferenceProvider;
  private static WsdlPreferenceProvider wsdlPreferenceProvider;
  private static SchemaHistoryPreferenceProvider schemaHistoryPreferenceProvider;
  private static SchemaPreferenceProvider schemaPreferenceProvider;
  private static SOAPClientPreferenceProvider soapClientPreferenceProvider;
  private static DefaultCustomObjectOwner defaultCustomObjectOwner;
  private static UDDIPreferenceProvider uddiPreferenceProvider;
  private static UpdatesPreferenceProvider updatesPreferenceProvider;
  private static ProxyPreferenceProvider proxyPreferenceProvider;
  private static DictionaryPreferenceProvider dictionaryPreferenceProvider;
  private static WebLocalePreferenceProvider webLocalePreferenceProvider;
  private static MIMEPreferenceProvider mimePreferenceProvider;
  private static SOARegistryPreferenceProvider soaRegistryPreferenceProvider;
  private static ReportPreferenceProvider reportPreferenceProvider;
  private static XMLPreferenceProvider xmlPreferenceProvider;
  private static JDBCDriversPreferenceProvider jdbcDriversPreferenceProvider;

  /**
   * Does nothing; there is no pending state here to write out or check, because all values live in
   * the sub-providers.
   */
  public void apply() {
  }

  /**
   * A constant 30000; this class gives no way to change it.
   */
  public long getDefaultTimeout() {
    return 30000;
  }

  /**
   * Returns an empty string, not null.
   */
  public String getSMTPHost() {
    return "";
  }
  
  /**
   * The lazy pattern every accessor below follows: test the static field for null, create the
   * default implementation once, then return the cached object. Example: two calls return the same
   * object, so a setting changed on the first result is visible through the second.
   */
  public BrowserTestingPreferenceProvider getBrowserTestingPreferenceProvider() {
    if ( browserTestPrefsProvider == null ) {
      browserTestPrefsProvider = new DefaultBrowserTestingPreferenceProvider();
    }
    return browserTestPrefsProvider;
  }
  
  public SystemPropertiesPreferenceProvider getSystemPropertiesPreferenceProvider() {
    if ( systemPropsProvider == null ) {
      systemPropsProvider = new DefaultSystemPropertiesPreferenceProvider();
    }
    return systemPropsProvider;
  } 
  
  public TCMPreferenceProvider getTCMPreferenceProvider() {
    if ( tcmPrefsProvider == null ) {
      tcmPrefsProvider = new DefaultTCMPreferenceProvider();
    }
    return tcmPrefsProvider;
  }
  
  public ScriptingPreferenceProvider getScriptingPreferenceProvider() {
    if ( scriptingPrefsProvider == null ) {
      scriptingPrefsProvider = new DefaultScriptingPreferenceProvider();
    }
    return scriptingPrefsProvider;
  }  
  
  public BeautifyPreferenceProvider getBeautifyPreferenceProvider() {
    if ( beautifyPrefsProvider == null ) {
      beautifyPrefsProvider = new DefaultBeautifyPreferenceProvider();
    }
    return beautifyPrefsProvider;
  }

  public ShowDialogPreferenceProvider getShowDialogPreferenceProvider() {
    if ( showDialogsPrefsProvider == null ) {
      showDialogsPrefsProvider = new DefaultShowDialogPreferenceProvider();
    }
    return showDialogsPrefsProvider;
  }  
  
  public MiscPreferenceProvider getMiscPreferenceProvider() {
    if ( miscPrefsProvider == null ) {
      miscPrefsProvider =  new DefaultMiscPreferenceProvider();
    }
    return miscPrefsProvider;
  }
  
  /**
   * Unlike most defaults here, the scanning provider keeps its settings in fields, so values set
   * on this shared cached instance persist.
   */
  public ScanningPreferenceProvider getScanningPreferenceProvider() {
    if ( scanningPreferencesProvider == null ) {
      scanningPreferencesProvider =  new DefaultScanningPreferenceProvider();
    }
    return scanningPreferencesProvider;
  }
  
  /**
   * The security provider's constructor is package-private; this works because this class is in
   * the same package.
   */
  public SecurityPreferenceProvider getSecurityPreferenceProvider() {
    if ( securityPreferenceProvider == null ) {
      securityPreferenceProvider =  new DefaultSecurityPreferenceProvider();
    }
    return securityPreferenceProvider;
  }
  
  public StartupPreferenceProvider getStartupPreferenceProvider() {
    if ( startupPreferenceProvider == null ) {
      startupPreferenceProvider =  new DefaultStartupPreferenceProvider();
    }
    return startupPreferenceProvider;
  }
    
  public WsdlPreferenceProvider getWsdlPreferenceProvider() {
    if ( wsdlPreferenceProvider == null ) {
      wsdlPreferenceProvider =  new DefaultWsdlPreferenceProvider();
    }
    return wsdlPreferenceProvider;
  }
  
  /**
   * Returns null, so callers must handle having no base location.
   */
  public BaseLocation getBaseLocation() {
    return null;
  }

  public SchemaHistoryPreferenceProvider getSchemaHistoryPreferenceProvider() {
    if ( schemaHistoryPreferenceProvider == null ) {
      schemaHistoryPreferenceProvider = new  DefaultSchemaHistoryPreferenceProvider();
    }
    return schemaHistoryPreferenceProvider;
  }
  
  public SchemaPreferenceProvider getSchemaPreferenceProvider() {
    if ( schemaPreferenceProvider == null ) {
      schemaPreferenceProvider =  new DefaultSchemaPreferenceProvider();
    }
    return schemaPreferenceProvider;
  }
  
  public SOAPClientPreferenceProvider getSOAPClientPreferenceProvider() {
    if ( soapClientPreferenceProvider == null ) {
      soapClientPreferenceProvider = new DefaultSOAPClientPreferenceProvider();
    }
    return soapClientPreferenceProvider;
  }
  
  /**
   * Follows the same lazy pattern, but caches a custom-object owner rather than a preference
   * provider.
   */
  public DefaultCustomObjectOwner getDefaultCustomObjectOwner() {
    if ( defaultCustomObjectOwner == null ) {
      defaultCustomObjectOwner = new DefaultDefaultCustomObjectOwner();
    }
    return defaultCustomObjectOwner;
  }
  
  public UDDIPreferenceProvider getUDDIPreferenceProvider() {
    if ( uddiPreferenceProvider == null ) {
      uddiPreferenceProvider = new DefaultUDDIPreferenceProvider();
    }
    return uddiPreferenceProvider;
  }
  
  public UpdatesPreferenceProvider getUpdatesPreferenceProvider() {
    if ( updatesPreferenceProvider == null ) {
      updatesPreferenceProvider = new DefaultUpdatesPreferenceProvider();
    }
    return updatesPreferenceProvider;
  }
  
  public ProxyPreferenceProvider getProxyPreferenceProvider() {
    if ( proxyPreferenceProvider == null ) {
      proxyPreferenceProvider = new DefaultProxyPreferenceProvider();
    }
    return proxyPreferenceProvider;
  }

  public DictionaryPreferenceProvider getDictionaryPreferenceProvider() {
    if (dictionaryPreferenceProvider == null) {
      dictionaryPreferenceProvider = new DefaultDictionaryPreferenceProvider();
    }
    return dictionaryPreferenceProvider;
  }
  
  public WebLocalePreferenceProvider getWebLocalePreferenceProvider() {
    if (webLocalePreferenceProvider == null) {
      webLocalePreferenceProvider = new DefaultWebLocalePreferenceProvider();
    }
    return webLocalePreferenceProvider;
  }
  
  public MIMEPreferenceProvider getMIMEPreferenceProvider() {
    if (mimePreferenceProvider == null) {
      mimePreferenceProvider = new DefaultMIMEPreferenceProvider();
    }
    return mimePreferenceProvider;
  }

  /**
   * Created lazily like the others; the default registry provider returns empty credentials and
   * discards anything set on it.
   */
  @Override
  public SOARegistryPreferenceProvider getSOARegistryPreferenceProvider() {
    if (soaRegistryPreferenceProvider == null) {
      soaRegistryPreferenceProvider = new DefaultSOARegistryPreferenceProvider();
    }
    return soaRegistryPreferenceProvider;
  }

  /**
   * The cached report provider lists no configurations and returns null for any named lookup.
   */
  @Override
  public ReportPreferenceProvider getReportPreferenceProvider() {
    if (reportPreferenceProvider == null) {
      reportPreferenceProvider = new DefaultReportPreferenceProvider();
    }
    return reportPreferenceProvider;
  }
  
  public XMLPreferenceProvider getXMLPreferenceProvider() {
    if (xmlPreferenceProvider == null) {
      xmlPreferenceProvider = new DefaultXMLPreferenceProvider();
    }
    return xmlPreferenceProvider;
  }

  @Override
  public JDBCDriversPreferenceProvider getJDBCDriversPreferenceProvider() {
    if (jdbcDriversPreferenceProvider == null) {
      jdbcDriversPreferenceProvider = new DefaultJDBCDriversPreferenceProvider();
    }
    return jdbcDriversPreferenceProvider;
  }
}
