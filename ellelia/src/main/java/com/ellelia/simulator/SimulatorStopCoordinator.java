package com.ellelia.simulator;

import com.ellelia.simulator.api.ComponentEvent;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps track of all loaded instances that need be stopped. Processes events
 * from instances and monitors stop conditions. Stops the simulator when no
 * active instance has more work to do or when a stop event has occurred.
 */
public class SimulatorStopCoordinator {
	private Map<InstanceInfo, Map<String, Long>> stopTimes;
	private Simulator simulator;
	private List<InstanceInfo> busyInfos;
	private boolean usedAutoStop;

	public SimulatorStopCoordinator(Simulator simulator) {
		super();
		this.simulator = simulator;
		stopTimes = new Hashtable<InstanceInfo, Map<String, Long>>();
	}

	/**
	 * Must run before process, which needs the busyInfos list built by initIds.
	 */
	public void start() {
		initIds(simulator.getConfiguration().getActiveInstances());
		stopTimes.clear();
		usedAutoStop = false;
	}

	private void initIds(List<Instance> newEngines) {
		if (busyInfos != null)
			busyInfos.clear();
		else
			busyInfos = new Vector<InstanceInfo>();
		for (Instance e : newEngines)
			busyInfos.add(e.getInfo());
	}

	/*
	 * invoke this method periodically. it will pull events from the instance and
	 * decide if the simulator should be stopped.
	 */
	public void process(Instance instance) {
		// Events are consumed here, so each one is handled only once.
		List<ComponentEvent> events = instance.getInstanceEventsAndReset();
		if (events != null)
			for (ComponentEvent event : events) {
				switch (event.getType()) {
				// Type 1 is a stop request and stops the simulator whatever the other instances
				// are doing.
				case 1:
					// stop request: stop the simulator
					stopEngine();
					break;

				case 2:
					// instance has stopped
					busyInfos.remove(instance.getInfo());
					recordStopTime(instance.getInfo(), event);

					// stop the simulator if no active instance is left
					postProcess();
					break;
				}
			}
	}

	private void postProcess() {
		SimulatorConfiguration configuration = simulator.getConfiguration();

		boolean isDone = true;
		// Busy instances that are no longer active do not keep the simulator running; an empty
		// list stops it at once.
		for (InstanceInfo iInfo : busyInfos) {
			if (InstanceUtil.isInstanceActive(iInfo, configuration))
				isDone = false;
		}

		if (isDone) {
			stopEngine();
		}
	}

	private void stopEngine() {
		usedAutoStop = true;

		// stopAndWait runs on its own thread so the caller of process is not blocked while the
		// simulator stops.
		new Thread() {
			@Override
			public void run() {
				simulator.stopAndWait();
			}
		}.start();
	}

	/*
	 * Records the first stop time of the instance for the event's cause id.
	 */
	private void recordStopTime(InstanceInfo info, ComponentEvent e) {
		Map<String, Long> instanceTimes = stopTimes.get(info);
		if (instanceTimes == null) {
			instanceTimes = new Hashtable<String, Long>();
			stopTimes.put(info, instanceTimes);
		}

		Long time = instanceTimes.get(e.getCauseId());

		// Only the first stop time per cause id is kept; later stops for the same cause leave it
		// unchanged.
		if (time == null) {
			instanceTimes.put(e.getCauseId(), simulator.getRunTimeMs());
		}
	}

	public Map<InstanceInfo, Map<String, Long>> getStopTimes() {
		return stopTimes;
	}

	public boolean getUsedAutoStop() {
		return usedAutoStop;
	}
}
