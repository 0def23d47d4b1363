/*
 * Receives a callback for each feature object that is added or removed.
 */
package com.ellelia.app;

public interface FeatureListener {
    public void addedFeature(Object feature);
    
    public void removedFeature(Object feature);
}
