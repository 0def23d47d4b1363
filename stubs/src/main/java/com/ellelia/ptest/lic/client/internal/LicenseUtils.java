/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: licence key helpers.
 */
package com.ellelia.ptest.lic.client.internal;

import com.ellelia.ptest.lic.client.LicenseFeature;

public class LicenseUtils {
    public static String createCustomEditionFeatureKey(LicenseFeature feature) {
        return "license.custom_edition_feature." + feature.getName();
    }
}
