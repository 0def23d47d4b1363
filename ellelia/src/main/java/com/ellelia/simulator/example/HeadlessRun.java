package com.ellelia.simulator.example;

import com.ellelia.api.loadtest.QOSUtil;
import com.ellelia.api.loadtest.output.LoadTestOutput;
import com.ellelia.gui.GuiConstants;
import com.ellelia.simulator.AccuracyEstimator;
import com.ellelia.simulator.AgentGroup;
import com.ellelia.simulator.Application;
import com.ellelia.simulator.RealTimeAgentCreator;
import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.SimDefaultOptions;
import com.ellelia.simulator.SimpleLicense;
import com.ellelia.simulator.Simulator;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.SimulatorPreferences;
import com.ellelia.simulator.Status;
import com.ellelia.simulator.api.SimRunnableProperties;
import com.ellelia.simulator.component.archive.ComponentArchive;
import com.ellelia.simulator.component.archive.ComponentArchiveLocation;
import com.ellelia.simulator.component.archive.ComponentArchiveProcessor;
import com.ellelia.simulator.component.archive.ComponentDeployment;
import com.ellelia.simulator.component.archive.ComponentFactory;
import com.ellelia.simulator.output.LoadTestOutputImpl;
import com.ellelia.simulator.output.OutputSnapshot;
import com.ellelia.simulator.output.SimulationOutput;
import com.ellelia.simulator.output.raw.RawOutputConfiguration;
import com.ellelia.simulator.qos.QOSMetric;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Runs a small load test headless on this machine: virtual users of the default profile hit a
 * loopback HTTP server through a component archive deployed the way the simulator deploys
 * components, then the results, a loss check and the schedule accuracy are printed.
 *
 * Usage: HeadlessRun [seconds=5] [periodMs=200] [componentArchive.jar]
 * Without an archive, one is packed from LoopbackHitRunnable and HitOutput.
 */
public class HeadlessRun
{
	public static void main(String[] args) throws Exception
	{
		int seconds = args.length > 0 ? Integer.parseInt(args[0]) : 5;
		long periodMs = args.length > 1 ? Long.parseLong(args[1]) : 200;

		System.setProperty("java.awt.headless", "true");
		final File root = Files.createTempDirectory("sim-root").toFile();
		System.setProperty("install.root", root.getPath());

		// the system under test
		final AtomicInteger served = new AtomicInteger();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			served.incrementAndGet();
			byte[] ok = "ok".getBytes();
			exchange.sendResponseHeaders(200, ok.length);
			exchange.getResponseBody().write(ok);
			exchange.close();
		});
		http.start();
		try {
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";

			Simulator sim = new Simulator(true, new Application() {
				public Date getAppBuildDate() {
					return new Date();
				}

				public File getInstallRoot() {
					return root;
				}
			});
			SimulatorPreferences prefs = new SimulatorPreferences(null);
			SimulatorConfiguration cfg = new SimulatorConfiguration(null, new SimpleLicense(), new SimDefaultOptions(), prefs);
			cfg.setVersion("1");
			cfg.setRawOutputConfiguration(new RawOutputConfiguration());

			// deploy the component archive and load its runnable
			File archive = args.length > 2 ? new File(args[2]) : packComponent(new File(root, "loopback-hit.jar"));
			ComponentArchiveLocation loc = new ComponentArchiveLocation(cfg);
			loc.setJarFilePath(archive);
			ComponentDeployment cd = new ComponentArchiveProcessor().deployArchive(new ComponentArchive(loc), prefs.getComponentPrefs());
			SimRunnableProperties props = new SimRunnableProperties();
			props.setProperty("url", url);
			cfg.setComponentFactory(new ComponentFactory(loc, cd, cfg, props));
			System.out.println("component " + cd.getDescriptor().getComponentName() + ": "
				+ cfg.getPrototype().getClass().getName() + " loaded by " + cfg.getPrototype().getClass().getClassLoader().getClass().getSimpleName());

			sim.setConfiguration(cfg);
			cfg.setSimulator(sim);
			sim.init();
			sim.setOutput(new SimulationOutput());
			sim.getOutputCollectionCoordinator().setSnapshotType(OutputSnapshot.class);
			sim.getOutputCollectionCoordinator().addObserver(new Observer() {
				public void update(Observable o, Object arg) {
					System.out.println(arg instanceof String ? arg : "snapshot: " + arg);
				}
			});

			AgentGroup profile = (AgentGroup) cfg.getProfiles().get(0);
			((RealTimeAgentCreator) profile.getAgentCreator()).setInvocationPeriodMs(periodMs);
			Scenario sc = cfg.getScenario(GuiConstants.get("steady.load"));
			if (sc == null) {
				sc = (Scenario) cfg.getScenarios().get(1);
			}
			cfg.setCurrentScenario(sc);
			sc.setDurationSec(seconds);

			Status status = cfg.checkAgainstLicense();
			if (!status.isSuccess()) {
				System.out.println(status);
				System.exit(2);
			}
			String why = sim.canStart();
			if (why != null) {
				System.out.println(why);
				System.exit(2);
			}

			System.out.println("scenario " + sc.getName() + ", profile " + profile.getName() + ", " + seconds + " s, period " + periodMs + " ms");
			int state = sim.getState();
			System.out.println("state " + state);
			sim.start();
			long deadline = System.currentTimeMillis() + (seconds + 60) * 1000L;
			while (sim.getState() != 50) {
				if (sim.getState() != state) {
					state = sim.getState();
					System.out.println("state " + state);
				}
				if (System.currentTimeMillis() > deadline) {
					sim.stopForced();
					System.exit(3);
				}
				Thread.sleep(100);
			}
			System.out.println("state " + sim.getState());

			LoadTestOutput out = new LoadTestOutputImpl(sim.getOutput());
			long hits = out.getTotalHitCount();
			long fails = out.getTotalFailureCount();
			QOSMetric loss = QOSUtil.testLoss(out, 0);
			sc.updateStatus(sc.determineSuccess());
			new AccuracyEstimator().estimate(cfg, sim.getOutput(), sc);
			System.out.println("hits=" + hits + " failures=" + fails + " served=" + served.get()
				+ " loss=" + (loss.getStatus() ? "PASS" : "FAIL") + " status=" + sc.getRunStatus());
			http.stop(0);
			System.exit(hits > 0 && fails == 0 && served.get() >= hits ? 0 : 1);
		} finally {
			http.stop(0);
		}
	}

	/**
	 * Packs the example component: lt-jar.xml and lib/loopback-hit.jar with its two classes.
	 */
	public static File packComponent(File archive) throws IOException
	{
		ByteArrayOutputStream lib = new ByteArrayOutputStream();
		JarOutputStream libJar = new JarOutputStream(lib);
		for (Class<?> c : new Class<?>[] { LoopbackHitRunnable.class, HitOutput.class }) {
			String name = c.getName().replace('.', '/') + ".class";
			libJar.putNextEntry(new JarEntry(name));
			InputStream in = c.getClassLoader().getResourceAsStream(name);
			in.transferTo(libJar);
			in.close();
		}
		libJar.close();
		String descriptor = "<lt-component name=\"loopback-hit\" description=\"HTTP GET of a URL\">"
			+ "<lt-runnable>" + LoopbackHitRunnable.class.getName() + "</lt-runnable>"
			+ "<lt-runnable-output>" + HitOutput.class.getName() + "</lt-runnable-output></lt-component>";
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(archive))) {
			jar.putNextEntry(new JarEntry("lt-jar.xml"));
			jar.write(descriptor.getBytes("UTF-8"));
			jar.putNextEntry(new JarEntry("lib/loopback-hit.jar"));
			jar.write(lib.toByteArray());
		}
		return archive;
	}
}
