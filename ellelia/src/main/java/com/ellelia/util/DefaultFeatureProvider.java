/*
 * Keeps an optional FileEncodingProvider and an ordered list of feature objects, and answers each
 * lookup with the first stored feature that is an instance of the requested class.
 */
package com.ellelia.util;

import java.util.Vector;

/**
 * Default implementation of <code>FeatureProvider</code>.
 */
public class DefaultFeatureProvider implements FeatureProvider {
    
    private FileEncodingProvider fep = null;
    
    public FileEncodingProvider getFileEncodingProvider() {
        return fep;
    }
    
    public void setFileEncodingProvider(FileEncodingProvider provider) {
        fep = provider;
    }
    
    /**
     * Insertion order decides which feature wins when several match. Duplicates are allowed, and
     * removeAppFeature drops only the first equal entry.
     */
    private Vector<Object> features = new Vector<Object>();

    /**
     * Looks the named class up and returns the first added feature of that class, or null.
     */
    public Object getAppFeature(String name) {
        try {
            // An unknown class name yields null rather than an exception.
            return getAppFeature(Class.forName(name));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }    

    public <T> T getAppFeature(Class<T> cls) {
        for (Object feature : features) {
            if (cls.isInstance(feature))
                return cls.cast(feature);
        }
        return null;
    }

    public void addAppFeature(Object impl) {
        // Nulls are ignored, so the search loop never meets a null entry.
        if (impl != null)
            features.add(impl);
    }

    public void removeAppFeature(Object impl) {
        features.remove(impl);
    }    
}
