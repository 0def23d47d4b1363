package com.ellelia.util;

/**
 * Default implementation of <code>FeatureProvider</code>.
 */
public class DefaultFeatureProvider implements FeatureProvider {
    
    /**
     * Null until setFileEncodingProvider is called.
     */
    private FileEncodingProvider fep = null;
    
    public FileEncodingProvider getFileEncodingProvider() {
        return fep;
    }
    
    public void setFileEncodingProvider(FileEncodingProvider provider) {
        fep = provider;
    }
    
    /**
     * No application features: both lookups always return null, and add and remove do nothing.
     */
    public Object getAppFeature(String name) {
        return null;
    }    

    public <T> T getAppFeature(Class<T> cls) {
    	return null;
    }

    public void addAppFeature(Object impl) {
    }

    public void removeAppFeature(Object impl) {
    }    
}
