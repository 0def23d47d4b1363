package com.ellelia.simulator.output;

import com.ellelia.api.loadtest.output.CurrentErrorSet;
import com.ellelia.api.loadtest.output.LoadTestOutput;
import com.ellelia.api.loadtest.output.LoadTestResultSet;
import com.ellelia.api.loadtest.output.MergedOutputConstants;
import com.ellelia.monitor.output.MonitorGroupOutput;
import com.ellelia.simulator.api.output.CommonTestOutput;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.simulator.output.raw.RawOutput;
import com.ellelia.util.GraphPoint;

import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The results of a run, read from its SimulationOutput. Profile names are the profile IDs,
 * machine names the instance IDs. The verified forms refuse names the run does not hold; the
 * unverified forms skip them; null stands for all.
 */
public class LoadTestOutputImpl implements LoadTestOutput, MergedOutputConstants
{
  protected SimulationOutput output;

  public LoadTestOutputImpl(SimulationOutput output)
  {
    this.output = output;
  }

  public Date getStartTime()
  {
    return output.getDescriptor().getStartTime();
  }

  public Date getStopTime()
  {
    Date stop = output.getDescriptor().getStopTime();
    return stop != null ? stop : new Date();
  }

  public Vector<String> getProfileNames()
  {
    return output.getProfileIDs();
  }

  public Vector<String> getMachineNames()
  {
    return output.getInstanceIDs();
  }

  /**
   * The rows of the last collection, by test name.
   */
  public Map getCurrentOutput()
  {
    Map<String, Map> current = new LinkedHashMap<String, Map>();
    Vector<ClusterOutput> collections = output.getCollections();
    if (!collections.isEmpty())
    {
      ProfileOutput po = new ProfileOutput();
      for (InstanceOutput io : collections.lastElement().getOutputs())
      {
        for (String profileID : io.getMergedOutput().getProfileIDs())
        {
          for (SimRunnableOutput sro : io.getMergedOutput().getOutputs(profileID).values())
          {
            po.merge(sro);
          }
        }
      }
      for (Map row : toRows(po))
      {
        current.put((String) row.get(TEST_NAME), row);
      }
    }
    return current;
  }

  public LoadTestResultSet getMergedOutput()
  {
    return new LoadTestResultSet(toRows(output.merge(getMachineNames(), getProfileNames())));
  }

  public LoadTestResultSet getMergedOutput(Vector<String> profileNames, Vector<String> machineNames)
  {
    return new LoadTestResultSet(toRows(merge(profileNames, machineNames, true)));
  }

  public LoadTestResultSet getMergedOutput(String[] profileNames, String[] machineNames)
  {
    return getMergedOutput(toVector(profileNames), toVector(machineNames));
  }

  public LoadTestResultSet getMergedOutputUnverified(Vector<String> profileNames, Vector<String> machineNames)
  {
    return new LoadTestResultSet(toRows(merge(profileNames, machineNames, false)));
  }

  public LoadTestResultSet getMergedOutputUnverified(String[] profileNames, String[] machineNames)
  {
    return getMergedOutputUnverified(toVector(profileNames), toVector(machineNames));
  }

  public Vector getHits()
  {
    return getHits((Vector<String>) null, null);
  }

  public Vector getHits(String[] profileNames, String[] machineNames)
  {
    return getHits(toVector(profileNames), toVector(machineNames));
  }

  public Vector getHits(Vector<String> profileNames, Vector<String> machineNames)
  {
    Vector hits = new Vector();
    for (Enumeration e = merge(profileNames, machineNames, true).getOutputs(); e.hasMoreElements(); )
    {
      Object o = e.nextElement();
      if (o instanceof CommonTestOutput)
      {
        hits.addAll(((CommonTestOutput) o).getHits());
      }
    }
    return hits;
  }

  /**
   * Series "Hits", "Failures" and AVG_TIME_MS, one point per collection, x in seconds since the
   * start.
   */
  public Map<String, Vector<GraphPoint>> getGraphOutputs(Vector<String> profileNames, Vector<String> machineNames)
  {
    Vector<String> profiles = verify(profileNames, getProfileNames(), true);
    Vector<String> machines = verify(machineNames, getMachineNames(), true);
    Vector<GraphPoint> hits = new Vector<GraphPoint>();
    Vector<GraphPoint> failures = new Vector<GraphPoint>();
    Vector<GraphPoint> times = new Vector<GraphPoint>();
    for (ClusterOutput co : output.getCollections())
    {
      double x = co.getCollectionTime() / 1000.0;
      long runs = 0, fails = 0;
      double total = 0;
      for (InstanceOutput io : co.getOutputs())
      {
        if (!machines.contains(io.getInstanceID()))
        {
          continue;
        }
        for (String profileID : profiles)
        {
          for (SimRunnableOutput sro : io.getMergedOutput().getOutputs(profileID).values())
          {
            if (sro instanceof CommonTestOutput)
            {
              CommonTestOutput cto = (CommonTestOutput) sro;
              runs += cto.getExecTime().getCount();
              fails += cto.getFailureCount();
              total += cto.getExecTime().getAvg() * cto.getExecTime().getCount();
            }
          }
        }
      }
      hits.add(new GraphPoint(x, runs));
      failures.add(new GraphPoint(x, fails));
      times.add(new GraphPoint(x, runs == 0 ? 0 : total / runs));
    }
    Map<String, Vector<GraphPoint>> graphs = new LinkedHashMap<String, Vector<GraphPoint>>();
    graphs.put("Hits", hits);
    graphs.put("Failures", failures);
    graphs.put(AVG_TIME_MS, times);
    return graphs;
  }

  /**
   * The samples of the named monitor, one per collection that read it.
   */
  public Vector getMonitorOutputs(final String monitorName)
  {
    Vector samples = new Vector();
    for (ClusterOutput co : output.getCollections())
    {
      MonitorGroupOutput mgo = co.getMonitorsOutput();
      if (mgo == null)
      {
        continue;
      }
      for (MonitorGroupOutput.Sample s : mgo.getSamples())
      {
        if (s.monitorName.equals(monitorName) && !samples.contains(s))
        {
          samples.add(s);
        }
      }
    }
    return samples;
  }

  public long getTotalHitCount()
  {
    return count(merge(null, null, false), false);
  }

  public long getTotalFailureCount()
  {
    return count(merge(null, null, false), true);
  }

  public long getHitCount(Vector<String> profileNames, Vector<String> machineNames)
  {
    return count(merge(profileNames, machineNames, true), false);
  }

  public long getFailureCount(Vector<String> profileNames, Vector<String> machineNames)
  {
    return count(merge(profileNames, machineNames, true), true);
  }

  public long getHitCountUnverified(Vector<String> profileNames, Vector<String> machineNames)
  {
    return count(merge(profileNames, machineNames, false), false);
  }

  /**
   * The number of error details kept from the run.
   */
  public int getInternalMessageCount()
  {
    return errorDetails().size();
  }

  public CurrentErrorSet getCurrentErrorSet()
  {
    CurrentErrorSet errors = new CurrentErrorSet();
    for (RawOutput.ErrorDetail d : errorDetails())
    {
      errors.addError(d.testName, d.hit.getMessage());
    }
    return errors;
  }

  protected Vector<RawOutput.ErrorDetail> errorDetails()
  {
    Vector<RawOutput.ErrorDetail> details = new Vector<RawOutput.ErrorDetail>();
    for (ClusterOutput co : output.getCollections())
    {
      for (InstanceOutput io : co.getOutputs())
      {
        details.addAll(io.getRawOutput().getErrorDetails());
      }
    }
    return details;
  }

  protected ProfileOutput merge(Vector<String> profileNames, Vector<String> machineNames, boolean verified)
  {
    return output.merge(verify(machineNames, getMachineNames(), verified),
                        verify(profileNames, getProfileNames(), verified));
  }

  protected Vector<String> verify(Vector<String> names, Vector<String> known, boolean verified)
  {
    if (names == null)
    {
      return known;
    }
    Vector<String> result = new Vector<String>();
    for (String name : names)
    {
      if (known.contains(name))
      {
        result.add(name);
      }
      else if (verified)
      {
        throw new IllegalArgumentException("Unknown name: " + name);
      }
    }
    return result;
  }

  protected long count(ProfileOutput po, boolean failures)
  {
    long count = 0;
    for (Enumeration e = po.getOutputs(); e.hasMoreElements(); )
    {
      Object o = e.nextElement();
      if (o instanceof CommonTestOutput)
      {
        CommonTestOutput cto = (CommonTestOutput) o;
        count += failures ? cto.getFailureCount() : cto.getExecTime().getCount();
      }
    }
    return count;
  }

  protected Vector<Map> toRows(ProfileOutput po)
  {
    Vector<Map> rows = new Vector<Map>();
    for (Enumeration e = po.getOutputs(); e.hasMoreElements(); )
    {
      Object o = e.nextElement();
      if (!(o instanceof CommonTestOutput))
      {
        continue;
      }
      CommonTestOutput cto = (CommonTestOutput) o;
      Map<String, Object> row = new Hashtable<String, Object>();
      row.put(TEST_NAME, String.valueOf(cto.getTestName()));
      row.put(RUN_COUNT, Long.valueOf(cto.getExecTime().getCount()));
      row.put(FAILURE_COUNT, Long.valueOf(cto.getFailureCount()));
      row.put(MIN_TIME_MS, Long.valueOf(cto.getExecTime().getMin()));
      row.put(MAX_TIME_MS, Long.valueOf(cto.getExecTime().getMax()));
      row.put(AVG_TIME_MS, Long.valueOf(Math.round(cto.getExecTime().getAvg())));
      row.put(STD_DEV_MS2, Long.valueOf(Math.round(cto.getExecTime().getStdDev())));
      if (cto.getServerTime().getCount() > 0)
      {
        row.put(AVG_SERVER_TIME_MS, Long.valueOf(Math.round(cto.getServerTime().getAvg())));
      }
      rows.add(row);
    }
    return rows;
  }

  protected static Vector<String> toVector(String[] names)
  {
    return names == null ? null : new Vector<String>(Arrays.asList(names));
  }
}
