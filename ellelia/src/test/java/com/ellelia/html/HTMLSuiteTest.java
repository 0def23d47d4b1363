package com.ellelia.html;

import java.io.File;

import com.ellelia.net.DefaultURLEncodingPreferenceProvider;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.DefaultFeatureProvider;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Runs the HTML tests that live beside the main code, on the data files under
 * src/test/resources/com/ellelia/html.
 */
public class HTMLSuiteTest extends TestCase {

    public static Test suite() throws Exception {
        File data = new File(HTMLSuiteTest.class.getResource("test.asp").toURI()).getParentFile();
        System.setProperty("test.root", data.getParentFile().getParentFile().getParent());
        TestSuite suite = new TestSuite();
        suite.addTest(BeginAnchorTest.suite());
        suite.addTest(HTMLReaderTest.suite());
        suite.addTest(HTMLDataReaderTest.suite());
        suite.addTest(FileEncodingProviderImplTest.suite());
        // FileEncodingProviderImplTest installs its own providers; the defaults come back after.
        return new TestSetup(suite) {
            protected void tearDown() {
                AppFeatureProvider.setProvider(new DefaultFeatureProvider());
                URLUtil.setURLEncodingPreferenceProvider(new DefaultURLEncodingPreferenceProvider());
            }
        };
    }
}
