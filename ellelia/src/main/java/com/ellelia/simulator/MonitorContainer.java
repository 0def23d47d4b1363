/*
 * Holds a simulator's monitors in six per-type vectors and writes them to or reads them from a
 * versioned stream. addMonitor and removeMonitor pick the vector from the monitor's runtime class;
 * a bare JMXAgent is wrapped in a new JMXMonitor. writeExternal writes the deployable, custom,
 * rstat, JMX, SNMP and PerfMon sections in that order, and readExternal reads them back in the
 * same order, skipping the sections that older versions lack. readFrom sets the parent branch
 * before reading because deployable monitors get their deployment processor from it.
 */
package com.ellelia.simulator;

import com.ellelia.file.FileUtil;
import com.ellelia.monitor.Monitor;
import com.ellelia.monitor.custom.CustomMonitor;
import com.ellelia.monitor.deployable.DeployableMonitorWrapper;
import com.ellelia.monitor.deployable.MonitorDeploymentProcessor;
import com.ellelia.monitor.deployable.api.DeployableMonitorException;
import com.ellelia.monitor.jmx.JMXAgent;
import com.ellelia.monitor.jmx.JMXAgentLoader;
import com.ellelia.monitor.jmx.JMXMonitor;
import com.ellelia.monitor.pdh.PdhPerfMon;
import com.ellelia.monitor.rstat.RstatAgent;
import com.ellelia.monitor.rstat.RstatAgentCreator;
import com.ellelia.simulator.logger.Log;
import com.ellelia.snmp.SNMPAgent;
import com.ellelia.snmp.SNMPUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/* Container for monitors, grouped by monitor type */
public class MonitorContainer implements ParasoftExternalizable, RelocatableBranch {

	/**
	 * The version writeExternal writes; readExternal switches on the version found in the stream.
	 */
	private static final int version = 6;

	/**
	 * Type codes accepted by removeAll(int), getMonitors(int) and getMonitorNameProvider(int); a
	 * value outside 0..5 matches no case there.
	 */
	public static final int MONITOR_TYPE_SNMP = 0;

	public static final int MONITOR_TYPE_PERFMON = 1;

	public static final int MONITOR_TYPE_JMX = 2;

	public static final int MONITOR_TYPE_RSTAT = 3;

	public static final int MONITOR_TYPE_CUSTOM = 4;

	public static final int MONITOR_TYPE_DEPLOYABLE = 5;

	static {
		// Runs once when the class is initialized, before any container is built or deserialized.
		SNMPUtil.initLibrary();
	}

	protected Vector<SNMPAgent> snmpMonitors = new Vector<SNMPAgent>();

	protected Vector<PdhPerfMon> perfmonMonitors = new Vector<PdhPerfMon>();

	/**
	 * addMonitor stores only JMXMonitor instances here, and writeExternal and removeMonitor cast
	 * entries to JMXMonitor.
	 */
	protected Vector<Monitor> jmxMonitors = new Vector<Monitor>();

	protected Vector<RstatAgent> rstatMonitors = new Vector<RstatAgent>();

	protected Vector<CustomMonitor> customMonitors = new Vector<CustomMonitor>();

	protected Vector<DeployableMonitorWrapper> deployableMonitors = new Vector<DeployableMonitorWrapper>();

	/**
	 * The six providers are created on first request by getMonitorNameProvider and then reused;
	 * each iterates its live vector.
	 */
	protected NamedObjectProvider snmpNameProvider;

	protected NamedObjectProvider perfmonNameProvider;

	protected NamedObjectProvider jmxNameProvider;

	protected NamedObjectProvider rstatNameProvider;

	protected NamedObjectProvider customNameProvider;

	protected NamedObjectProvider deployableNameProvider;

	/**
	 * readExternal casts this to SimulatorConfiguration when a version-6 stream holds deployable
	 * monitors, so it must be set before reading.
	 */
	protected Branch parentBranch;

	/** Default constructor. */
	public MonitorContainer() {
	}

	/**
	 * A monitor of none of the listed types is silently ignored; adding the same monitor twice
	 * stores it twice.
	 */
	public void addMonitor(Monitor m) {
		if (m instanceof SNMPAgent) {
			snmpMonitors.add((SNMPAgent) m);
		} else if (m instanceof PdhPerfMon) {
			perfmonMonitors.add((PdhPerfMon) m);
		} else if (m instanceof JMXAgent) {
			// Wrapping keeps jmxMonitors holding JMXMonitor objects only, which writeExternal
			// relies on.
			JMXMonitor jmx = new JMXMonitor();
			jmx.setAgent((JMXAgent) m);
			jmxMonitors.add(jmx);
		} else if (m instanceof JMXMonitor) {
			jmxMonitors.add((JMXMonitor) m);
		} else if (m instanceof RstatAgent) {
			rstatMonitors.add((RstatAgent) m);
		} else if (m instanceof CustomMonitor) {
			customMonitors.add((CustomMonitor) m);
			// Only custom monitors are given this container as their parent branch here.
			m.setParentBranch(this);
		} else if (m instanceof DeployableMonitorWrapper) {
			deployableMonitors.add((DeployableMonitorWrapper) m);
		}
	}

	/**
	 * Vector.remove drops the first equal element only, so a monitor added twice needs two calls;
	 * unmatched types do nothing.
	 */
	public void removeMonitor(Monitor m) {
		if (m instanceof SNMPAgent) {
			snmpMonitors.remove(m);
		} else if (m instanceof PdhPerfMon) {
			perfmonMonitors.remove(m);
		} else if (m instanceof JMXAgent) {
			// addMonitor stores a bare agent inside a JMXMonitor, so the entry holding it goes.
			for (Monitor jmx : jmxMonitors) {
				// Matches the wrapper by agent identity; the break stops iteration right after
				// removal, since the vector's fail-fast iterator would throw on the next step.
				if (((JMXMonitor) jmx).getAgent() == m) {
					jmxMonitors.remove(jmx);
					break;
				}
			}
		} else if (m instanceof JMXMonitor) {
			jmxMonitors.remove(m);
		} else if (m instanceof RstatAgent) {
			rstatMonitors.remove(m);
		} else if (m instanceof CustomMonitor) {
			customMonitors.remove(m);
		} else if (m instanceof DeployableMonitorWrapper) {
			deployableMonitors.remove(m);
		}
	}

	/**
	 * Only empties the lists; deployable monitors are not disconnected here, which afterStop does.
	 */
	public void removeAll() {
		removeAll(MONITOR_TYPE_SNMP);
		removeAll(MONITOR_TYPE_PERFMON);
		removeAll(MONITOR_TYPE_JMX);
		removeAll(MONITOR_TYPE_RSTAT);
		removeAll(MONITOR_TYPE_CUSTOM);
		removeAll(MONITOR_TYPE_DEPLOYABLE);
	}

	/**
	 * An unknown type code leaves every list unchanged.
	 */
	public void removeAll(int type) {
		switch (type) {
		case MONITOR_TYPE_SNMP:
			snmpMonitors.removeAllElements();
			break;
		case MONITOR_TYPE_PERFMON:
			perfmonMonitors.removeAllElements();
			break;
		case MONITOR_TYPE_JMX:
			jmxMonitors.removeAllElements();
			break;
		case MONITOR_TYPE_RSTAT:
			rstatMonitors.removeAllElements();
			break;
		case MONITOR_TYPE_CUSTOM:
			customMonitors.removeAllElements();
			break;
		case MONITOR_TYPE_DEPLOYABLE:
			deployableMonitors.removeAllElements();
			break;
		}
	}

	/**
	 * Iterates a fresh copy, so callers may change the container while iterating; order is SNMP,
	 * PerfMon, JMX, rstat, custom, deployable.
	 */
	public Iterator<Monitor> getMonitors() {
		Vector<Monitor> all = new Vector<Monitor>();

		all.addAll(snmpMonitors);
		all.addAll(perfmonMonitors);
		all.addAll(jmxMonitors);
		all.addAll(rstatMonitors);
		all.addAll(customMonitors);
		all.addAll(deployableMonitors);

		return all.iterator();

	}

	public boolean isEmpty() {
		if (snmpMonitors.isEmpty() && perfmonMonitors.isEmpty() && jmxMonitors.isEmpty()
				&& rstatMonitors.isEmpty() && customMonitors.isEmpty() && deployableMonitors.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns an iterator over the live vector, or null for an unknown type code.
	 */
	public Iterator<? extends Monitor> getMonitors(int type) {
		Iterator<? extends Monitor> iter = null;
		switch (type) {
		case MONITOR_TYPE_SNMP:
			iter = snmpMonitors.iterator();
			break;
		case MONITOR_TYPE_PERFMON:
			iter = perfmonMonitors.iterator();
			break;
		case MONITOR_TYPE_JMX:
			iter = jmxMonitors.iterator();
			break;
		case MONITOR_TYPE_RSTAT:
			iter = rstatMonitors.iterator();
			break;
		case MONITOR_TYPE_CUSTOM:
			iter = customMonitors.iterator();
			break;
		case MONITOR_TYPE_DEPLOYABLE:
			iter = deployableMonitors.iterator();
			break;
		}
		return iter;
	}

	/**
	 * Providers iterate the live vectors, so monitors added after creation are visible; an unknown
	 * type code yields null.
	 */
	public NamedObjectProvider getMonitorNameProvider(int type) {
		NamedObjectProvider nameProvider = null;
		switch (type) {
		case MONITOR_TYPE_SNMP:
			if (snmpNameProvider == null) {
				snmpNameProvider = new NamedObjectProvider() {
					public Iterator<SNMPAgent> getNamedObjects() {
						return snmpMonitors.iterator();
					}
				};
			}
			nameProvider = snmpNameProvider;
			break;
		case MONITOR_TYPE_PERFMON:
			if (perfmonNameProvider == null) {
				perfmonNameProvider = new NamedObjectProvider() {
					public Iterator<PdhPerfMon> getNamedObjects() {
						return perfmonMonitors.iterator();
					}
				};
			}
			nameProvider = perfmonNameProvider;
			break;
		case MONITOR_TYPE_JMX:
			if (jmxNameProvider == null) {
				jmxNameProvider = new NamedObjectProvider() {
					public Iterator getNamedObjects() {
						return jmxMonitors.iterator();
					}
				};
			}
			nameProvider = jmxNameProvider;
			break;
		case MONITOR_TYPE_RSTAT:
			if (rstatNameProvider == null) {
				rstatNameProvider = new NamedObjectProvider() {
					public Iterator<RstatAgent> getNamedObjects() {
						return rstatMonitors.iterator();
					}
				};
			}
			nameProvider = rstatNameProvider;
			break;
		case MONITOR_TYPE_CUSTOM:
			if (customNameProvider == null) {
				customNameProvider = new NamedObjectProvider() {
					public Iterator<CustomMonitor> getNamedObjects() {
						return customMonitors.iterator();
					}
				};
			}
			nameProvider = customNameProvider;
			break;
		case MONITOR_TYPE_DEPLOYABLE:
			if (deployableNameProvider == null) {
				deployableNameProvider = new NamedObjectProvider() {
					public Iterator<DeployableMonitorWrapper> getNamedObjects() {
						return deployableMonitors.iterator();
					}
				};
			}
			nameProvider = deployableNameProvider;
			break;
		}
		return nameProvider;
	}

	/**
	 * disconnects the external monitors after a simulator stops simulating
	 */
	public void afterStop() {
		// Each disconnect failure is logged and the loop goes on, so one failing monitor does not
		// keep the rest connected.
		for (Iterator<DeployableMonitorWrapper> iterator = deployableMonitors.iterator(); iterator
				.hasNext();) {
			DeployableMonitorWrapper dmw = iterator.next();
			try {
				dmw.disconnect();
			} catch (DeployableMonitorException e) {
				String NL_ERR = "Monitor disconnect failed. " + dmw.getName() + " " + e.getMessage();
				Log.general().error(NL_ERR);
			}
		}
	}

	/**
	 * The switch falls through from the stream's version downward: version 6 reads every section,
	 * 4 and 5 start at custom, 3 at rstat, 2 at JMX, and 1 reads only SNMP and PerfMon after the
	 * switch. Each section clears its vector before refilling, while sections the version lacks
	 * keep their current contents.
	 */
	public synchronized void readExternal(SerializationInput in) throws IOException,
			ClassNotFoundException {
		int version = in.readIntVersion();

		switch (version) {
		case 6:
			int size = in.readInt("deployableMonitorsSize");
			deployableMonitors.removeAllElements();
			for (int i = 0; i < size; i++) {
				DeployableMonitorWrapper dmon = (DeployableMonitorWrapper) Monitor.readFrom(in, this);
				// Requires parentBranch to be a SimulatorConfiguration; the processor is attached
				// before loadMonitor is called on the wrapper.
				MonitorDeploymentProcessor mdp = ((SimulatorConfiguration) parentBranch).getMonitorDeploymentProcessor();
				dmon.setMonitorDeploymentProcessor(mdp);
				dmon.loadMonitor();
				deployableMonitors.add(dmon);
			}
		// No break: a version-6 stream continues into the custom, rstat and JMX sections.
		case 5:
		case 4:
			size = in.readInt("customMonitorsSize");
			customMonitors.removeAllElements();
			for (int i = 0; i < size; i++) {
				customMonitors.add((CustomMonitor) Monitor.readFrom(in, this));
			}
		case 3: // fall through
			size = in.readInt("rstatMonitorsSize");
			rstatMonitors.removeAllElements();
			for (int i = 0; i < size; i++) {
				// Each agent is stored as its own byte array, so its bytes are always consumed and
				// the stream stays aligned even when no agent can be created; in that case the
				// agent is dropped and the list ends shorter than size.
				byte[] bytes = FileUtil.readByteArray(in, "rstatAgent");
				if (RstatAgentCreator.getInstance().canCreateAgent()) {
					ByteArrayInputStream buf = new ByteArrayInputStream(bytes);
					SerializationInput bufin = new ObjectSerializationInputStream(buf);
					rstatMonitors.add((RstatAgent) Monitor.readFrom(bufin, null));
				}
			}

		case 2: // fall through
			size = in.readInt("jmxMonitorsSize");
			jmxMonitors.removeAllElements();

			for (int i = 0; i < size; i++) {
				// Versions 5 and 6 store full Monitor objects; versions 2 to 4 store install root
				// and class name, then the agent data, and the agent is rebuilt through
				// JMXAgentLoader.
				if (version > 4) {
					jmxMonitors.add(Monitor.readFrom(in, this));
				} else { // older format: agent class and install root, then the agent itself
					String installRoot = in.readUTF("installRoot");
					String clazz = in.readUTF("clazz");

					JMXMonitor monitor = new JMXMonitor();
					JMXAgentLoader loader = new JMXAgentLoader(clazz, installRoot);
					try {
						JMXAgent agent = loader.getAgent(false);
						agent.readExternal(in);
						monitor.setAgent(agent);
					} catch (IllegalAccessException e) {
						// Reflection failures while building the agent surface as IOException
						// carrying the exception class name and message.
						throw new IOException(e.getClass().getName() + "." + e.getMessage());
					} catch (InstantiationException e) {
						throw new IOException(e.getClass().getName() + "." + e.getMessage());
					}
					jmxMonitors.add(monitor);
				}
			}
		case 1: // fall through
			// Version 1 has no sections inside the switch.
			break;
		default:
			// Thrown before any section is read, for versions above 6 or below 1.
			throw new UnsupportedVersion(version);
		}

		// Read SNMP Monitors here in case older file is loaded
		int size = in.readInt("snmpMonitorsSize");
		snmpMonitors.removeAllElements();
		for (int i = 0; i < size; i++) {
			// SNMP and PerfMon monitors are read with no parent branch.
			snmpMonitors.add((SNMPAgent) Monitor.readFrom(in, null));
		}

		// Read PerfMON monitors.
		size = in.readInt("perfmonMonitorsSize");
		perfmonMonitors.removeAllElements();
		for (int i = 0; i < size; i++) {
			perfmonMonitors.add((PdhPerfMon) Monitor.readFrom(in, null));
		}
	}

	/**
	 * Must be called before readExternal when the stream may hold deployable monitors.
	 */
	public void setParentBranch(Branch b) {
		parentBranch = b;
	}

	public Branch getParentBranch() {
		return parentBranch;
	}

	// Custom serialization

	// This saves all monitors of the container
	public synchronized void writeExternal(SerializationOutput out) throws IOException {

		// Section order here must match the version-6 path of readExternal exactly.
		out.writeIntVersion(version);

		int size = deployableMonitors.size();
		out.writeInt(size, "deployableMonitorsSize");
		for (int i = 0; i < size; i++) {
			(deployableMonitors.elementAt(i)).writeOn(out);
		}

		size = customMonitors.size();
		out.writeInt(size, "customMonitorsSize");
		for (int i = 0; i < size; i++) {
			(customMonitors.elementAt(i)).writeOn(out);
		}

		size = rstatMonitors.size();
		out.writeInt(size, "rstatMonitorsSize");
		for (int i = 0; i < size; i++) {
			// Each rstat agent goes into its own buffer and is written as one byte array, so a
			// reader can consume it without creating the agent.
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			SerializationOutput bufout = new ObjectSerializationOutputStream(buf);
			try {
				RstatAgent rstatAgent = rstatMonitors.elementAt(i);
				rstatAgent.writeOn(bufout);
				bufout.flush();
			} finally {
				bufout.close();
			}
			byte[] bytes = buf.toByteArray();
			FileUtil.writeByteArray(out, bytes, "rstatAgent");
		}

		size = jmxMonitors.size();
		out.writeInt(size, "jmxMonitorsSize");
		for (int i = 0; i < size; i++) {
			JMXMonitor jmxMonitor = (JMXMonitor) jmxMonitors.elementAt(i);
			jmxMonitor.writeOn(out);
		}

		size = snmpMonitors.size();
		out.writeInt(size, "snmpMonitorsSize");
		for (int i = 0; i < size; i++) {
			snmpMonitors.elementAt(i).writeOn(out);
		}

		size = perfmonMonitors.size();
		out.writeInt(size, "perfmonMonitorsSize");
		for (int i = 0; i < size; i++) {
			perfmonMonitors.elementAt(i).writeOn(out);
		}
	}

	/**
	 * Instantiates the class named in the stream through its no-argument constructor, so
	 * subclasses round-trip; any failure becomes an IOException with only the message.
	 */
	public static MonitorContainer readFrom(SerializationInput in, Branch branch) throws IOException, ClassNotFoundException {

		MonitorContainer mc = null;
		in.startClass();
		String className = in.readClassName();
		try {
			mc = (MonitorContainer) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		mc.setParentBranch(branch);
		mc.readExternal(in);
		in.endClass();

		return mc;
	}

	/**
	 * Counterpart of readFrom: the class frame and class name written here are what readFrom
	 * expects before the versioned body.
	 */
	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

}
