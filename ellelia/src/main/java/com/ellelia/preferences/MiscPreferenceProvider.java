/*
 * Contract for assorted settings. It covers character encoding with switches for sending URLs as
 * UTF-8 and for the default encoding, display and warning flags, traffic recording, duplicate
 * error reporting, static analysis, loading depth, a JS test location, a timeout, new-test wizard
 * state, the test file format, the maximum file size and file backup. Most settings come as getter
 * and setter pairs.
 */
package com.ellelia.preferences;

import com.ellelia.util.RelativeLocation;

import java.util.List;

public interface MiscPreferenceProvider
{
    /**
     * Format codes are 0 for binary and 1 for XML. As interface fields they are implicitly public
     * static final, so the final keyword adds nothing.
     */
    final int BINARY_FORMAT = 0;
    final int XML_FORMAT = 1;
    
    String getCharacterEncoding();

    void setCharacterEncoding(String characterEncoding);

    boolean useSendURLAsUTF8();

    void setSendURLAsUTF8(boolean useUTF8);

    boolean useDefaultEncoding();

    void setDefaultEncoding(boolean useDefaultEncoding);

    boolean getShowToolDescriptions();

    void setShowToolDescriptions(boolean showToolDescriptions);

    boolean getRecordAllTraffic();

    void setRecordAllTraffic(boolean recordAllTraffic);

    boolean getReportDuplicateErrors();

    void setReportDuplicateErrors(boolean reportDuplicateErrors);

    boolean getShowBrowserExtensionWarning();

    void setShowBrowserExtensionWarning(boolean showBrowserExtensionWarning);

    /**
     * setDefaultPagesAreAnchors, setProcessIncludes and setDefaultMaxDepth have no matching
     * getter, so these values can be written but not read back through this contract.
     */
    void setDefaultPagesAreAnchors(boolean bHtmlPagesAreAnchors);

    boolean getRunStaticAnalysis();

    void setRunStaticAnalysis(boolean runStaticAnalysis);

    void setProcessIncludes(int processIncludes);

    int getLoadingDepth();

    void setLoadingDepth(int loadingDepth);

    void setDefaultMaxDepth(int defaultMaxDepth);

    RelativeLocation getJsTestLocation();

    void setJsTestLocation(RelativeLocation jsTestLocation);

    long getTimeout();

    void setTimeout(long timeout);

    int getNewTestWizardComboIndex();

    void setNewTestWizardComboIndex(int newTestWizardComboIndex);

    List getNewTestWizardExpandedFolderNames();

    void setNewTestWizardExpandedFolderNames(
        List newTestWizardExpandedFolderNames);

    int getTestFileFormat();

    void setTestFileFormat(int testFileFormat);

    int getMaxFileSize();

    void setMaxFileSize(int maxFileSize);

    boolean getDefaultFileBackup();

    void setDefaultFileBackup(boolean defaultFileBackup);

}
