/*
 * Callback deciding whether a given feature object counts as valid.
 */
package com.ellelia.util;

public interface ValidFeaturesDiscriminator {

    public boolean isValidFeature(Object aFeature);
    
}
