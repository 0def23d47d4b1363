/*
 * JUnit test checking that the static license facade forwards calls to whichever validator is
 * installed. It installs a stub that records the name of the last void method called and returns
 * fixed values. It then calls the facade methods and compares each result with the stub's own. The
 * previous validator is restored in a finally block, so the shared static state is unchanged for
 * later tests.
 */
package com.ellelia.app;

import com.ellelia.password.Password;
import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AppLicenseValidatorTest extends TestCase
{
    public AppLicenseValidatorTest(String name)
    {
        super(name);
    }

    public void testMethods()
    {
        // Save the shared validator first. The facade state is static, so leaving the stub
        // installed would change results for every later test in the same run.
        LicenseValidator oldValidator = AppLicenseValidator.getValidator();
        TestLicenseValidator validator = new TestLicenseValidator();
        AppLicenseValidator.setValidator(validator);
        try
        {
            AppLicenseValidator.cancelPasswordCheckTask();
            assertEquals("cancelPasswordCheckTask",
                         validator.getLastVoidMethodCalled());
            // The stub returns constants, and the default validator returns the same false and
            // null values. These comparisons therefore show only that each call completes through
            // the facade, not which validator answered.
            assertEquals(validator.checkPassword(null),
                         AppLicenseValidator.checkPassword(null));
            assertEquals(validator.getCurrentlyLicensedFeatures(null),
                         AppLicenseValidator.getCurrentlyLicensedFeatures(null));
            assertEquals(validator.getProductFeatureList(),
                         AppLicenseValidator.getProductFeatureList());
            assertEquals(validator.isFeatureEnabled(null, null),
                         AppLicenseValidator.isFeatureEnabled(null, null));
            AppLicenseValidator.releaseLicenseServerLicense();
            assertEquals("releaseLicenseServerLicense",
                         validator.getLastVoidMethodCalled());
            assertEquals(validator.retrieveAndCheckPassword(),
                         AppLicenseValidator.retrieveAndCheckPassword());
            AppLicenseValidator.startPasswordCheckTask();
            assertEquals("startPasswordCheckTask",
                         validator.getLastVoidMethodCalled());
            assertEquals(validator.validate(null),
                         AppLicenseValidator.validate(null));
        }
        finally
        {
            AppLicenseValidator.setValidator(oldValidator);
        }
    }

    /**
     * Builds a suite from every public test method in this class, which here is only testMethods.
     */
    public static Test suite()
    {
        return new TestSuite(AppLicenseValidatorTest.class);
    }

    //-------------------------------------------------------------------------

    public static void main( String[] args) { start( AppLicenseValidatorTest.class, args); }

    //-------------------------------------------------------------------------


    private class TestLicenseValidator implements LicenseValidator
    {
        /**
         * Name of the most recent void method called, or null before any call. The void forwarding
         * methods can only be checked through this field.
         */
        private String lastVoidMethodCalled = null;

        /**
         * Plain backing field, so the command-line flag round-trips through the setter and getter.
         */
        private boolean useCommandLineLicense = false;

        public void cancelPasswordCheckTask()
        {
            lastVoidMethodCalled = "cancelPasswordCheckTask";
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

        public boolean isFeatureEnabled(Password password, String feature)
        {
            return false;
        }

        public boolean isFeatureLicensed(String feature)
        {
            return false;
        }

        public void releaseLicenseServerLicense()
        {
            lastVoidMethodCalled = "releaseLicenseServerLicense";
        }

        public boolean retrieveAndCheckPassword()
        {
            return false;
        }

        public void startPasswordCheckTask()
        {
            lastVoidMethodCalled = "startPasswordCheckTask";
        }

        public boolean validate(Password password)
        {
            return false;
        }

        private String getLastVoidMethodCalled()
        {
            return lastVoidMethodCalled;
        }

        public boolean isUsingCommandLineLicense()
        {
            return useCommandLineLicense;
        }

        public void setUseCommandLineLicense(boolean useCommandLineLicense)
        {
            this.useCommandLineLicense = useCommandLineLicense;
        }
    }
}
