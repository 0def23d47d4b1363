/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: the licence client. It contacts nothing and always refuses: the status is NO_LICENSE.
 */
package com.ellelia.ptest.lic.client.internal;

import com.ellelia.ptest.lic.client.FeaturesStates;
import com.ellelia.ptest.lic.client.LicenseDefinition;
import com.ellelia.ptest.lic.client.LicenseStatus;
import com.ellelia.ptest.util.async.AsyncParams;

public class InternalLicenseManager {
    private final LicenseDefinition _definition;

    public InternalLicenseManager(LicenseDefinition definition) {
        _definition = definition;
    }

    public void doInitialize() {
    }

    public void activateLicense(Object unused, AsyncParams params) {
    }

    public StatusResult getLicenseStatus(AsyncParams params) {
        return new StatusResult();
    }

    public FeaturesStates getFeaturesStates() {
        return new FeaturesStates();
    }

    public void releaseLicense(AsyncParams params) {
    }

    public LicenseDefinition getDefinition() {
        return _definition;
    }

    /** A fixed placeholder, derived from nothing. */
    public static String getMachineId() {
        return "NO-MACHINE-ID";
    }

    public static class StatusResult {
        public LicenseStatus getStatus() {
            return LicenseStatus.NO_LICENSE;
        }
    }
}
