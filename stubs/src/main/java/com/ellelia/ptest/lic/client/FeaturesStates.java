/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: the licence states of features; every feature is unlicensed.
 */
package com.ellelia.ptest.lic.client;

public class FeaturesStates {
    public LicenseStatus getState(LicenseFeature feature) {
        return LicenseStatus.NO_LICENSE;
    }
}
