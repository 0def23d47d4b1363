/*
 * Checks that getUrlUsables collapses the repeated entries of the test.urls fixture, which getFile
 * from the TestCase base class locates, into one URLUsable.
 */
package com.ellelia.tool;

import com.ellelia.test.TestCase;

import java.io.File;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class URLFileLoaderTest extends TestCase {
    public URLFileLoaderTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /** Test to make sure that reading a .urls file doesn't result
     * in duplicate entries
     */
    public void testDuplicateUrls() throws Exception {
        File test = getFile("test.urls");
        // A null result means the file failed the extension check, failed to parse, or held no URL
        // entries.
        Vector urls = URLFileLoader.getUrlUsables(test.getAbsolutePath());
        assertTrue("Unable to read urls file", urls != null);
        // Expecting exactly 1 assumes every line of test.urls yields usables that are equal to one
        // another.
        assertTrue("Duplicate entries added when reading .urls file", urls.size() == 1);
    }
    
   /**
    * Creates a TestSuite containing this test.
    */
    public static Test suite() {
        return new TestSuite(URLFileLoaderTest.class);
    }

    /**
     * Delegates to the base class start helper so the test can run outside a suite.
     */
    public static void main(String args[]) {
        start(URLFileLoaderTest.class, args);
    }
}
