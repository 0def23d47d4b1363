/*
 * Single entry point to every preference group. Each getter returns the provider for one area,
 * such as TCM, WSDL, XML, dictionary, MIME or JDBC drivers, along with a default timeout, an SMTP
 * host and a custom object owner. Because it extends BaseLocationProvider, an implementation also
 * answers that contract. apply takes no argument and returns nothing, so its effect lies wholly in
 * the implementing object.
 */
package com.ellelia.preferences;

import com.ellelia.util.BaseLocationProvider;
import com.ellelia.util.DefaultCustomObjectOwner;

/**
 * Gives access to all preference data through the individual preference
 * providers.
 * 
 */
public interface PreferenceProvider extends BaseLocationProvider
{
    /**
     * This is separate from MiscPreferenceProvider.getTimeout, and the contract does not tie one
     * value to the other.
     */
    long getDefaultTimeout();

    String getSMTPHost();

    /**
     * Each group getter returns an interface type, so callers see only the contract. A class such
     * as DefaultWsdlPreferenceProvider implements one of these and can be returned here.
     */
    BrowserTestingPreferenceProvider getBrowserTestingPreferenceProvider();

    SystemPropertiesPreferenceProvider getSystemPropertiesPreferenceProvider();

    TCMPreferenceProvider getTCMPreferenceProvider();

    ScriptingPreferenceProvider getScriptingPreferenceProvider();

    BeautifyPreferenceProvider getBeautifyPreferenceProvider();

    ShowDialogPreferenceProvider getShowDialogPreferenceProvider();

    MiscPreferenceProvider getMiscPreferenceProvider();

    ScanningPreferenceProvider getScanningPreferenceProvider();

    SecurityPreferenceProvider getSecurityPreferenceProvider();

    StartupPreferenceProvider getStartupPreferenceProvider();

    WsdlPreferenceProvider getWsdlPreferenceProvider();

    SchemaHistoryPreferenceProvider getSchemaHistoryPreferenceProvider();

    SchemaPreferenceProvider getSchemaPreferenceProvider();

    SOAPClientPreferenceProvider getSOAPClientPreferenceProvider();

    /**
     * This is the only getter here whose type is not one of the preference provider interfaces.
     */
    DefaultCustomObjectOwner getDefaultCustomObjectOwner();

    UDDIPreferenceProvider getUDDIPreferenceProvider();

    UpdatesPreferenceProvider getUpdatesPreferenceProvider();

    ProxyPreferenceProvider getProxyPreferenceProvider();

    DictionaryPreferenceProvider getDictionaryPreferenceProvider();

    WebLocalePreferenceProvider getWebLocalePreferenceProvider();

    MIMEPreferenceProvider getMIMEPreferenceProvider();

    SOARegistryPreferenceProvider getSOARegistryPreferenceProvider();

    ReportPreferenceProvider getReportPreferenceProvider();
    
    XMLPreferenceProvider getXMLPreferenceProvider();

    JDBCDriversPreferenceProvider getJDBCDriversPreferenceProvider();

    void apply();
}
