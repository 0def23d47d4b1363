package com.ellelia.simulator;

import com.ellelia.api.loadtest.LoadTestUtil;
import com.ellelia.api.loadtest.QOSUtil;
import com.ellelia.api.loadtest.output.GenericOutputAttributes;
import com.ellelia.api.loadtest.output.LoadTestOutput;
import com.ellelia.api.loadtest.output.LoadTestResultSet;
import com.ellelia.monitor.custom.CustomMonitor;
import com.ellelia.monitor.jmx.JMXAgent;
import com.ellelia.monitor.jmx.JMXMonitor;
import com.ellelia.monitor.output.MonitorGroupOutput;
import com.ellelia.monitor.pdh.PdhPerfMon;
import com.ellelia.scripting.ScriptingStartup;
import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.jython.JythonCode;
import com.ellelia.scripting.jython.JythonUtil;
import com.ellelia.simulator.api.ComponentEvent;
import com.ellelia.simulator.api.ComponentEventManager;
import com.ellelia.simulator.api.PrivateContext;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.simulator.example.LoopbackHitRunnable;
import com.ellelia.simulator.graph.Key;
import com.ellelia.simulator.graph.KeySet;
import com.ellelia.simulator.graph.LinearInterpolator;
import com.ellelia.simulator.monitor.ProfileSnapshot;
import com.ellelia.simulator.output.LoadTestOutputImpl;
import com.ellelia.simulator.output.OutputSnapshot;
import com.ellelia.snmp.SNMPAgent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import junit.framework.TestCase;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Load test runs on the local instance against a loopback HTTP server.
 */
public class SimulatorRunTest extends TestCase
{
	public void testRunOnLocalInstanceWithLiveOutput() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		run.scenario.setDurationSec(2);
		run.sim.start();
		assertEquals(30, run.sim.getState());
		Thread.sleep(700);
		ProfileSnapshot ps = run.sim.getSnapshot().getInstanceSnapshots().get(0).getProfileSnapshots().get(0);
		assertEquals(run.profile.getID(), ps.getID());
		assertEquals(4, ps.getAgentCount());
		run.waitStopped(30);

		assertEquals(50, run.sim.getState());
		assertTrue(run.observed.contains("localhost: Instance localhost started."));
		long snapshotHits = 0;
		for (Object o : run.observed) {
			if (o instanceof OutputSnapshot) {
				snapshotHits += ((OutputSnapshot) o).getHits();
			}
		}
		LoadTestOutput out = new LoadTestOutputImpl(run.sim.getOutput());
		long hits = out.getTotalHitCount();
		assertTrue(hits > 10);
		assertEquals(hits, snapshotHits);
		assertEquals(0, out.getTotalFailureCount());
		assertTrue(hits <= run.served.get());
	}

	public void testResultsOfARun() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		run.run(1);
		LoadTestOutput out = new LoadTestOutputImpl(run.sim.getOutput());
		long runs = 0;
		LoadTestResultSet rows = out.getMergedOutput();
		while (rows.hasNextRow()) {
			Map row = rows.nextRow();
			assertEquals("GET /", row.get(GenericOutputAttributes.TEST_NAME));
			runs += ((Long) row.get(GenericOutputAttributes.RUN_COUNT)).longValue();
		}
		assertEquals(out.getTotalHitCount(), runs);
		assertEquals(runs, out.getHits().size());
		assertEquals(Arrays.asList(run.profile.getName()), out.getProfileNames());
		assertEquals(Arrays.asList("localhost"), out.getMachineNames());
		assertTrue(out.getStartTime().before(out.getStopTime()));
		try {
			out.getHitCount(new Vector<String>(Arrays.asList("nobody")), null);
			fail();
		} catch (IllegalArgumentException e) {
			// verified forms refuse unknown names
		}
		assertEquals(0, out.getHitCountUnverified(new Vector<String>(Arrays.asList("nobody")), null));

		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new AccuracyEstimator().estimate(run.cfg, run.sim.getOutput(), run.scenario);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString(), printed.toString().startsWith("Total: Scheduled=40.0 Ran=" + runs + " "));
	}

	public void testQualityOfService() throws Exception
	{
		LoadTestRun ok = new LoadTestRun(200, null);
		ok.run(1);
		LoadTestOutput out = new LoadTestOutputImpl(ok.sim.getOutput());
		assertTrue(QOSUtil.testLoss(out, 0).getStatus());
		assertTrue(QOSUtil.testLatency(out, 2000).getStatus());
		assertTrue(QOSUtil.testServerTime(out, 2000).getStatus());
		assertFalse(QOSUtil.testThroughput(out, 1000).getStatus());
		assertEquals(Boolean.TRUE, ok.scenario.determineSuccess());
		ok.scenario.updateStatus(ok.scenario.determineSuccess());
		assertEquals(1, ok.scenario.getRunStatus());

		LoadTestRun failing = new LoadTestRun(500, null);
		failing.run(1);
		out = new LoadTestOutputImpl(failing.sim.getOutput());
		assertEquals(out.getTotalHitCount(), out.getTotalFailureCount());
		assertFalse(QOSUtil.testLoss(out, 0).getStatus());
		assertEquals(1, out.getCurrentErrorSet().size());
		assertEquals("HTTP 500", out.getCurrentErrorSet().getMessage(0));
	}

	public void testHitsPerMinuteModeAndRampUp() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		run.scenario.setControlledParameter(1);
		run.scenario.setInvocationMode(Scenario.HITS_PER_MINUTE);
		KeySet keys = new KeySet();
		keys.addKey(new Key(0, 600));
		SimpleStaticAgentScheduler agents = (SimpleStaticAgentScheduler) run.scenario
			.getInstanceScenario(InstanceInfo.createMasterInstance()).getProfileScheduler().getAgentScheduler();
		agents.setInterpolator(new LinearInterpolator(agents.getInterpolator().getID(), keys));
		assertTrue(run.cfg.checkAgainstLicense().isSuccess());
		run.run(3);
		long hits = new LoadTestOutputImpl(run.sim.getOutput()).getTotalHitCount();
		assertTrue("hits " + hits, hits >= 20 && hits <= 40);

		try {
			LoadTestUtil.setProfileRampUpTimes("nobody", new long[] { 0 });
			fail();
		} catch (Exception e) {
			assertEquals("Profile nobody not found.", e.getMessage());
		}

		run = new LoadTestRun(200, null);
		LoadTestUtil.setProfileRampUpTimes(run.profile.getName(), new long[] { 0, 60000, 60000 });
		run.run(2);
		hits = new LoadTestOutputImpl(run.sim.getOutput()).getTotalHitCount();
		assertTrue("hits " + hits, hits >= 25 && hits <= 55);
	}

	public void testStopEarly() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		run.scenario.setDurationSec(60);
		run.sim.start();
		Thread.sleep(500);
		long start = System.currentTimeMillis();
		run.sim.stopAndWait();
		assertEquals(50, run.sim.getState());
		assertTrue(System.currentTimeMillis() - start < 15000);
		run.sim.stopAndWait();
		assertEquals(50, run.sim.getState());
		run.http.stop(0);

		run = new LoadTestRun(200, null);
		run.cfg.setStopSequenceConfig(new StopSequenceConfig(StopSequenceConfig.FORMAL_STOP));
		run.scenario.setDurationSec(60);
		run.sim.start();
		Thread.sleep(500);
		run.sim.stopGentle();
		run.sim.stopForced();
		run.sim.waitStop();
		assertEquals(50, run.sim.getState());
		assertTrue(new LoadTestOutputImpl(run.sim.getOutput()).getTotalHitCount() > 0);
		run.http.stop(0);
	}

	/** Posts a stop request after its fifth hit. */
	public static class StoppingRunnable extends LoopbackHitRunnable
	{
		static int hits;

		public StoppingRunnable()
		{
		}

		public StoppingRunnable(String url)
		{
			super(url);
		}

		public SimRunnable prototype()
		{
			return new StoppingRunnable(url);
		}

		public SimRunnableOutput run(PrivateContext context) throws InterruptedException
		{
			if (++hits == 5) {
				((ComponentEventManager) context.get("event.manager")).postEvent(new ComponentEvent(1, "enough"));
			}
			return super.run(context);
		}
	}

	public void testStopRequestedByComponent() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, new StoppingRunnable());
		long start = System.currentTimeMillis();
		run.run(60);
		assertEquals(50, run.sim.getState());
		assertTrue(System.currentTimeMillis() - start < 20000);
	}

	public void testMonitorsDuringRun() throws Exception
	{
		final OID uptime = new OID("1.3.6.1.2.1.1.3.0");
		final Snmp responder = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
		responder.addCommandResponder(new CommandResponder() {
			public void processPdu(CommandResponderEvent event) {
				PDU pdu = (PDU) event.getPDU().clone();
				pdu.setType(PDU.RESPONSE);
				pdu.set(0, new VariableBinding(uptime, new TimeTicks(4242)));
				try {
					event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
						event.getSecurityName(), event.getSecurityLevel(), pdu, event.getMaxSizeResponsePDU(), event.getStateReference(), null);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				event.setProcessed(true);
			}
		});
		responder.listen();
		int port = ((UdpAddress) responder.getMessageDispatcher().getTransportMappings().iterator().next().getListenAddress()).getPort();

		LoadTestRun run = new LoadTestRun(200, null);
		JMXMonitor jmx = new JMXMonitor();
		jmx.setAgent(new JMXAgent("heap", "", "java.lang:type=Memory", new Vector<String>(Arrays.asList("HeapMemoryUsage"))));
		run.cfg.getMonitorContainer().addMonitor(jmx);
		run.cfg.getMonitorContainer().addMonitor(new SNMPAgent("uptime", "127.0.0.1", port, "public", new Vector<String>(Arrays.asList(uptime.toString()))));
		PdhPerfMon pdh = new PdhPerfMon();
		pdh.setName("pdh");
		run.cfg.getMonitorContainer().addMonitor(pdh);
		try {
			run.run(1);
		} finally {
			responder.close();
		}
		LoadTestOutput out = new LoadTestOutputImpl(run.sim.getOutput());
		MonitorGroupOutput.Sample heap = (MonitorGroupOutput.Sample) out.getMonitorOutputs("heap").get(0);
		assertTrue(heap.values.get("HeapMemoryUsage.used").longValue() > 0);
		MonitorGroupOutput.Sample snmp = (MonitorGroupOutput.Sample) out.getMonitorOutputs("uptime").get(0);
		assertNull(snmp.error);
		assertEquals(4242L, snmp.values.get(uptime.toString()).longValue());
		assertTrue(out.getMonitorOutputs("pdh").isEmpty());
	}

	public void testRemoteInstanceIsUnavailable() throws Exception
	{
		LoadTestRun run = new LoadTestRun(200, null);
		InstanceInfo remote = new InstanceInfo("127.0.0.1", 9999);
		run.cfg.attemptAddInstance(remote);
		assertNotNull(run.scenario.getInstanceScenario(remote));
		run.run(1);
		assertEquals(0, run.cfg.getActiveInstance(remote).getState());
		assertTrue(new LoadTestOutputImpl(run.sim.getOutput()).getTotalHitCount() > 0);
	}

	public void testScriptedStopAndMonitor() throws Exception
	{
		ScriptingStartup.start();
		JythonUtil.initializeJython();
		JythonCode code = new JythonCode("from com.ellelia.api.loadtest import QOSUtil\n"
			+ "def stop(output, snapshot, context=None):\n    return QOSUtil.testThroughput(output, 1).getStatus()\n"
			+ "def seven(context=None):\n    return 7\n");
		LoadTestRun run = new LoadTestRun(200, null);
		run.cfg.getStopMonitor().setUserMethod(new UserMethod(code, code.getMethodIdentifier("stop")));
		run.cfg.getMonitorContainer().addMonitor(new CustomMonitor("seven", new UserMethod(code, code.getMethodIdentifier("seven"))));
		long start = System.currentTimeMillis();
		run.run(60);
		assertEquals(50, run.sim.getState());
		assertTrue(System.currentTimeMillis() - start < 20000);
		MonitorGroupOutput.Sample seven = (MonitorGroupOutput.Sample) new LoadTestOutputImpl(run.sim.getOutput()).getMonitorOutputs("seven").get(0);
		assertEquals(7, seven.values.get("seven").intValue());
	}
}
