package com.ellelia.simulator;

import com.ellelia.app.App;
import com.ellelia.simulator.component.ComponentPreferences;
import com.ellelia.simulator.component.archive.ComponentArchive;
import com.ellelia.simulator.component.archive.ComponentArchiveException;
import com.ellelia.simulator.component.archive.ComponentArchiveLocation;
import com.ellelia.simulator.component.archive.ComponentArchiveProcessor;
import com.ellelia.simulator.component.archive.ComponentDeployment;
import com.ellelia.simulator.component.archive.ComponentDeploymentOutput;
import com.ellelia.simulator.component.archive.ComponentFactory;
import com.ellelia.simulator.component.archive.JarComponentClassLoader;
import com.ellelia.simulator.component.dependency.ComponentDependency;
import com.ellelia.simulator.component.dependency.ComponentDependencyBuilder;
import com.ellelia.simulator.example.HeadlessRun;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import junit.framework.TestCase;

/**
 * Deploying a component archive and loading its runnable.
 */
public class ComponentArchiveTest extends TestCase
{
	public void testDeployArchiveAndLoadRunnable() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		run.http.stop(0);
		File archive = HeadlessRun.packComponent(new File(run.root, "hit.jar"));
		ComponentArchiveLocation loc = new ComponentArchiveLocation(run.cfg);
		loc.setJarFilePath(archive);
		ComponentPreferences prefs = new SimulatorPreferences(null).getComponentPrefs();
		ComponentDeployment cd = new ComponentArchiveProcessor().deployArchive(new ComponentArchive(loc), prefs);

		File componentDir = new File(run.root, "lt-components/main/loopback-hit");
		assertEquals(new File(componentDir, "deploy").getCanonicalFile(), cd.getDeploymentDir().getCanonicalFile());
		assertTrue(new File(componentDir, "deploy/lib/loopback-hit.jar").isFile());
		assertTrue(new File(componentDir, "component.jar").isFile());

		ComponentFactory cf = new ComponentFactory(loc, cd, run.cfg, null);
		assertEquals("com.ellelia.simulator.example.LoopbackHitRunnable", cf.getComponent().getClass().getName());
		assertTrue(cf.getComponent().getClass().getClassLoader() instanceof JarComponentClassLoader);
	}

	public void testDependencyBuildDateReadsUnderAnotherLocale() throws Exception
	{
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			String dd = "<lt-dependency-descriptor><dependency-name>http</dependency-name><location>.</location>"
				+ "<build-date>Jan 12, 2005</build-date></lt-dependency-descriptor>";
			ComponentDependency dep = new ComponentDependencyBuilder().buildDependency(new ByteArrayInputStream(dd.getBytes("UTF-8")));
			assertEquals(new GregorianCalendar(2005, 0, 12).getTime(), dep.getCdVersion().getBuildDate());
		} finally {
			Locale.setDefault(locale);
		}
	}

	public void testJarResourceURLOpens() throws Exception
	{
		File jar = File.createTempFile("res", ".jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("conf/a.txt"));
		out.write('x');
		out.close();
		Vector<File> jars = new Vector<File>();
		jars.add(jar);
		URL url = new JarComponentClassLoader(null, jars, new Vector<String>()).getResource("conf/a.txt");
		InputStream in = url.openStream();
		assertEquals('x', in.read());
		in.close();
		jar.delete();
	}

	public void testArchiveWithoutDescriptorIsRefused() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		run.http.stop(0);
		File archive = new File(run.root, "empty.jar");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(archive));
		jar.putNextEntry(new JarEntry("readme.txt"));
		jar.close();
		ComponentArchiveLocation loc = new ComponentArchiveLocation(run.cfg);
		loc.setJarFilePath(archive);
		try {
			new ComponentArchiveProcessor().deployArchive(new ComponentArchive(loc), new SimulatorPreferences(null).getComponentPrefs());
			fail();
		} catch (ComponentArchiveException e) {
			// lt-jar.xml is required
		}
	}

	public void testHeadlessRunEndsOnABadArchive() throws Exception
	{
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp, HeadlessRun.class.getName(),
			"1", "200", "nope.jar").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(1, p.exitValue());
		} finally {
			p.destroyForcibly();
		}
	}

	public void testScanBuiltinArchives() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		run.http.stop(0);
		File builtin = new File(run.root, "lt-components/built-in");
		builtin.mkdirs();
		HeadlessRun.packComponent(new File(builtin, "a-good.jar"));
		new JarOutputStream(new FileOutputStream(new File(builtin, "b-broken.jar"))).close();
		HeadlessRun.packComponent(new File(builtin, "c-good.jar"));
		String installRoot = App.getInstallRoot();
		App.setInstallRoot(run.root.getPath());
		try {
			ComponentPreferences prefs = new SimulatorPreferences(null).getComponentPrefs();
			prefs.loadDeployments(false, false);
			assertEquals(3, prefs.getDeployments().size());
			ComponentDeploymentOutput last = (ComponentDeploymentOutput) prefs.getDeployments().lastElement();
			assertNull(last.getDeployment());
			assertNotNull(last.getException());
			assertEquals("loopback-hit", ((ComponentDeploymentOutput) prefs.getDeployments().get(0)).getDeployment()
				.getDescriptor().getComponentName());
		} finally {
			App.setInstallRoot(installRoot);
		}
	}
}
