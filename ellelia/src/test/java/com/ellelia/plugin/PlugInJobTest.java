package com.ellelia.plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import com.ellelia.app.App;
import com.ellelia.app.EmptyApp;

import junit.framework.TestCase;

/**
 * Loads the plug-ins of a jar built here.
 */
public class PlugInJobTest extends TestCase {

    public void testLoadPlugInsFromJar() throws Exception {
        File jar = File.createTempFile("plugins", ".jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        String entry = HelloPlugIn.class.getName().replace('.', '/') + ".class";
        out.putNextEntry(new ZipEntry(entry));
        InputStream in = getClass().getClassLoader().getResourceAsStream(entry);
        out.write(in.readAllBytes());
        in.close();
        out.close();
        PlugInSet set = PlugIn.loadPlugIns(jar, null);
        PlugIn plugIn = set.findPlugIn(HelloPlugIn.class.getName());
        assertEquals("Hello version 3", plugIn.toString());
        assertEquals(jar, plugIn.getJarFile());
    }

    public void testManagerWithoutPreferencesHasAnEmptySet() {
        try {
            assertTrue(new PlugInManager(new EmptyApp()).isReadyToExit());
        } finally {
            App.setApp(null);
        }
    }

    public void testJavaVersionWithoutDot() {
        String version = System.getProperty("java.version");
        try {
            System.setProperty("java.version", "21");
            new HelloPlugIn().verify1_2();
            System.setProperty("java.version", "1.1.8");
            try {
                new HelloPlugIn().verify1_2();
                fail("1.1 is older than 1.2");
            } catch (PlugInNotCompatibleException e) {
                // expected
            }
        } finally {
            System.setProperty("java.version", version);
        }
    }
}
