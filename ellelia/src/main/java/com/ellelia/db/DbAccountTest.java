/*
 * JUnit tests for DbAccount. One saves the account's local settings to a properties file beside
 * the test class and reads the file back. It expects driver, URL, username and flag as plain text
 * but the password Base64-encoded, under the same keys DbAccountPropertyReader reads. The other
 * test checks which settings an account needs before it counts as ready.
 */
package com.ellelia.db;

import com.ellelia.net.URLUtil;
import com.ellelia.test.TestCase;
import com.ellelia.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DbAccountTest extends TestCase {
    public DbAccountTest(String name) {
        super(name);
    }

    public void testExportDbConfigSettings() throws Exception {
        // Set up the file used in this test.
        URL url = getClass().getResource("");
        assertNotNull(url);
        String fixedURL = URLUtil.fixURL(url.toString());
        // Strips the file URL scheme and turns %20 back into spaces so the string works as a local
        // path; other percent escapes are left as they are.
        fixedURL = fixedURL.replaceFirst("file:///", "");
        fixedURL = fixedURL.replaceAll("%20", " ");
        File dirFile = new File(fixedURL);
        File propertiesFile = new File(dirFile + File.separator + "dbprops.properties");
        // The file must not exist yet, so a leftover from an earlier run fails the test instead of
        // being read.
        assertFalse(propertiesFile.exists());

        DbAccount account = new DbAccount();
        DbConfigSettings local = account.getLocalDbConfigSettings();
        local.setDriver("my:driver");
        local.setUrl("my:url");
        local.setUsername("dbuser");
        local.setPassword("swordfish");
        local.setCloseConnection(false);
        account.attemptSaveProperties(propertiesFile);

        // Load the data from the created file in order to make sure it is what is expected.
        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
	        fis = new FileInputStream(propertiesFile);
        	properties.load(fis);
        } finally {
       		if (fis != null) {
       			fis.close();
       		}        	
        }
        assertEquals("my:driver", properties.getProperty("driver"));
        assertEquals("my:url", properties.getProperty("url"));
        assertEquals("dbuser", properties.getProperty("username"));
        // The saved password is decoded before comparing, since it is stored encoded.
        assertEquals("swordfish", new String(Base64.decode(properties.getProperty("password"))));
        assertEquals("false", properties.getProperty("close.connection"));

        // The file is removed so the next run's existence check passes; if deletion fails, removal
        // is deferred to JVM exit.
        propertiesFile.delete();
        if (propertiesFile.exists()) {
            // The file could not be deleted. Attempt to delete the file when the JVM exits.
            System.out.println("try deleting it upon exiting JVM");
            propertiesFile.deleteOnExit();
        }
    }

	public void testIsReady() throws Exception {
		DbAccount account = new DbAccount();
		assertFalse(account.isReady());

		DbConfigSettings local = account.getLocalDbConfigSettings();
		local.setDriver("foo");
		assertFalse(account.isReady());

		local.setUrl("moo");
		// Driver plus URL is enough for readiness; username, password and the flag are not needed,
		// and adding them keeps the account ready.
		assertTrue(account.isReady());

		local.setUsername("me");
		local.setPassword("secret");
		local.setCloseConnection(false);
		assertTrue(account.isReady());
	}

	public static Test suite() {
		return new TestSuite(DbAccountTest.class);
	}

	public static void main(String args[]) {
		TestCase.start(DbAccountTest.class, args);
	}
}
