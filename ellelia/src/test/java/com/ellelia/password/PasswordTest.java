package com.ellelia.password;

import junit.framework.TestCase;

public class PasswordTest extends TestCase {

    public void testLicenceServerRefuses() {
        Password.setApplicationLicense(RuleWizardLicense.getInstance());
        Password p = new Password("RuleWizard", "RuleWizard", 10, 5, true, "localhost", 2002, 10);
        p.enableFeature(com.ellelia.app.AppLicenseConstants.NL_RULEWIZARD_JTEST);
        assertFalse(p.isValid());
        assertTrue(p.getLastErrorMessage().length() > 0);
        assertEquals("", Password.getLastDecodedExpiration(p));
    }

    public void testUnlicensedFeatureMessage() {
        assertEquals("No license for RuleWizard", RuleWizardLicense.getInstance()
            .verifyFeatures(new com.ellelia.ptest.lic.client.FeaturesStates(), "RuleWizard"));
    }
}
