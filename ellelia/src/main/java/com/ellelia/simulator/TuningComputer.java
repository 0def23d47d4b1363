/*
 * Estimates how many rows each instance should take from each data source by giving each instance
 * a share of the source's total rows in proportion to how fast it consumes them. Rates are used
 * rows per millisecond, measured either against time elapsed since output started or against
 * per-instance stop times. Rates are summed per source, the total rows divided by that sum gives a
 * drain time, and each rate times that time gives an instance's rows. Row and unused-row totals
 * are gathered along the way in shared maps that each estimate call clears first.
 */
package com.ellelia.simulator;

import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.output.SimOutputDescriptor;
import com.ellelia.util.AppLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Computes per-instance row estimates for data sources from the instances'
 * tuning data.
 */
public class TuningComputer implements TuningConstants {

	private Simulator sim;
	/**
	 * Per data source, the sum of row_count over every instance entry that contributed a rate in
	 * the latest estimate; getEstimatedTimesMS divides it by the combined rate.
	 */
	private Map<String, Long> rowCounts;
	/**
	 * Per data source, the sum of row_count minus used_row_count over the same entries.
	 */
	private Map<String, Integer> unusedRowCounts;

	public TuningComputer(Simulator sim) {
		this.sim = sim;
		rowCounts = new Hashtable<String, Long>();
		unusedRowCounts = new Hashtable<String, Integer>();
	}

	/**
	 * Get the tuning estimates for the row data. The return value is a map of
	 * data source names mapped to maps. These inner maps are instance names
	 * mapped to estimated row counts.
	 * 
	 * @return
	 */
	public Map<String, Map<String, Long>> getRowEstimates() {
		// Clearing first makes the totals reflect only this call, so getRowCounts and
		// getUnusedRowCounts return the most recent estimate's data and are empty before any
		// estimate.
		reset();

		// Use this to get the estimates while a load test is running
		Map<String, Map<InstanceInfo, Double>> instanceRates = getInstanceRates();
		// Example: two instances that used 30 and 10 rows after 10,000 ms, on a source whose
		// row_count totals 200, give rates 0.003 and 0.001, a sum of 0.004, a drain time of 200 /
		// 0.004 = 50,000 ms, and estimates of 150 and 50 rows.
		Map<String, Double> sums = getSums(instanceRates);
		Map<String, Double> estimatedTimesMS = getEstimatedTimesMS(sums);
		return getEstimatedRows(instanceRates, estimatedTimesMS);
	}

	/**
	 * Get the tuning estimates for the row data. The return value is a map of
	 * data source names mapped to maps. These inner maps are instance names
	 * mapped to estimated row counts. This version should be used when the
	 * caller has stop times to be used in the calculations.
	 * 
	 * @param stopTimes
	 * @return
	 */
	public Map<String, Map<String, Long>> getRowEstimates(
			Map<InstanceInfo, Map<String, Long>> stopTimes) {
		// Same pipeline as the live version, but each rate divides used rows by that instance's
		// own stop time rather than a shared elapsed time; populateData adds entries to the
		// caller's map in place before it is pivoted by data source.
		reset();

		// Use this to get the estimates after a load test has completed, when
		// stop times are available.
		Map<String, Map<InstanceInfo, Long>> agg = getAggregatedData(populateData(stopTimes));

		Map<String, Map<InstanceInfo, Double>> instanceRates = getInstanceRates(agg);
		Map<String, Double> sums = getSums(instanceRates);
		Map<String, Double> estimatedTimesMS = getEstimatedTimesMS(sums);
		return getEstimatedRows(instanceRates, estimatedTimesMS);
	}

	/**
	 * Get the data source names mapped to the total number of rows from that
	 * table.
	 * 
	 * @return
	 */
	public Map<String, Long> getRowCounts() {
		// Returns a copy, so the caller's map is not affected when the next estimate clears and
		// refills the totals.
		return new Hashtable<String, Long>(rowCounts);
	}

	/**
	 * Get the data source names mapped to the total number of unused rows from
	 * that table.
	 * 
	 * @return
	 */
	public Map<String, Integer> getUnusedRowCounts() {
		return new Hashtable<String, Integer>(unusedRowCounts);
	}

	/**
	 * Determine whether any of the data sources counted some unused rows
	 * 
	 * @return
	 */
	public boolean countedSomeUnusedRows() {
		// Stops at the first source with a positive unused count; an empty map gives false.
		boolean ret = false;
		Iterator<Integer> it = unusedRowCounts.values().iterator();
		while (!ret && it.hasNext()) {
			int count = it.next().intValue();
			ret = count > 0;
		}
		return ret;
	}

	private void reset() {
		rowCounts.clear();
		unusedRowCounts.clear();
	}

	/**
	 * Live rates: every instance's used rows are divided by the same milliseconds since the output
	 * descriptor's start time. Sources with zero used rows are left out and add nothing to the row
	 * totals.
	 */
	private Map<String, Map<InstanceInfo, Double>> getInstanceRates() {
		Map<String, Map<InstanceInfo, Double>> ret = new Hashtable<String, Map<InstanceInfo, Double>>();
		SimOutputDescriptor desc = sim.getOutput().getDescriptor();
		long totalTimeMS = System.currentTimeMillis()
				- desc.getStartTime().getTime();

		Enumeration<Instance> e = sim.getInstances();
		Instance inst;
		while (e.hasMoreElements()) {
			inst = e.nextElement();

			Iterator<Map.Entry<String, Properties>> it = inst.getTuningData()
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Properties> entry = it.next();
				String dataSourcePath = entry.getKey();
				Properties props = entry.getValue();
				try {
					// A missing or non-numeric used_row_count makes parsing throw
					// NumberFormatException, which is logged, and that source is skipped for this
					// instance.
					int used = Integer.valueOf(props
							.getProperty(USED_ROW_COUNT));
					if (used > 0) {
						addRowCount(dataSourcePath, props);
						double rate = ((double) used) / totalTimeMS;
						Map<InstanceInfo, Double> instRates = ret
								.get(dataSourcePath);
						if (instRates == null) {
							instRates = new Hashtable<InstanceInfo, Double>();
							ret.put(dataSourcePath, instRates);
						}

						// Should never have multiple entries
						InstanceInfo instanceInfo = inst.getInfo();
						// A second rate for the same instance and source is reported through the
						// firewall log, and the later value replaces the earlier one.
						if (instRates.get(instanceInfo) != null)
							AppLogger
									.firewall("Unexpected data collision! "
											+ instanceInfo);
						instRates.put(instanceInfo, rate);
					}
				} catch (NumberFormatException e1) {
					Log.root().error("Error parsing value!", e1);
				}
			}
		}
		return ret;
	}

	/**
	 * For each instance the simulator still returns, any data source it used rows from but has no
	 * stop time for gets a stop time borrowed from whichever entry the instance's map yields
	 * first, or 0 if the map is empty; Hashtable iteration order decides which entry that is.
	 */
	private Map<InstanceInfo, Map<String, Long>> populateData(
			Map<InstanceInfo, Map<String, Long>> stopTimes) {
		Iterator<Map.Entry<InstanceInfo, Map<String, Long>>> it = stopTimes
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<InstanceInfo, Map<String, Long>> instance = it.next();
			InstanceInfo info = instance.getKey();
			Map<String, Long> entries = instance.getValue();
			Instance inst = sim.getInstance(info);
			if (inst != null) {
				Iterator<Map.Entry<String, Properties>> iter = inst
						.getTuningData().entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Properties> dsEntry = iter.next();
					String dataSourcePath = dsEntry.getKey();
					Properties props = dsEntry.getValue();
					try {
						if (Integer.parseInt(props
								.getProperty(USED_ROW_COUNT)) > 0) {
							if (!entries.containsKey(dataSourcePath))
								entries.put(dataSourcePath, getStopTime(entries));
						}
					} catch (NumberFormatException e) {
						AppLogger.logException(e);
					}
				}
			}
		}

		return stopTimes;

	}

	private long getStopTime(Map<String, Long> instanceDSMap) {
		long ret = 0;

		Iterator<Map.Entry<String, Long>> iter = instanceDSMap.entrySet()
				.iterator();
		if (iter.hasNext())
			ret = iter.next().getValue();
		return ret;
	}

	/**
	 * Pivots instance to (source to time) into source to (instance to time), the shape the rate
	 * step walks by source.
	 */
	private Map<String, Map<InstanceInfo, Long>> getAggregatedData(
			Map<InstanceInfo, Map<String, Long>> stopTimes) {
		Map<String, Map<InstanceInfo, Long>> ret = new Hashtable<String, Map<InstanceInfo, Long>>();
		Iterator<Map.Entry<InstanceInfo, Map<String, Long>>> it = stopTimes
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<InstanceInfo, Map<String, Long>> entry = it.next();
			Map<String, Long> dataSourceMap = entry.getValue();
			Iterator<Map.Entry<String, Long>> dsIter = dataSourceMap.entrySet()
					.iterator();
			InstanceInfo instanceInfo = entry.getKey();
			while (dsIter.hasNext()) {
				Map.Entry<String, Long> dataSourceEntry = dsIter.next();
				String dataSourceName = dataSourceEntry.getKey();
				Map<InstanceInfo, Long> dataSourceTime = ret
						.get(dataSourceName);
				if (dataSourceTime == null) {
					dataSourceTime = new Hashtable<InstanceInfo, Long>();
					ret.put(dataSourceName, dataSourceTime);
				}
				if (dataSourceTime.get(instanceInfo) != null)
					AppLogger.firewall("Unexpected data collision! "
							+ instanceInfo);
				dataSourceTime.put(instanceInfo, dataSourceEntry.getValue());
			}
		}
		return ret;
	}

	/**
	 * Stop-time rates. Instances the simulator no longer returns, or that lack tuning data or
	 * properties for the source, are skipped and get no estimate. Unlike the live version, a used
	 * count of zero still adds to the row totals and gives a rate of zero.
	 */
	private Map<String, Map<InstanceInfo, Double>> getInstanceRates(
			Map<String, Map<InstanceInfo, Long>> stopTimes) {
		Map<String, Map<InstanceInfo, Double>> ret = new Hashtable<String, Map<InstanceInfo, Double>>();
		Iterator<Map.Entry<String, Map<InstanceInfo, Long>>> it = stopTimes
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Map<InstanceInfo, Long>> entry = it.next();
			Iterator<Map.Entry<InstanceInfo, Long>> iter = entry.getValue()
					.entrySet().iterator();
			String dataSourcePath = entry.getKey();
			while (iter.hasNext()) {
				Map.Entry<InstanceInfo, Long> instanceEntry = iter.next();
				InstanceInfo instanceInfo = instanceEntry.getKey();
				Instance instance = sim.getInstance(instanceInfo);
				if (instance == null)
					continue;
				Map<String, Properties> data = instance.getTuningData();
				if (data == null)
					continue;
				Properties props = data.get(dataSourcePath);
				if (props == null)
					continue;
				try {
					Integer usedRowCount = Integer.valueOf(props
							.getProperty(USED_ROW_COUNT));
					addRowCount(dataSourcePath, props);

					// Forces floating-point division; for example, 120 rows over a 40,000 ms stop
					// time gives 0.003.
					double rate = Double.valueOf(String.valueOf(usedRowCount))
							/ instanceEntry.getValue();
					Map<InstanceInfo, Double> instanceRate = ret
							.get(dataSourcePath);
					if (instanceRate == null) {
						instanceRate = new Hashtable<InstanceInfo, Double>();
						ret.put(dataSourcePath, instanceRate);
					}
					instanceRate.put(instanceInfo, rate);
				} catch (NumberFormatException e) {
					Log.root().error("Error parsing value!", e);
				}
			}
		}
		return ret;
	}

	/**
	 * Adds the per-instance rates of each source into one combined rate, the speed at which all
	 * instances together drain that source.
	 */
	private Map<String, Double> getSums(
			Map<String, Map<InstanceInfo, Double>> rates) {
		Map<String, Double> ret = new Hashtable<String, Double>();
		Iterator<Map.Entry<String, Map<InstanceInfo, Double>>> it = rates
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Map<InstanceInfo, Double>> entry = it.next();
			String dataSourceName = entry.getKey();
			Iterator<Map.Entry<InstanceInfo, Double>> iter = entry.getValue()
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<InstanceInfo, Double> instance = iter.next();
				Double sum = ret.get(dataSourceName);
				if (sum == null) {
					sum = 0.0;
				}
				sum += instance.getValue();
				ret.put(dataSourceName, sum);
			}
		}
		return ret;
	}

	/**
	 * An unparseable row_count counts as 0. An unparseable used_row_count leaves the unused total
	 * unchanged for this entry, while the row total still grows.
	 */
	private void addRowCount(String dsName, Properties props) {
		Long rowCount = rowCounts.get(dsName);
		if (rowCount == null)
			rowCount = 0L;
		int newCount = 0;
		try {
			newCount = Integer.parseInt(props.getProperty(ROW_COUNT));
		} catch (NumberFormatException e) {
			AppLogger.logException(e);
		}
		rowCount += newCount;
		rowCounts.put(dsName, rowCount);

		Integer unused = unusedRowCounts.get(dsName);
		if (unused == null)
			unused = 0;
		try {
			unused +=newCount - Integer.parseInt(props.getProperty(USED_ROW_COUNT));
		} catch (NumberFormatException e) {
			AppLogger.logException(e);
		}
		unusedRowCounts.put(dsName, unused);
	}

	/**
	 * Drain time per source is the total rows divided by the combined rate. Every key here got a
	 * row total from addRowCount before its rate was stored, so the lookup finds a value.
	 */
	private Map<String, Double> getEstimatedTimesMS(Map<String, Double> rates) {
		Map<String, Double> ret = new Hashtable<String, Double>();
		Iterator<Map.Entry<String, Double>> it = rates.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Double> entry = it.next();
			String dsName = entry.getKey();

			// Should never have multiple entries
			if (ret.get(dsName) != null)
				AppLogger.firewall("Unexpected data collision! " + dsName);

			double time = rowCounts.get(dsName) / entry.getValue();
			ret.put(dsName, time);
		}
		return ret;
	}

	/**
	 * Each instance's share is its rate times its source's drain time, rounded to the nearest row,
	 * so shares follow the rates and add up to about the source total. Result keys are the
	 * instance infos' toString values.
	 */
	private Map<String, Map<String, Long>> getEstimatedRows(
			Map<String, Map<InstanceInfo, Double>> rates,
			Map<String, Double> estimatedTimesMS) {
		Map<String, Map<String, Long>> ret = new Hashtable<String, Map<String, Long>>();
		Iterator<Map.Entry<String, Double>> it = estimatedTimesMS.entrySet()
				.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Double> entry = it.next();
			String dsName = entry.getKey();
			Iterator<Map.Entry<InstanceInfo, Double>> iter = rates.get(dsName)
					.entrySet().iterator();
			Double timeValue = entry.getValue();
			while (iter.hasNext()) {
				Map.Entry<InstanceInfo, Double> e = iter.next();
				Double rateValue = e.getValue();
				Double numRows = rateValue * timeValue;
				Map<String, Long> instanceRows = ret.get(dsName);
				if (instanceRows == null) {
					instanceRows = new Hashtable<String, Long>();
					ret.put(dsName, instanceRows);
				}

				// Should never have multiple entries
				String instanceId = e.getKey().toString();
				if (instanceRows.get(instanceId) != null)
					AppLogger.firewall("Unexpected data collision! "
							+ instanceId);

				instanceRows.put(instanceId, Math.round(numRows));
			}
		}
		return ret;
	}
}
