package com.ellelia.preferences;

import com.ellelia.util.GroupMap;
import com.ellelia.util.ProgressMonitor;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.VectorUtil;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class contains functionality for manipulating PreferenceProvider objects.
 * 
 *
 */
public class PreferenceProviderUtil {

    /**
     * Copies as many preferences as possible from one provider to another.
     * 
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     * @param monitor The monitor to use when displaying a progress indicator.
     */
    public static void copyPreferences(PreferenceProvider from, PreferenceProvider to, ProgressMonitor monitor) {
        // Sections are copied one after another under progress labels. Each copy method returns
        // without doing anything when either side's sub-provider is null, so a section missing on
        // one side is skipped rather than stopping the import. The from, to and monitor arguments
        // are dereferenced directly and must not be null.
        monitor.subTask(PreferencesConstants.get("importing.browser.testing.preferences")); //$NON-NLS-1$
        copyBrowserTestingPreferences(from.getBrowserTestingPreferenceProvider(), to.getBrowserTestingPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.system.properties.preferences")); //$NON-NLS-1$
        copySystemPropertiesPreferences(from.getSystemPropertiesPreferenceProvider(), to.getSystemPropertiesPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.tcm.preferences")); //$NON-NLS-1$
        copyTCMPreferences(from.getTCMPreferenceProvider(), to.getTCMPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.scripting.preferences")); //$NON-NLS-1$
        copyScriptingPreferences(from.getScriptingPreferenceProvider(), to.getScriptingPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.beautify.preferences")); //$NON-NLS-1$
        copyBeautifyPreferences(from.getBeautifyPreferenceProvider(), to.getBeautifyPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.misc.preferences")); //$NON-NLS-1$
        copyMiscPreferences(from.getMiscPreferenceProvider(), to.getMiscPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.scanning.preferences")); //$NON-NLS-1$
        copyScanningPreferences(from.getScanningPreferenceProvider(), to.getScanningPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.security.preferences")); //$NON-NLS-1$
        copySecurityPreferences(from.getSecurityPreferenceProvider(), to.getSecurityPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.soap.client.preferences")); //$NON-NLS-1$
        copySoapClientPreferences(from.getSOAPClientPreferenceProvider(), to.getSOAPClientPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.startup.preferences")); //$NON-NLS-1$
        copyStartupPreferences(from.getStartupPreferenceProvider(), to.getStartupPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.wsdl.preferences")); //$NON-NLS-1$
        copyWsdlPreferences(from.getWsdlPreferenceProvider(), to.getWsdlPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.xml.schema.history.preferences")); //$NON-NLS-1$
        copySchemaHistoryPreferences(from.getSchemaHistoryPreferenceProvider(), to.getSchemaHistoryPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.xml.schema.locations.preferences")); //$NON-NLS-1$
        copySchemaPreferences(from.getSchemaPreferenceProvider(), to.getSchemaPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.uddi.preferences")); //$NON-NLS-1$
        copyUDDIPreferences(from.getUDDIPreferenceProvider(), to.getUDDIPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.proxy.preferences")); //$NON-NLS-1$
        copyProxyPreferences(from.getProxyPreferenceProvider(), to.getProxyPreferenceProvider());
        
        monitor.subTask(PreferencesConstants.get("importing.dictionary.preferences")); //$NON-NLS-1$
        // The web locale section is copied under the dictionary label, immediately before the
        // dictionary section.
        copyWebLocalePreferenceProvider(from.getWebLocalePreferenceProvider(), to.getWebLocalePreferenceProvider());
        copyDictionaryPreferences(from.getDictionaryPreferenceProvider(), to.getDictionaryPreferenceProvider());
        
        monitor.subTask(PreferencesConstants.get("importing.mime.preferences")); //$NON-NLS-1$
        copyMIMEPreferences(from.getMIMEPreferenceProvider(), to.getMIMEPreferenceProvider());
        
        monitor.subTask(PreferencesConstants.get("importing.soa.registry.preferences")); //$NON-NLS-1$
        copySOARegistryPreferences(from.getSOARegistryPreferenceProvider(), to.getSOARegistryPreferenceProvider());

        monitor.subTask(PreferencesConstants.get("importing.structure.reports.preferences")); //$NON-NLS-1$
        copyStructureReportsPreferences(from.getReportPreferenceProvider(), to.getReportPreferenceProvider());

        copyXMLPreferences(from.getXMLPreferenceProvider(), to.getXMLPreferenceProvider());
        
        monitor.subTask(""); //$NON-NLS-1$
        copyJDBCPreferences(from.getJDBCDriversPreferenceProvider(), to.getJDBCDriversPreferenceProvider());
        
        monitor.subTask(PreferencesConstants.get("importing.jdbc.drivers.preferences")); //$NON-NLS-1$
    }



    /**
     * This method contains the logic for copying Browser Testing preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyBrowserTestingPreferences(BrowserTestingPreferenceProvider from, BrowserTestingPreferenceProvider to) {

        // Either provider being null makes this section a no-op, and the caller gets no signal
        // that nothing was copied. Every copy method below starts with the same guard.
        if(from == null || to == null){
            return;
        }

        to.setAsyncRequestDelayTimeout(from.getAsyncRequestDelayTimeout()); 

        to.setDefaultProxyPort(from.getDefaultProxyPort());
        to.setDefaultReadyWaitTime(from.getDefaultReadyWaitTime());
        to.setDefaultUserActionResponseWaitTime(from.getDefaultUserActionResponseWaitTime());

        to.setDialogDelayTimeout(from.getDialogDelayTimeout());
        to.setElementDelayTimeout(from.getElementDelayTimeout());

        to.setFirefoxCommunicatorPort(from.getFirefoxCommunicatorPort()); 

        // Text values go through getNonNullString, so a missing path in the source clears the
        // target's path to "". Numeric and boolean values are copied unchanged.
        to.setFirefoxExecutablePath(getNonNullString(from.getFirefoxExecutablePath()));

        to.setHtmlContentFetchMode(from.getHtmlContentFetchMode());
        to.setHttpTrafficDelayTimeout(from.getHttpTrafficDelayTimeout());

        to.setPageLoadDelayTimeout(from.getPageLoadDelayTimeout());

        to.setPrintDebugInfo(from.getPrintDebugInfo());

        to.setAllowableBinaryExtensions(getNonNullString(from.getAllowableBinaryExtensions()));
        to.setAllowableBinaryMimeTypes(getNonNullString(from.getAllowableBinaryMimeTypes()));
        
      
    }



    /**
     * This method contains the logic for copying System Properties preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copySystemPropertiesPreferences(SystemPropertiesPreferenceProvider from, SystemPropertiesPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        // A null classpath leaves the target's classpath as it was instead of clearing it.
        if(from.getClasspath() != null){
            to.setClasspath(from.getClasspath());
        }
    }

    /**
     * This method contains the logic for copying Security preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copySecurityPreferences(SecurityPreferenceProvider from, SecurityPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        to.setKDCEndpoint(getNonNullString(from.getKDCEndpoint()));
        to.setKerberosRealm(getNonNullString(from.getKerberosRealm()));

        // The key store and trust store are copied only when present, so a null in the source
        // keeps the target's existing store. The password between them is always overwritten,
        // possibly with "".
        if(from.getMQKeyStore() != null){
            to.setMQKeyStore(from.getMQKeyStore());
        }

        to.setMQKeyStorePassword(getNonNullString(from.getMQKeyStorePassword()));        

        if(from.getMQTrustStore() != null){
            to.setMQTrustStore(from.getMQTrustStore());
        }

        to.setTrustAllCerts(from.getTrustAllCerts());
        to.setUseClientKeystore(from.getUseClientKeystore());
        to.setUseJavaCacerts(from.getUseJavaCacerts());

        // the following are all subordinate providers, so we need to check/copy them differently

        if(from.getKeyStoreDataPreferenceProvider() != null && to.getKeyStoreDataPreferenceProvider() != null){
            // Sub-providers are copied only when both sides have one. The guard in
            // copyKeyStoreDataPreferences repeats this check.
            copyKeyStoreDataPreferences(from.getKeyStoreDataPreferenceProvider(), to.getKeyStoreDataPreferenceProvider());
        }

        if(from.getAuthenticationPreferenceProvider() != null && to.getAuthenticationPreferenceProvider() != null){
            copyAuthenticationPreferences(from.getAuthenticationPreferenceProvider(), to.getAuthenticationPreferenceProvider());
        }

    }

    /**
     * This method contains the logic for copying KeyStore data preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyKeyStoreDataPreferences(KeyStoreDataPreferenceProvider from, KeyStoreDataPreferenceProvider to){

        if(from == null || to == null){
            return;
        }

        to.setCertificateAlias(getNonNullString(from.getCertificateAlias()));
        to.setCertificateStorePassword(getNonNullString(from.getCertificateStorePassword()));

        // Store paths keep the target's value when the source has none. Aliases, passwords and
        // types are overwritten with "" in that case.
        if(from.getCertificateStorePath() != null){
            to.setCertificateStorePath(from.getCertificateStorePath());
        }

        to.setCertificateStoreType(getNonNullString(from.getCertificateStoreType()));
        to.setKeyStoreContainsKeys(from.getKeyStoreContainsKeys());
        to.setPrivateKeyAlias(getNonNullString(from.getPrivateKeyAlias()));
        to.setPrivateKeyPassword(getNonNullString(from.getPrivateKeyPassword()));
        to.setPrivateStorePassword(getNonNullString(from.getPrivateStorePassword()));

        if(from.getPrivateStorePath() != null){
            to.setPrivateStorePath(from.getPrivateStorePath());
        }

        to.setPrivateStoreType(getNonNullString(from.getPrivateStoreType()));
        to.setSaveCertificateStorePassword(from.getSaveCertificateStorePassword());
        to.setSavePrivateKeyPassword(from.getSavePrivateKeyPassword());
        to.setSavePrivateStorePassword(from.getSavePrivateStorePassword());       
    }

    /**
     * This method contains the logic for copying Authentication preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyAuthenticationPreferences(AuthenticationPreferenceProvider from, AuthenticationPreferenceProvider to){

        if(from == null || to == null){
            return;
        }

        to.setAuthType(from.getAuthType());
        to.setPassword(getNonNullString(from.getPasswordStr()));
        to.setService(getNonNullString(from.getServiceStr()));
        to.setUseAuth(from.getUseAuth());
        to.setUsername(getNonNullString(from.getUsernameStr()));
    }

    /**
     * This method contains the logic for copying SOAP Client preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copySoapClientPreferences(SOAPClientPreferenceProvider from, SOAPClientPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        to.setAttachmentFormat(from.getAttachmentFormat());
        to.setSoapVersion(from.getSoapVersion());
        to.setTimeout(from.getTimeout());
        to.setTransport(from.getTransport());
    }

    /**
     * This method contains the logic for copying Startup preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyStartupPreferences(StartupPreferenceProvider from, StartupPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        to.setDefaultTomcatOn(from.getDefaultTomcatOn());
    }

    /**
     * This method contains the logic for copying WSDL preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyWsdlPreferences(WsdlPreferenceProvider from, WsdlPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        // Orders history entries by comparing them as Strings, ignoring case; for example
        // "Service.wsdl" and "service.WSDL" compare as 0. Any non-String entry makes the cast
        // throw ClassCastException.
        Sorter sorter = new Sorter(){

            public int compare(Object first, Object second) {
                String s1 = (String)first;
                String s2 = (String)second;
                return s1.compareToIgnoreCase(s2);
            }

        };

        SortableVector newWsdlHistory = to.getWsdlVector();
        SortableVector fromWsdlHistory = from.getWsdlVector();

        // Merges rather than replaces: every entry already in the target's history stays. Source
        // entries are inserted through insertUnique with the case-insensitive sorter.
        Iterator it = fromWsdlHistory.iterator();
        while(it.hasNext()){
            Object wsdl = it.next();
            newWsdlHistory.insertUnique(sorter, wsdl);
        }

        // The merged vector, obtained from the target itself, is written back through the setter.
        to.setWsdlVector(newWsdlHistory);
        to.setSaveWsdlsUsedInProjects(from.getSaveWsdlsUsedInProjects());
        to.setHonourAllSchemaLocations(from.getHonourAllSchemaLocations());

    }

    /**
     * This method contains the logic for copying Schema History preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copySchemaHistoryPreferences(SchemaHistoryPreferenceProvider from, SchemaHistoryPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        // Uses the same case-insensitive String ordering as the WSDL history, so non-String
        // entries throw ClassCastException here too.
        Sorter sorter = new Sorter(){

            public int compare(Object first, Object second) {
                String s1 = (String)first;
                String s2 = (String)second;
                return s1.compareToIgnoreCase(s2);
            }

        };

        SortableVector newSchemaHistory = to.getSchemaVector();
        SortableVector fromSchemaHistory = from.getSchemaVector();

        // Source entries are merged into the target's schema history, and the target's existing
        // entries are kept.
        Iterator it = fromSchemaHistory.iterator();
        while(it.hasNext()){
            Object schema = it.next();
            newSchemaHistory.insertUnique(sorter, schema);
        }

        to.setSchemaVector(newSchemaHistory);
        to.setSaveSchemasUsedInProjects(from.getSaveSchemasUsedInProjects());

    }

    /**
     * This method contains the logic for copying Schema preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copySchemaPreferences(SchemaPreferenceProvider from, SchemaPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        // Both lists replace the target's lists outright, converted from the source's vectors to
        // String arrays.
        to.setNamespacesToSkipValidation(VectorUtil.toStringArray(from.getNamespacesToSkipValidation()));
        to.setCatalogLocations(VectorUtil.toStringArray(from.getCatalogLocations()));

        GroupMap toSchemaMap = to.getCompleteSchemaMap();
        GroupMap fromSchemaMap = from.getCompleteSchemaMap();

        // Target entries win: a key already present in the target keeps its location pairs, and
        // only keys the target lacks are added from the source. Keys are cast to String.
        Iterator it = fromSchemaMap.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            if(!toSchemaMap.containsKey(key)){
                to.putSchemaLocationPairs(key, fromSchemaMap.get(key));                
            }
        }

    }

    /**
     * This method contains the logic for copying Miscellaneous preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyMiscPreferences(MiscPreferenceProvider from, MiscPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        // The character encoding, JavaScript test location and expanded folder names keep the
        // target's value when the source has none. The other settings are copied unchanged.
        if(from.getCharacterEncoding() != null){
            to.setCharacterEncoding(from.getCharacterEncoding());
        }

        // The flag read through useDefaultEncoding is written through setDefaultEncoding.
        to.setDefaultEncoding(from.useDefaultEncoding());
        to.setDefaultFileBackup(from.getDefaultFileBackup());

        if(from.getJsTestLocation() != null){
            to.setJsTestLocation(from.getJsTestLocation());
        }

        to.setLoadingDepth(from.getLoadingDepth());
        to.setRecordAllTraffic(from.getRecordAllTraffic());
        to.setReportDuplicateErrors(from.getReportDuplicateErrors());
        to.setRunStaticAnalysis(from.getRunStaticAnalysis());
        to.setSendURLAsUTF8(from.useSendURLAsUTF8());
        to.setShowBrowserExtensionWarning(from.getShowBrowserExtensionWarning());
        to.setShowToolDescriptions(from.getShowToolDescriptions());
        to.setNewTestWizardComboIndex(from.getNewTestWizardComboIndex());
        if(from.getNewTestWizardExpandedFolderNames() != null){
            to.setNewTestWizardExpandedFolderNames(from.getNewTestWizardExpandedFolderNames());
        }
        to.setMaxFileSize(from.getMaxFileSize());
    }

    /**
     * This method contains the logic for copying Scanning preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyScanningPreferences(ScanningPreferenceProvider from, ScanningPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        // A missing agent name is replaced by this fixed agent string instead of being passed on
        // as null or "".
        to.setAgentName(
                from.getAgentName() != null ? from.getAgentName() : "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 3.0.04506.648)" );//$NON-NLS-1$
        to.setDebugFTP(from.getDebugFTP());
        to.setFlagNoScriptItemsLimit(from.getFlagNoScriptItemsLimit());
        to.setLoadJavaScript(from.getLoadJavaScript());
        to.setOneFTPLog(from.getOneFTPLog());
        to.setSimulateJavaScriptEvents(from.getSimulateJavaScriptEvents());
        to.setTotalScriptItemsLimit(from.getTotalScriptItemsLimit());
    }

    /**
     * This method contains the logic for copying Beautify preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyBeautifyPreferences(BeautifyPreferenceProvider from, BeautifyPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        to.setBeautifyDiff(from.getBeautifyDiff());
        to.setBeautifyEditor(from.getBeautifyEditor());
        to.setBeautifySize(from.getBeautifySize());
        to.setBeautifyTraffic(from.getBeautifyTraffic());

    }

    /**
     * This method contains the logic for copying Scripting preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyScriptingPreferences(ScriptingPreferenceProvider from, ScriptingPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        to.setJavacPath(getNonNullString(from.getJavacPath()));
        to.setJavaHome(getNonNullString(from.getJavaHome()));
        to.setJavaScriptTemplate(getNonNullString(from.getJavaScriptTemplate()));
        to.setJythonTemplate(getNonNullString(from.getJythonTemplate()));
        to.setPythonHome(getNonNullString(from.getPythonHome()));
        to.setPythonPath(getNonNullString(from.getPythonPath()));
    }

    /**
     * This method contains the logic for copying TCM preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyTCMPreferences(TCMPreferenceProvider from, TCMPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        to.setTCMEnabled(from.isTCMEnabled()); 
        to.setTCMPassword(getNonNullString(from.getTCMPassword()));
        to.setTCMPort(from.getTCMPort());
        to.setTCMServer(getNonNullString(from.getTCMServer()));
        to.setTCMUser(getNonNullString(from.getTCMUser()));
    }

    /**
     * This method contains the logic for copying UDDI preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyUDDIPreferences(UDDIPreferenceProvider from, UDDIPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        to.setUDDIInquiryEndpoint(getNonNullString(from.getUDDIInquiryEndpoint()));
    }

    /**
     * This method contains the logic for copying Proxy preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyProxyPreferences(ProxyPreferenceProvider from, ProxyPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }

        to.setSystemProxy(from.getSystemProxyValue());
        to.setUseProxy(from.getUseProxyValue());
        to.setUseProxyAuthentication(from.getUseProxyAuthenticationValue());
        to.setUseProxyAutoConfig(from.getUseProxyAutoConfigValue());
        to.setUseSameProxySettings(from.getUseSameProxySettingsValue());

        to.setProxyAutoConfigURL(getNonNullString(from.getProxyAutoConfigURLValue()));

        // All six host and port values are set in a single call, with each null mapped to "".
        // Ports are Strings here, so no parsing or range check happens during the copy.
        to.setProxyConfiguration(getNonNullString(from.getHttpProxyHost()), from.getHttpProxyPort(),
                getNonNullString(from.getHttpsProxyHost()), from.getHttpsProxyPort(),
                getNonNullString(from.getFtpProxyHost()), from.getFtpProxyPort());

        to.setProxyPasswd(getNonNullString(from.getProxyPasswdValue()));
        to.setProxyUserId(getNonNullString(from.getProxyUserIdValue()));
        to.setProxyOverride(getNonNullString(from.getProxyOverrideValue()));

    }

    /**
     * This method contains the logic for copying Dictionary preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyDictionaryPreferences(DictionaryPreferenceProvider from, DictionaryPreferenceProvider to) {

        if(from == null || to == null){
            return;
        }      

        // Allowable characters are set on the target before the words, and the same source value
        // is handed to setWords along with the word list.
        to.setAllowableChars(from.getAllowableChars());

        WordDictionaryPreferenceProvider toPrefProv = to.getUserDictionary();
        WordDictionaryPreferenceProvider fromPrefProv = from.getUserDictionary();

        // The user dictionary is copied only when both sides have one; otherwise the target's
        // dictionary is left as it was.
        if(toPrefProv != null && fromPrefProv != null){
            toPrefProv.setWords(fromPrefProv.getWords(), from.getAllowableChars());
        }
    }

    /**
     * This method contains the logic for copying Web Locale preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyWebLocalePreferenceProvider(WebLocalePreferenceProvider from, WebLocalePreferenceProvider to){

        if(from == null || to == null){
            return;
        }      

        // The locale collection is passed exactly as the source returns it, with no null handling
        // or merge.
        to.setCompleteLocales(from.getCompleteLocales());
        to.setDefaultLocale(from.getDefaultLocale());

    }

    /**
     * This method contains the logic for copying MIME preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyMIMEPreferences(MIMEPreferenceProvider from, MIMEPreferenceProvider to){

        if(from == null || to == null){
            return;
        }      

        to.setTypes(from.getTypes());

    }



    /**
     * This method contains the logic for copying SOA Registry preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copySOARegistryPreferences(SOARegistryPreferenceProvider from, SOARegistryPreferenceProvider to){

        if(from == null || to == null){
            return;
        }      

        to.setALERUrl(getNonNullString(from.getALERUrl()));
        to.setALERUsername(getNonNullString(from.getALERUsername()));
        to.setALERPassword(getNonNullString(from.getALERPassword()));

        to.setCentraSiteUrl(getNonNullString(from.getCentraSiteUrl()));
        to.setCentraSiteUsername(getNonNullString(from.getCentraSiteUsername()));
        to.setCentraSitePassword(getNonNullString(from.getCentraSitePassword()));

    }

    /**
     * This method contains the logic for copying Structure Reports preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyStructureReportsPreferences(ReportPreferenceProvider from, ReportPreferenceProvider to){

        if(from == null || to == null){
            return;
        }

        // Completely replaces the contents of the `configurations` Vector with new data.
        
        Vector config = new Vector();
        
        // The setter takes a Vector, so the source iterator is drained into a fresh one. An empty
        // source leaves the target with no configurations.
        Iterator iter = from.getConfigurations();
        while(iter.hasNext()){
            config.add(iter.next());
        }
        
        to.setConfigurations(config);

    }

    /**
     * This method contains the logic for copying XML preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyXMLPreferences(XMLPreferenceProvider from, XMLPreferenceProvider to){

        if(from == null || to == null){
            return;
        }  

        to.setExpandAll(from.shouldExpandAll());
        to.setExpansionDepth(from.getExpansionDepth());

    }
    
    /**
     * This method contains the logic for copying JDBC Drivers preferences.
     * @param from The provider that contains the preferences to copy.
     * @param to The provider that will get populated with preferences to copy.
     */
    public static void copyJDBCPreferences(JDBCDriversPreferenceProvider from, JDBCDriversPreferenceProvider to){
        if(from == null || to == null) {
            return;
        }
        
        to.setClasspathURLs(from.getClasspathURLs());
    }

    /**
     * Returns the passed in string.
     * If it's null, then an empty string is returned instead.
     */
    private static String getNonNullString(String str) {
        // Null becomes "", so every setter wrapped with this never receives null. Fields guarded
        // by an explicit null check behave differently: there a null source value leaves the
        // target's value untouched, while here it overwrites the target with an empty string.
        return str != null ? str : ""; //$NON-NLS-1$
    }

}
