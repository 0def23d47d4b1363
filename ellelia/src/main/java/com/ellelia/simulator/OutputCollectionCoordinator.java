/*
 * Periodically collects simulator instance output and external monitor data on two separate
 * threads and publishes the results to observers. start() builds the monitor groups and launches
 * both threads: one repeatedly calls collectMonitorData, which swaps a fresh combined monitor
 * output into a field under outputLock, and the other repeatedly calls collectOutputs, which reads
 * that field under the same lock, builds a ClusterOutput, analyzes it with a new OutputSnapshot,
 * merges it into the simulator output and notifies observers. stop() must follow start(): it ends
 * the output thread, runs one last collection and stores tuning data, then ends the monitor thread
 * with a bounded wait.
 */
package com.ellelia.simulator;

import com.ellelia.monitor.Monitor;
import com.ellelia.monitor.MonitorGroup;
import com.ellelia.monitor.output.MonitorGroupOutput;
import com.ellelia.monitor.pdh.PdhMonitorGroup;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.output.ClusterOutput;
import com.ellelia.simulator.output.InstanceOutput;
import com.ellelia.simulator.output.OutputSnapshot;
import com.ellelia.simulator.output.SimOutputDescriptor;
import com.ellelia.simulator.output.raw.RawOutputConfiguration;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

/**
 *  OutputCollectionCoordinator coordinates within Simulator
 *	the periodic collection (with the specified period) of
 *	simulator output and monitor data, each running in its own thread.
 *	Upon collection, the output is analyzed via OutputSnapshot and
 *	the resulting snapshot is passed on to the observers.
 */
public class OutputCollectionCoordinator extends Observable {
    /**
     * Messages for the constructor's exception and for the log lines written by collectOutputs and
     * stop().
     */
    private static final String NL_INVALID_PERIOD = 
            "Invalid Output Period value: ";
    private static final String NL_SHOULD_BE_POS_INT =
		", should be a positive integer";
    private static final String NL_CANNOT_CREATE_INSTANCEOF =
		"Cannot create instance of ";
    private static final String NL_STOPPING_OUTPUT_COLLECTION =
		"Stopping output collection...";
    private static final String NL_RUNNING_LAST_OUT_COL =
		"Running last output collection...";
    private static final String NL_FINAL_OUT_COL_INTERRUPTED =
		"Final output collection interrupted.";
    private static final String NL_OUT_COL_STOPPED =
		"Output collection stopped.";
    private static final String NL_STOPPING_DATA_COLLECTION =
		"Stopping external data collection...";
    private static final String NL_THREAD_TERM_TIMEOUT =
		"External data collection thread termination timed out.";
    private static final String NL_EXTERNAL_COLLECTION_STOPPED =
		"External data collection stopped.";

	protected Simulator sim;
	/**
	 * Collection interval in seconds, kept positive by the constructor; multiplied by 1000 for
	 * thread waits and for the first collection period.
	 */
	protected int queryPeriodSec;
	/**
	 * Created in start() and ended in stop() by interrupting them.
	 */
	protected Thread outputCollectorThread, perfDataCollectorThread;
	/**
	 * Must name an OutputSnapshot subtype with a no-argument constructor; if it is null or cannot
	 * be instantiated, collectOutputs logs an error and uses a plain OutputSnapshot.
	 */
	protected Class snapshotType;
	/**
	 * Zero means no collection has happened since start(), which makes collectOutputs report the
	 * nominal period.
	 */
	protected long prevCollectionTime = 0;
	/**
	 * Running total of the values returned by ClusterOutput.trim, compared against the raw error
	 * limit on each collection.
	 */
	protected int detailedOutputsCollected = 0;
	protected SimulatorStopCoordinator stopCoordinator;
	protected TuningComputer tuner;
	
	protected MonitorGroup snmpMonitors, jmxMonitors, rstatMonitors, customMonitors, deployedMonitors;
	protected PdhMonitorGroup pdhMonitors;
	/**
	 * Replaced as a whole by the monitor thread and read by the output thread; both access it only
	 * while holding outputLock.
	 */
	protected MonitorGroupOutput monitorsOutput;
	protected final Object outputLock = new Object();
	

	/**
	 * Rejects a zero or negative period before any other state is set.
	 */
	public OutputCollectionCoordinator(Simulator s, int period) {
		sim = s;
        if (period <= 0) {
            throw new IllegalArgumentException(NL_INVALID_PERIOD + period
                    + NL_SHOULD_BE_POS_INT);
        }
		queryPeriodSec = period;
		stopCoordinator = new SimulatorStopCoordinator(sim);
		tuner = new TuningComputer(sim);
	}

    public void setSnapshotType(Class type) {
    	snapshotType = type;
    }

	/**
	 * Resets the stop coordinator and stop monitor, then sorts the configured monitors into one
	 * group per monitor type.
	 */
	public void start() {
		// Send start command to SimulatorStopCoordinator
		stopCoordinator.start();
		sim.getConfiguration().getStopMonitor().reset();
		
		SimulatorConfiguration conf = sim.getConfiguration();
		snmpMonitors = new MonitorGroup();
		Iterator iter = conf.getMonitorContainer().getMonitors(MonitorContainer.MONITOR_TYPE_SNMP);
		while (iter.hasNext()) {
			snmpMonitors.addMonitor((Monitor)iter.next());
		}
		
		pdhMonitors = new PdhMonitorGroup();
		iter = conf.getMonitorContainer().getMonitors(MonitorContainer.MONITOR_TYPE_PERFMON);
		while (iter.hasNext()) {
			pdhMonitors.addMonitor((Monitor)iter.next());
		}
		
		jmxMonitors = new MonitorGroup();
		iter = conf.getMonitorContainer().getMonitors(MonitorContainer.MONITOR_TYPE_JMX);
		while (iter.hasNext()) {
			jmxMonitors.addMonitor((Monitor)iter.next());
		}
		
		rstatMonitors = new MonitorGroup();
		iter = conf.getMonitorContainer().getMonitors(MonitorContainer.MONITOR_TYPE_RSTAT);
		while (iter.hasNext()) {
			rstatMonitors.addMonitor((Monitor)iter.next());
		}
		
		customMonitors = new MonitorGroup();
		iter = conf.getMonitorContainer().getMonitors(MonitorContainer.MONITOR_TYPE_CUSTOM);
		while (iter.hasNext()) {
			customMonitors.addMonitor((Monitor)iter.next());
		}
		
		deployedMonitors = new MonitorGroup();
		iter = conf.getMonitorContainer().getMonitors(MonitorContainer.MONITOR_TYPE_DEPLOYABLE);
		while (iter.hasNext()) {
			deployedMonitors.addMonitor((Monitor)iter.next());
		}
		
		// Seeded with empty outputs because both threads start together, and collectOutputs may
		// run before the first collectMonitorData has replaced this field.
		monitorsOutput = new MonitorGroupOutput();
		
		monitorsOutput.addOutput(snmpMonitors.getEmptyOutput());
		monitorsOutput.addOutput(pdhMonitors.getEmptyOutput());
		monitorsOutput.addOutput(jmxMonitors.getEmptyOutput());
		monitorsOutput.addOutput(rstatMonitors.getEmptyOutput());
		monitorsOutput.addOutput(customMonitors.getEmptyOutput());
		monitorsOutput.addOutput(deployedMonitors.getEmptyOutput());
		
		prevCollectionTime = 0;
		detailedOutputsCollected = 0;
		// Collects once right away, then once per period until interrupted; the
		// InterruptedException, thrown either by the wait or by collectOutputs checking the flag,
		// ends the loop and the thread.
		Runnable outputCollectorRunnable = new Runnable() {
			public void run() {
				try {
					collectOutputs();
					if (queryPeriodSec > 0) {
						Object wait = new Object();
						synchronized (wait) {
							while (true) {
								// Nothing notifies this private object, so the wait works as a
								// sleep that an interrupt can cut short. It starts only after a
								// collection finishes, so with a period of 5 the spacing is 5000
								// ms plus the collection time. This is why collectOutputs measures
								// the real period.
								wait.wait(queryPeriodSec * 1000);
								collectOutputs();
							}
						}
					}
				} catch (InterruptedException e) {
				}
			}
		};
		outputCollectorThread = new Thread(outputCollectorRunnable);
		
		Runnable perfDataCollectorRunnable = new Runnable() {
			public void run() {
				try {
					collectMonitorData();
					if (queryPeriodSec > 0) {
						Object wait = new Object();
						synchronized (wait) {
							while (true) {
								wait.wait(queryPeriodSec * 1000);
								collectMonitorData();
							}
						}
					}
				} catch (InterruptedException e) {
				}
			}
		};
		perfDataCollectorThread = new Thread(perfDataCollectorRunnable);
		
		// Both threads run at maximum priority so that collections stay close to schedule while
		// the simulator is busy.
		outputCollectorThread.setPriority(Thread.MAX_PRIORITY);
		outputCollectorThread.start();
		perfDataCollectorThread.setPriority(Thread.MAX_PRIORITY);
		perfDataCollectorThread.start();
	}

	/**
	 * Starts from empty outputs and calls collect only on groups that have monitors, so empty
	 * groups still give the combined output all six entries in a fixed order.
	 */
	protected void collectMonitorData() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		
		MonitorGroupOutput snmpOutput = snmpMonitors.getEmptyOutput();
		MonitorGroupOutput pdhOutput = pdhMonitors.getEmptyOutput();
		MonitorGroupOutput jmxOutput = jmxMonitors.getEmptyOutput();
		MonitorGroupOutput rstatOutput = rstatMonitors.getEmptyOutput();
		MonitorGroupOutput customOutput = customMonitors.getEmptyOutput();
		MonitorGroupOutput deployedOutput = deployedMonitors.getEmptyOutput();
		
		if (snmpMonitors.size() > 0) {
			snmpOutput = snmpMonitors.collect();
		}
		if (pdhMonitors.size() > 0) {
			pdhOutput = pdhMonitors.collect();
		}
		if (jmxMonitors.size() > 0) {
			jmxOutput = jmxMonitors.collect();
		}
		if (rstatMonitors.size() > 0) {
			rstatOutput = rstatMonitors.collect();
		}
		if (customMonitors.size() > 0) {
			customOutput = customMonitors.collect();
		}
		if (deployedMonitors.size() > 0) {
			deployedOutput = deployedMonitors.collect();
		}
		
		// The slow collect calls run outside the lock, and only the reference swap is locked, so
		// collectOutputs is never blocked behind monitor queries.
		synchronized (outputLock) {
			monitorsOutput = new MonitorGroupOutput();
			monitorsOutput.addOutput(snmpOutput);
			monitorsOutput.addOutput(pdhOutput);
			monitorsOutput.addOutput(jmxOutput);
			monitorsOutput.addOutput(rstatOutput);
			monitorsOutput.addOutput(customOutput);
			monitorsOutput.addOutput(deployedOutput);
		}
	}

	/**
	 * A fresh snapshot is built each time; the method then gathers instance output and log
	 * messages, limits error details, attaches monitor data, sets timing, analyzes, merges,
	 * notifies and finally checks stop conditions.
	 */
	protected void collectOutputs() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}

        OutputSnapshot outputSnapshot;
        try {
            // Any failure, including a null snapshotType, falls through to the catch block, so a
            // snapshot object always exists.
            outputSnapshot = (OutputSnapshot) snapshotType.newInstance();
        } catch (Exception e) {
            Log.general().error(NL_CANNOT_CREATE_INSTANCEOF + snapshotType
                    + ": " + e.getMessage());
            outputSnapshot = new OutputSnapshot();
        }
        
		ClusterOutput clOut = new ClusterOutput();

		Enumeration enumr = sim.getInstances();
		while (enumr.hasMoreElements()) {
			Instance curInst = (Instance) enumr.nextElement();
			InstanceOutput instanceOutput = curInst.getOutputCopyAndReset();

			clOut.addOutput(instanceOutput);
			Enumeration logMessages = curInst.getLogMessages();
			if (logMessages != null) {
				while (logMessages.hasMoreElements()) {
					// Each log message is sent as a String of the form "<instance id>: <message>".
					// Observers therefore receive both Strings and OutputSnapshots and must tell
					// them apart by type.
					String msg = new StringBuilder(String.valueOf(curInst.getID())).append(": ").toString();
					msg = new StringBuilder(String.valueOf(msg)).append(logMessages.nextElement()).toString();
					setChanged();
					notifyObservers(msg);
				}
			}
		}

		// Limit raw error output
		RawOutputConfiguration roc = sim.getConfiguration().getRawOutputConfiguration();
		// Once the running total exceeds the limit, trim(0) is called; otherwise the remaining
		// allowance is passed. For example, with a limit of 100 and 80 already counted, trim(20)
		// is called, and its return value is added to the total.
		if (roc.getLimitErrorDetails()) {
			if (detailedOutputsCollected > roc.getErrorLimit()){
				// exclude all errors recently added to clOut
				detailedOutputsCollected += clOut.trim(0);
			}
			else if (detailedOutputsCollected <= roc.getErrorLimit()){
				// trim excessive errors
				detailedOutputsCollected += clOut.trim(roc.getErrorLimit() - detailedOutputsCollected);
			}
		}

		// Gather data from utility monitors
		synchronized (outputLock) {
			// The snapshot and the cluster output share the same monitor output object.
			outputSnapshot.setMonitorsOutput(monitorsOutput);
			clOut.setMonitorsOutput(monitorsOutput);
		}

		// The first collection reports the nominal period, for example 5000 ms for a 5-second
		// period. Later ones report the measured gap, for example 12000 - 6500 = 5500 ms.
		long collectionTime = sim.getRunTimeMs();
		clOut.setCollectionTime(collectionTime);

		if (prevCollectionTime != 0) {
			clOut.setCollectionPeriod(collectionTime-prevCollectionTime);
		}
		else clOut.setCollectionPeriod(queryPeriodSec * 1000);

		// Analysis happens before the merge and before notification, so observers get a fully
		// analyzed snapshot.
		outputSnapshot.analyzeOutput(clOut);
		sim.getOutput().merge(clOut);
		
		prevCollectionTime = collectionTime;
        setChanged();
        notifyObservers(outputSnapshot);

        // Check whether the thread has been stopped
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

		// SimulatorStopCoordinator support
		checkRemoteEvents();
		
		// Stop conditions are evaluated last, against the data just published.
		sim.getConfiguration().getStopMonitor().apply(clOut, outputSnapshot);
	}

	/**
	 * Checks for local/remote events which might signal a simulator
	 * stop condition, by passing every instance of the simulator
	 * to the SimulatorStopCoordinator.
	 */
	protected void checkRemoteEvents() {
		Enumeration<Instance> enumr = sim.getInstances();
		while (enumr.hasMoreElements()) {
			stopCoordinator.process(enumr
					.nextElement());
		}
	}

	/**
	 * The order matters: the output thread is stopped first, then a final collection on the
	 * caller's thread captures output produced since the last periodic run, while the monitor
	 * thread is still updating monitor data; the monitor thread is stopped only after tuning data
	 * is stored.
	 */
	public void stop() {

		Log.root().info(NL_STOPPING_OUTPUT_COLLECTION);
		if (outputCollectorThread != null) {
			outputCollectorThread.interrupt();

			Object wait = new Object();
			synchronized (wait) {
				// This wait has no limit, and the interrupt is repeated every 100 ms in case one
				// arrived while the thread was not waiting.
				while (outputCollectorThread.isAlive()) {
					try {
						wait.wait(100);
						outputCollectorThread.interrupt();
					} catch (Exception ie) {
					}
				}
			}
		}

		Log.root().info(NL_RUNNING_LAST_OUT_COL);
		try {
			collectOutputs();
		} catch (InterruptedException e) {
			Log.root().warn(NL_FINAL_OUT_COL_INTERRUPTED);
		}
		Log.root().info(NL_OUT_COL_STOPPED);
		
		collectTuningData();
		
		Log.root().info(NL_STOPPING_DATA_COLLECTION);

		if (perfDataCollectorThread != null) {
			perfDataCollectorThread.interrupt();
			
			// Allows about 50 × 100 ms, or roughly 5 seconds, for the monitor thread to end before
			// giving up.
			int attemptCount = 0;
			int maxAttempts = 50;
			Object wait = new Object();
			synchronized (wait) {
				while (perfDataCollectorThread.isAlive() && attemptCount < maxAttempts) {
					try {
						wait.wait(100);
						perfDataCollectorThread.interrupt();
						attemptCount++;
					} catch (Exception ie) {
					}
				}
			}
			if (perfDataCollectorThread.isAlive()) {
				Log.root().warn(NL_THREAD_TERM_TIMEOUT);
				// keep interrupting the collector thread in the background until it ends
				Thread interruptThread = new Thread(new Runnable() {
					Thread target = perfDataCollectorThread;
					public void run() {
						Object wait = new Object();
						synchronized (wait) {
							while (target.isAlive()) {
								try {
									wait.wait(100);
									target.interrupt();
								} catch (InterruptedException ie) {
									return;
								}
							}
						}
					}
				});
				interruptThread.start();
			} else {
				Log.root().info(NL_EXTERNAL_COLLECTION_STOPPED);
			}
		}
	}

	/**
	 * The descriptor always receives tuning data, which is an empty map unless auto-stop was used.
	 * With auto-stop, recorded stop times drive the estimates when any exist, and row counts are
	 * stored only if the tuner counted unused rows.
	 */
	protected void collectTuningData() {
		Map<String, Map<String, Long>> rowEstimates = new Hashtable<String, Map<String, Long>>();
		SimOutputDescriptor descriptor = sim.getOutput().getDescriptor();
		if (stopCoordinator.getUsedAutoStop()) {
			Map<InstanceInfo, Map<String, Long>> stopTimes = stopCoordinator.getStopTimes();
			if (!stopTimes.isEmpty()) {
				rowEstimates = tuner.getRowEstimates(stopTimes);
			} else {
				rowEstimates = tuner.getRowEstimates();
			}
			if (tuner.countedSomeUnusedRows()) {
				descriptor.setRowCounts(tuner.getRowCounts());
				descriptor.setUnusedRowCounts(tuner.getUnusedRowCounts());
			}
		}
		descriptor.setTuningData(rowEstimates);
	}

    public synchronized void outputCollected(Instance instance) {
    }
}
