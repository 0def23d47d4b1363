package com.ellelia.util;

import junit.framework.TestCase;

public class AppFeatureProviderTest extends TestCase {

    public void testAddedFeatureComesBack() {
        AppFeatureProvider.setProvider(new DefaultFeatureProvider());
        StringBuffer feature = new StringBuffer("f");
        AppFeatureProvider.addAppFeature(feature);
        assertSame(feature, AppFeatureProvider.getAppFeature(StringBuffer.class));
        assertSame(feature, AppFeatureProvider.getAppFeature(CharSequence.class.getName()));
        assertNull(AppFeatureProvider.getAppFeature(Integer.class));
        AppFeatureProvider.removeAppFeature(feature);
        assertNull(AppFeatureProvider.getAppFeature(StringBuffer.class));
    }
}
