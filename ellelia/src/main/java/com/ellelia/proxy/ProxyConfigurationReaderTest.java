package com.ellelia.proxy;

import com.ellelia.test.TestCase;

import java.io.FileNotFoundException;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Tests ProxyConfigurationReader with a bad configuration script url.
 * @see ProxyConfigurationReader
 */
public class ProxyConfigurationReaderTest extends TestCase   {

   public ProxyConfigurationReaderTest(String name) {
      super(name);
   }

   /**
    * This tests that a bad configuration script url throws a FileNotFoundException
    */
   public void testBadConfiguratonScriptURL() throws Exception {
	    FileNotFoundException fnfe = null;
	    try {
	      // This path does not exist, so the constructor must throw FileNotFoundException. Any
	      // other exception propagates and errors the test.
	      new ProxyConfigurationReader("file://c:\\some\\messed\\up\\path\\proxy.pac");
	    } catch (FileNotFoundException e) {
	      fnfe = e;
	    }
	    assertNotNull(fnfe);
   }

   public static Test suite() {
      return new TestSuite(ProxyConfigurationReaderTest.class);
   }

   public static void main(String[] args) {
      start(ProxyConfigurationReaderTest.class, args);
   }

}
