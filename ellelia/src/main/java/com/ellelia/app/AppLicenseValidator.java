/*
 * A static facade that sends every license query to one replaceable LicenseValidator. It starts
 * with the default validator, which licenses nothing, and setValidator can swap it out, for
 * example in tests. Each forwarding method reads the validator held at call time, so a swap
 * affects all later calls at once. Only the main-feature lookup is answered here rather than by
 * the validator.
 */
package com.ellelia.app;

import com.ellelia.password.Password;
import com.ellelia.util.AppLogger;

public class AppLicenseValidator implements AppLicenseConstants
{
    private static LicenseValidator validator =
        new DefaultLicenseValidator();

    public static LicenseValidator getValidator()
    {
        return validator;
    }

    /**
     * Replaces the validator for every caller at once. The argument must not be null, because each
     * forwarding method dereferences it without a check.
     */
    public static void setValidator(LicenseValidator newValidator)
    {
        validator = newValidator;
    }

    public static boolean retrieveAndCheckPassword()
    {
        return validator
        .retrieveAndCheckPassword();
    }

    public static boolean checkPassword(Password password)
    {
        return validator
        .checkPassword(password);
    }

    public static boolean validate(Password password)
    {
        return validator
        .validate(password);
    }

    public static String[] getCurrentlyLicensedFeatures(Password password)
    {
        return validator
        .getCurrentlyLicensedFeatures(password);
    }

    public static String[] getProductFeatureList()
    {
        return validator
        .getProductFeatureList();
    }

    public static boolean isFeatureEnabled(Password p, String feature)
    {
        return validator
        .isFeatureEnabled(p, feature);
    }

    public static boolean isFeatureLicensed(String feature)
    {
        return validator
        .isFeatureLicensed(feature);
    }

    /**
     * Only the full product name maps to the main feature name. Any other name, including null, is
     * logged through the firewall channel and yields an empty string rather than null.
     */
    public static String getProductMainFeature(String appName)
    {
        if (NL_PARASOFT_RULEWIZARD.equals(appName))
        {
            return NL_RULEWIZARD;
        }
        else
        {
            AppLogger.firewall("Unknown product: "+appName);
            return "";
        }
    }

    public static void startPasswordCheckTask()
    {
        validator
        .startPasswordCheckTask();
    }

    public static void cancelPasswordCheckTask()
    {
        validator
        .cancelPasswordCheckTask();
    }

    public static void releaseLicenseServerLicense()
    {
        validator
        .releaseLicenseServerLicense();
    }

    public static boolean isUsingCommandLineLicense()
    {
        return validator.isUsingCommandLineLicense();
    }

    public static void setUseCommandLineLicense(boolean useCommandLineLicense)
    {
        validator.setUseCommandLineLicense(useCommandLineLicense);
    }
}
