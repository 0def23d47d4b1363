package com.ellelia.preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;
import com.ellelia.util.ProgressMonitor;

import junit.framework.TestCase;

public class PreferencesTest extends TestCase {

    protected void tearDown() {
        App.setApp(null);
    }

    public void testSavedPreferencesLoadBackAndMissingOnesTakeDefaults() throws Exception {
        HostApp app = new HostApp();
        File file = File.createTempFile("prefs", ".dat");
        app.getPreferences().save(file);
        assertTrue(file.length() > 0);

        HostApp other = new HostApp();
        other.preferencesFile = file;
        HostApp.HostPreferences prefs = (HostApp.HostPreferences) other.getPreferences();
        prefs.width = 1;
        assertTrue(prefs.initialize());
        assertEquals(app.getPreferences().getLocale(), prefs.getLocale());

        file.delete();
        assertFalse(prefs.initialize());
        assertEquals(800, prefs.width);
    }

    public void testDefaultEditorBeautifyFollowsItsSetting() {
        DefaultBeautifyPreferenceProvider beautify = new DefaultBeautifyPreferenceProvider();
        assertEquals(beautify.getBeautifyEditor(), beautify.shouldBeautifyEditor(1));
    }

    public void testImportCopiesTheClasspathAndItsClassesLoad() throws Exception {
        File jar = File.createTempFile("extra", ".jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new JarEntry("extra/readme.txt"));
        out.write("hello".getBytes());
        out.close();
        final DefaultSystemPropertiesPreferenceProvider target = new DefaultSystemPropertiesPreferenceProvider();
        PreferenceProvider to = new DefaultPreferenceProvider() {
            public SystemPropertiesPreferenceProvider getSystemPropertiesPreferenceProvider() {
                return target;
            }
        };
        Vector classpath = new Vector();
        classpath.add(jar.getAbsolutePath());
        AppPreferenceProvider.getSystemPropertiesPreferenceProvider().setClasspath(classpath);
        final Vector tasks = new Vector();
        ProgressMonitor monitor = (ProgressMonitor) java.lang.reflect.Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {ProgressMonitor.class},
            (proxy, method, args) -> {
                if (method.getName().equals("subTask")) tasks.add(args[0]);
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });
        PreferenceProviderUtil.copyPreferences(AppPreferenceProvider.getProvider(), to, monitor);
        assertEquals(classpath, target.getClasspath());
        assertTrue(tasks.contains(PreferencesConstants.get("importing.system.properties.preferences")));

        target.loadClasses();
        assertNotNull(target.getClassLoader().getResource("extra/readme.txt"));
        AppPreferenceProvider.getSystemPropertiesPreferenceProvider().setClasspath(null);
        jar.delete();
    }
}
