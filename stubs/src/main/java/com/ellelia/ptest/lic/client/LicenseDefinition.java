/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: what an application asks the licence client for.
 */
package com.ellelia.ptest.lic.client;

import com.ellelia.ptest.application.api.tool.IApplicationTool;
import com.ellelia.ptest.common.ParasoftApplicationIdentifier;
import com.ellelia.ptest.preference.api.ParasoftPreferenceStore;

public class LicenseDefinition {
    private final ParasoftApplicationIdentifier _identifier;
    private final LicenseFeature _mainFeature;
    private LicenseFeature[] _allFeatures;
    private final ParasoftPreferenceStore _preferenceStore;
    private final IApplicationTool _tool;

    public LicenseDefinition(ParasoftApplicationIdentifier identifier, ParasoftApplicationIdentifier[] compatibleVersions,
            LicenseEdition[] editions, LicenseFeature mainFeature, LicenseFeature[] enabledFeatures,
            ParasoftPreferenceStore preferenceStore, IApplicationTool tool, Object unused) {
        _identifier = identifier;
        _mainFeature = mainFeature;
        _allFeatures = enabledFeatures;
        _preferenceStore = preferenceStore;
        _tool = tool;
    }

    public void setAllFeatures(LicenseFeature[] features) {
        _allFeatures = features;
    }

    public static String getToolKey(String keyBase, String toolId) {
        return toolId + "." + keyBase;
    }
}
