package com.ellelia.simulator;

import com.ellelia.simulator.api.SimRunnableProperties;
import com.ellelia.simulator.example.LoopbackHitRunnable;
import com.ellelia.simulator.output.OutputSnapshot;
import com.ellelia.simulator.output.SimulationOutput;
import com.ellelia.simulator.output.raw.RawOutputConfiguration;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: a loopback HTTP server answering a given code and a simulator set up as the
 * example program sets it up, running the steady-load scenario of the default profile.
 */
class LoadTestRun implements Observer
{
	final AtomicInteger served = new AtomicInteger();
	final HttpServer http;
	final File root;
	final Simulator sim;
	final SimulatorConfiguration cfg;
	final Scenario scenario;
	final AgentGroup profile;
	final Vector<Object> observed = new Vector<Object>();

	LoadTestRun(final int httpCode, LoopbackHitRunnable runnable) throws Exception
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			served.incrementAndGet();
			exchange.sendResponseHeaders(httpCode, -1);
			exchange.close();
		});
		http.start();
		root = Files.createTempDirectory("sim-test").toFile();
		sim = new Simulator(true, new Application() {
			public Date getAppBuildDate() {
				return new Date();
			}

			public File getInstallRoot() {
				return root;
			}
		});
		if (runnable == null) {
			runnable = new LoopbackHitRunnable();
		}
		SimRunnableProperties props = new SimRunnableProperties();
		props.setProperty("url", url());
		runnable.setSaveableProperties(props);
		cfg = new SimulatorConfiguration(runnable, new SimpleLicense(), new SimDefaultOptions(), new SimulatorPreferences(null));
		cfg.setVersion("1");
		cfg.setRawOutputConfiguration(new RawOutputConfiguration());
		sim.setConfiguration(cfg);
		cfg.setSimulator(sim);
		sim.init();
		sim.setOutput(new SimulationOutput());
		sim.getOutputCollectionCoordinator().setSnapshotType(OutputSnapshot.class);
		sim.getOutputCollectionCoordinator().addObserver(this);
		profile = (AgentGroup) cfg.getProfiles().get(0);
		((RealTimeAgentCreator) profile.getAgentCreator()).setInvocationPeriodMs(100);
		scenario = cfg.getScenario(com.ellelia.gui.GuiConstants.get("steady.load"));
		cfg.setCurrentScenario(scenario);
	}

	String url()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void update(Observable o, Object arg)
	{
		observed.add(arg);
	}

	/**
	 * Starts the scenario for the given seconds and waits until the simulator has stopped.
	 */
	void run(int seconds) throws Exception
	{
		scenario.setDurationSec(seconds);
		assertNull(sim.canStart());
		sim.start();
		waitStopped(seconds + 30);
	}

	void waitStopped(int maxSeconds) throws Exception
	{
		long deadline = System.currentTimeMillis() + maxSeconds * 1000L;
		while (sim.getState() != 50 && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		http.stop(0);
	}

	private static void assertNull(Object o)
	{
		if (o != null) {
			throw new IllegalStateException(String.valueOf(o));
		}
	}
}
