package com.ellelia.simulator;

import com.ellelia.monitor.jmx.JMXAgent;
import com.ellelia.monitor.output.MonitorGroupOutput;
import com.ellelia.simulator.component.archive.ComponentFactory;
import com.ellelia.simulator.component.dependency.ComponentDependency;
import com.ellelia.simulator.component.dependency.ComponentDependencySource;
import com.ellelia.simulator.component.dependency.ComponentDependencyVersion;
import com.ellelia.simulator.graph.Interpolator;
import com.ellelia.simulator.graph.Key;
import com.ellelia.simulator.graph.KeySet;
import com.ellelia.simulator.graph.LinearInterpolator;
import com.ellelia.tcm.TCMLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * Schedules, editing, saving and licence limits of a simulator configuration.
 */
public class ConfigurationTest extends TestCase
{
	private static LinearInterpolator curve(String id, double... xy)
	{
		KeySet keys = new KeySet();
		for (int i = 0; i < xy.length; i += 2) {
			keys.addKey(new Key(xy[i], xy[i + 1]));
		}
		return new LinearInterpolator(id, keys);
	}

	public void testSchedules() throws Exception
	{
		LinearInterpolator ramp = curve("ramp", 10, 100, 0, 0);
		assertEquals(0f, ramp.getValue(-5));
		assertEquals(50f, ramp.getValue(5));
		assertEquals(100f, ramp.getValue(60));
		assertEquals(0f, curve("none").getValue(3));
		assertEquals(130, Interpolator.getCombinedMaximum(new Vector<Interpolator>(Arrays.asList(ramp, curve("flat", 0, 30)))));

		SimpleStaticProfileScheduler ps = new SimpleStaticProfileScheduler(new SimpleStaticAgentScheduler(curve("agents", 0, 8)));
		ps.addProfile("light", curve("light", 0, 1));
		ps.addProfile("heavy", curve("heavy", 0, 3));
		assertEquals(2, ps.getNumAgents("light", 5f, new Vector()));
		assertEquals(6, ps.getNumAgents("heavy", 5f, new Vector()));

		int[] drawn = new RandomStaticProfileScheduler().getProfileAgents(10, new float[] { 0.25f, 0.75f });
		assertEquals(10, drawn[0] + drawn[1]);
	}

	public void testEditSaveAndLoad() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		run.http.stop(0);
		SimulatorConfiguration cfg = run.cfg;
		cfg.attemptAddProfile(AgentGroupFactory.createNamedProfile("second", cfg));
		cfg.attemptAddScenario(new ScenarioFactory().createNamedScenario("mine", cfg));
		try {
			cfg.attemptAddProfile(AgentGroupFactory.createNamedProfile("second", cfg));
			fail();
		} catch (SimulatorConfigurationException e) {
			// names are unique
		}
		InstanceInfo remote = new InstanceInfo("127.0.0.1", 9999);
		remote.getInstanceNetworkConfig().getAddresses().add("127.0.0.2");
		cfg.attemptAddInstance(remote);
		cfg.attemptRenameInstance(remote, "127.0.0.1", 9998);
		assertEquals("[127.0.0.2]", cfg.getInstance("127.0.0.1:9998").getInstanceNetworkConfig().getAddresses().toString());
		cfg.attemptDisableInstance(cfg.getInstance("127.0.0.1:9998"));
		cfg.attemptModifyProfile(cfg.getProfile("second"), "second", "renamed");
		assertNotNull(((SimpleStaticProfileScheduler) cfg.getScenario("mine").getProfileScheduler()).getInterpolator("renamed"));
		cfg.getScenario("mine").setDurationSec(42);
		assertEquals(42, CopyUtil.copy(cfg.getScenario("mine")).getDurationSec());
		cfg.getMonitorContainer().addMonitor(new JMXAgent("heap", "", "java.lang:type=Memory", new Vector<String>(Arrays.asList("HeapMemoryUsage"))));
		cfg.updateChecksum();
		assertFalse(cfg.isDirty());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
		cfg.writeOn(out);
		out.flush();
		SimulatorConfiguration cfg2 = SimulatorConfiguration.readFrom(
			new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null, new SimulatorPreferences(null));
		assertEquals(cfg.getProfileIDs(), cfg2.getProfileIDs());
		assertEquals(42, cfg2.getScenario("mine").getDurationSec());
		assertEquals(cfg.getScenarios().size(), cfg2.getScenarios().size());
		assertNotNull(cfg2.getInstance("127.0.0.1:9998"));
		MonitorGroupOutput.Sample heap = cfg2.getMonitorContainer().getMonitors().next().collect().getSamples().get(0);
		assertEquals("heap", heap.monitorName);
		assertTrue(heap.values.get("HeapMemoryUsage.used").longValue() > 0);

		cfg2.setComponentFactory(new ComponentFactory(cfg.getPrototype()));
		ByteArrayOutputStream bytes2 = new ByteArrayOutputStream();
		out = new ObjectSerializationOutputStream(bytes2);
		cfg2.writeOn(out);
		out.flush();
		assertTrue(Arrays.equals(bytes.toByteArray(), bytes2.toByteArray()));
	}

	public void testRemoveJMXAgentAddedBare()
	{
		MonitorContainer mc = new MonitorContainer();
		JMXAgent agent = new JMXAgent("heap", "", "java.lang:type=Memory", new Vector<String>(Arrays.asList("HeapMemoryUsage")));
		mc.addMonitor(agent);
		mc.removeMonitor(agent);
		assertTrue(mc.isEmpty());
	}

	public void testPreferencesKeepDependencySources() throws Exception
	{
		ComponentDependency dep = new ComponentDependency();
		dep.setType("http");
		dep.setCdVersion(new ComponentDependencyVersion());
		SimulatorPreferences prefs = new SimulatorPreferences(null);
		prefs.getComponentPrefs().addDependencySource(new ComponentDependencySource(dep, "deps"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
		prefs.writeOn(out);
		out.flush();
		Vector sources = SimulatorPreferences.readFrom(
			new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null).getComponentPrefs().getDependencySources();
		assertEquals(1, sources.size());
		assertEquals(dep, ((ComponentDependencySource) sources.get(0)).getComponentDependency());
	}

	public void testDependencyWithoutVersionSavesAndLoads() throws Exception
	{
		ComponentDependency dep = new ComponentDependency();
		dep.setType("http");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
		dep.writeOn(out);
		out.flush();
		assertEquals(dep, ComponentDependency.readFrom(new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
	}

	public void testLicenceLimits() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		run.http.stop(0);
		SimpleStaticAgentScheduler agents = (SimpleStaticAgentScheduler) run.scenario
			.getInstanceScenario(InstanceInfo.createMasterInstance()).getProfileScheduler().getAgentScheduler();
		agents.setInterpolator(curve(agents.getInterpolator().getID(), 0, 1001));
		assertEquals("Too many agents.", run.cfg.checkAgainstLicense().getErrSummary());
		agents.setInterpolator(curve(agents.getInterpolator().getID(), 0, 0));
		String cannotRun = "Cannot run the scenario \"" + run.scenario.getName() + "\":\n The maximum ";
		assertEquals(cannotRun + "agent count is zero.", run.cfg.checkAgainstLicense().getErrSummary());
		run.scenario.setControlledParameter(1);
		agents.setInterpolator(curve(agents.getInterpolator().getID(), 0, 101));
		assertEquals("Too high hit per second rate.", run.cfg.checkAgainstLicense().getErrSummary());
		agents.setInterpolator(curve(agents.getInterpolator().getID(), 0, 100));
		assertTrue(run.cfg.checkAgainstLicense().isSuccess());
		agents.setInterpolator(curve(agents.getInterpolator().getID(), 0, 0));
		assertEquals(cannotRun + "hit per second rate is zero.", run.cfg.checkAgainstLicense().getErrSummary());

		SimulatorConfiguration unlicensed = new SimulatorConfiguration(null, null, new SimDefaultOptions(), new SimulatorPreferences(null));
		assertTrue(unlicensed.getProfiles().isEmpty());
		assertFalse(unlicensed.checkAgainstLicense().isSuccess());
	}

	public void testScriptContext()
	{
		ScriptContext ctx = new ScriptContext();
		ctx.put("hits", Integer.valueOf(3));
		assertEquals(Integer.valueOf(3), ctx.get("hits"));
		assertSame(ctx, ctx.getNamedContext(ctx.getContextName()));
		assertNull(ctx.getContextContaining("misses"));
	}

	public void testSharedConfigurationLocationsAreOff()
	{
		assertFalse(BaseLocationFactory.getLocation("a.txt") instanceof TCMLocation);
		assertNull(TCMLocation.create("a.txt", null));
	}

	public void testControls() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		run.http.stop(0);
		assertNotNull(run.scenario.createControl());
		assertNotNull(run.profile.createControl());
		assertNotNull(InstanceInfo.createMasterInstance().createControl());
	}
}
