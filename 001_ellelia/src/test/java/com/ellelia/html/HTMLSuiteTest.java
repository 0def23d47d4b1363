package com.ellelia.html;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Runs the first commit's HTML tests, which live beside the main code.
 */
public class HTMLSuiteTest extends TestCase {

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(BeginAnchorTest.suite());
        suite.addTest(HTMLReaderTest.suite());
        return suite;
    }
}
