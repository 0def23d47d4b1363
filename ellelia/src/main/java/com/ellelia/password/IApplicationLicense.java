package com.ellelia.password;

import com.ellelia.ptest.application.api.tool.IApplicationTool;
import com.ellelia.ptest.common.ParasoftApplicationIdentifier;
import com.ellelia.ptest.lic.client.FeaturesStates;
import com.ellelia.ptest.lic.client.LicenseEdition;
import com.ellelia.ptest.lic.client.LicenseFeature;

/**
 * Describes a licensed application: its identifier, license editions, main feature and full
 * feature list, its tool, and the directory holding its license files.
 */
public interface IApplicationLicense {

    ParasoftApplicationIdentifier getApplicationIdentifier();

    LicenseEdition[] getLicenseEditions();
    
    LicenseFeature getMainFeature();
    
    LicenseFeature[] getAllFeatures();

    IApplicationTool getApplicationTool();

    String getLicenseDirectory();

    /**
     * Returns localized message that details result of verification features e.g. expiration date. 
     * If return null should consider validation got no result.
     * @param featuresStates features states to verify
     * @param dateFormat 
     * @return localized message that details result of verification
     */
	String verifyFeatures(FeaturesStates featuresStates, String dateFormat);

}
