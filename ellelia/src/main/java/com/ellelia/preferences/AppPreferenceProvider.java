/*
 * Keeps one PreferenceProvider in a shared static field and gives the whole application static
 * access to it. Almost every static method here forwards straight to whatever provider is current
 * when it is called. The field starts as a DefaultPreferenceProvider and setProvider swaps it.
 * importPreferences is the one method with several steps: it copies values from another provider
 * into the current one and then calls apply on it.
 */
package com.ellelia.preferences;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.DefaultCustomObjectOwner;
import com.ellelia.util.ProgressMonitor;

/**
 * This class should be used as a single source for accessing various preferences across the entire application.
 */
public class AppPreferenceProvider {

  /**
   * Read again on every call. Sub-providers that callers fetched earlier stay the objects they
   * were given, even after setProvider runs.
   */
  private static PreferenceProvider provider = new DefaultPreferenceProvider();
  
  public static PreferenceProvider getProvider() {
    return provider;
  }
  
  /**
   * The new provider is stored as passed, with no null check. After setProvider(null), every
   * accessor here throws NullPointerException.
   */
  public static void setProvider(PreferenceProvider newProvider) {
    provider = newProvider;
  }

  public static long getDefaultTimeout() {
    return provider.getDefaultTimeout();
  }

  public static String getSMTPHost() {
    return provider.getSMTPHost();
  }

  /**
   * Sub-provider getters return exactly what the current provider returns. Nothing is cached here,
   * so results follow any later setProvider call.
   */
  public static BrowserTestingPreferenceProvider getBrowserTestingPreferenceProvider() {
    return provider.getBrowserTestingPreferenceProvider();
  }

  public static SystemPropertiesPreferenceProvider getSystemPropertiesPreferenceProvider() {
    return provider.getSystemPropertiesPreferenceProvider();
  }

  public static TCMPreferenceProvider getTCMPreferenceProvider() {
    return provider.getTCMPreferenceProvider();
  }

  public static ScriptingPreferenceProvider getScriptingPreferenceProvider() {
    return provider.getScriptingPreferenceProvider();
  }

  public static BeautifyPreferenceProvider getBeautifyPreferenceProvider() {
    return provider.getBeautifyPreferenceProvider();
  }

  public static ShowDialogPreferenceProvider getShowDialogPreferenceProvider() {
    return provider.getShowDialogPreferenceProvider();
  }

  public static MiscPreferenceProvider getMiscPreferenceProvider() {
    return provider.getMiscPreferenceProvider();
  }

  public static ScanningPreferenceProvider getScanningPreferenceProvider() {
    return provider.getScanningPreferenceProvider();
  }

  public static SecurityPreferenceProvider getSecurityPreferenceProvider() {
    return provider.getSecurityPreferenceProvider();
  }

  public static StartupPreferenceProvider getStartupPreferenceProvider() {
    return provider.getStartupPreferenceProvider();
  }

  public static WsdlPreferenceProvider getWsdlPreferenceProvider() {
    return provider.getWsdlPreferenceProvider();
  }

  public static BaseLocation getBaseLocation() {
    return provider.getBaseLocation();
  }

  public static SchemaHistoryPreferenceProvider getSchemaHistoryPreferenceProvider() {
    return provider.getSchemaHistoryPreferenceProvider();
  }

  public static SchemaPreferenceProvider getSchemaPreferenceProvider() {
    return provider.getSchemaPreferenceProvider();
  }

  /**
   * The monitor is used before anything else, so it must be non-null. The steps run in order: the
   * import task name is shown, then PreferenceProviderUtil.copyPreferences gets other, the current
   * provider and the monitor. The task name then switches, and apply runs on the current provider
   * only after the copy has finished.
   */
  public static void importPreferences(PreferenceProvider other, ProgressMonitor monitor) {
    monitor.setTaskName(PreferencesConstants.get("importing.preferences"));
    PreferenceProviderUtil.copyPreferences(other, provider, monitor);
    monitor.setTaskName(PreferencesConstants.get("initializing.preferences"));
    provider.apply();
  }

  public static SOAPClientPreferenceProvider getSOAPClientPreferenceProvider() {
    return provider.getSOAPClientPreferenceProvider();
  }

  public static DefaultCustomObjectOwner getDefaultCustomObjectOwner() {
    return provider.getDefaultCustomObjectOwner();
  }

  public static UDDIPreferenceProvider getUDDIPreferenceProvider() {
    return provider.getUDDIPreferenceProvider();
  }
  
  public static UpdatesPreferenceProvider getUpdatesPreferenceProvider() {
    return provider.getUpdatesPreferenceProvider();
  }

  public static ProxyPreferenceProvider getProxyPreferenceProvider() {
    return provider.getProxyPreferenceProvider();
  }

  public static DictionaryPreferenceProvider getDictionaryPreferenceProvider() {
    return provider.getDictionaryPreferenceProvider();
  }

  public static WebLocalePreferenceProvider getWebLocalePreferenceProvider() {
    return provider.getWebLocalePreferenceProvider();
  }

  public static MIMEPreferenceProvider getMIMEPreferenceProvider() {
    return provider.getMIMEPreferenceProvider();
  }

  public static SOARegistryPreferenceProvider getSOARegistryPreferenceProvider() {
    return provider.getSOARegistryPreferenceProvider();
  }

  public static ReportPreferenceProvider getReportPreferenceProvider() {
    return provider.getReportPreferenceProvider();
  }

  public static XMLPreferenceProvider getXMLPreferenceProvider() {
    return provider.getXMLPreferenceProvider();
  }

  /**
   * The names differ: this getJDBCPreferenceProvider forwards to the provider's
   * getJDBCDriversPreferenceProvider.
   */
  public static JDBCDriversPreferenceProvider getJDBCPreferenceProvider() {
    return provider.getJDBCDriversPreferenceProvider();
  }
  
  /**
   * Calls apply on the current provider without copying anything. importPreferences makes the same
   * call as its last step.
   */
  public static void apply() {
    provider.apply();
  }

}
