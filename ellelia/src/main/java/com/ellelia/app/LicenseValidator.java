package com.ellelia.app;

import com.ellelia.password.Password;

/**
 * This is a simple little interface that class that can be passed
 * into a splash screen dialog or something like that which wants to perform
 * a password check in the background.
 * 
 *
 */
public interface LicenseValidator {
    /**
     * Implementations may check in the background through the start and cancel task methods.
     */
    public boolean retrieveAndCheckPassword();

    public boolean checkPassword(Password password);

    public boolean validate(Password password);

    public String[] getCurrentlyLicensedFeatures(Password password);

    public String[] getProductFeatureList();

    public boolean isFeatureEnabled(Password password, String feature);

    /**
     * Unlike isFeatureEnabled, this takes no password argument.
     */
    public boolean isFeatureLicensed(String feature);

    public void startPasswordCheckTask();

    public void cancelPasswordCheckTask();

    public void releaseLicenseServerLicense();

    public boolean isUsingCommandLineLicense();

    public void setUseCommandLineLicense(boolean b);
}
