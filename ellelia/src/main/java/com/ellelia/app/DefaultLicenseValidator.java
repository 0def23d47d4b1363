/*
 * Fallback LicenseValidator that licenses nothing. Every check answers false and the feature lists
 * are null. The task, release and flag methods do nothing, so isUsingCommandLineLicense stays
 * false even after setUseCommandLineLicense(true). The facade uses this class until another
 * validator is installed.
 */
package com.ellelia.app;

import com.ellelia.password.Password;

public class DefaultLicenseValidator implements LicenseValidator
{

    public void cancelPasswordCheckTask()
    {
    }

    public boolean checkPassword(Password password)
    {
        return false;
    }

    public String[] getCurrentlyLicensedFeatures(Password password)
    {
        return null;
    }

    public String[] getProductFeatureList()
    {
        return null;
    }

    public boolean isFeatureLicensed(String feature)
    {
        return false;
    }

    public boolean isFeatureEnabled(Password password, String feature)
    {
        return false;
    }

    public boolean isUsingCommandLineLicense()
    {
        return false;
    }

    public void releaseLicenseServerLicense()
    {
    }

    public boolean retrieveAndCheckPassword()
    {
        return false;
    }

    public void setUseCommandLineLicense(boolean useCommandLineLicense)
    {
    }

    public void startPasswordCheckTask()
    {
    }

    public boolean validate(Password password)
    {
        return false;
    }
}
