package com.ellelia.simulator;

import com.ellelia.simulator.output.OutputFilter;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>This class counts all jobs produced during current test session.</p>
 */
public class JobMeter implements ParasoftExternalizable
{
  private static final int VERSION = 2;

  /**
   * A mutable holder lets counts be increased in place without putting the entry again.
   */
  private class Counter
  {
    public int count;
  }

  /**
   * A Hashtable rejects null keys, so a null job ID throws NullPointerException.
   */
  private Hashtable<String, Counter> jobs = new Hashtable();

  /**
   * <p>A default constructor.</p>
   */
  public JobMeter()
  {
  }

  /**
   * <p>Remembers that some jobs have been started.</p>
   * @param jobID A job ID.
   * @param count A job count.
   */
  public synchronized void jobsStarted(String jobID, int count)
  {
    // Counts are added as given, with no overflow check. For example, ("a", 3) then ("a", 2)
    // leaves 5, and a negative count lowers the total.
    Object o = jobs.get(jobID);
    if (o != null)
    {
      ((Counter)o).count += count;
    }
    else
    {
      Counter c = new Counter();
      c.count = count;
      jobs.put(jobID, c);
    }
  }

  /**
   * <p>Remembers that a job has started.</p>
   * @param jobID A job ID.
   */
  public synchronized void jobStarted(String jobID)
  {
    jobsStarted(jobID, 1);
  }

  /**
   * <p>Get the counter of jobs that matches the filter, if any.</p>
   * @param filter A filter for filtered requests and responses.
   * @return An integer specifying a counter of jobs.
   */
  public synchronized int getJobCount(OutputFilter filter)
  {
    int count = 0;
    for (Map.Entry<String, Counter> entry : jobs.entrySet())
    {
      String id = entry.getKey();
      // A null filter counts every job. Otherwise only IDs the filter accepts are counted.
      if (filter != null && (filter == null || !filter.acceptOutputID(id)))
      {
        continue;
      }
      count += entry.getValue().count;
    }

    return count;
  }

  /**
   * <p>Returns the counter of jobs of a given type.</p>
   * @param jobID A job ID.
   * @return A counter of jobs.
   */
  public synchronized int getJobCount(String jobID)
  {
    Object o = jobs.get(jobID);
    if (o != null)
    {
      return ((Counter)o).count;
    }
    else
    {
      return 0;
    }
  }

  /**
   * <p>Provides an access to job ID's.</p>
   * @return An iterator of job ID's.
   */
  public synchronized Iterator<String> getJobIDs()
  {
    // Iterates a snapshot of the key set, so job IDs added later do not affect the iterator.
    return new ArrayList<String>(jobs.keySet()).iterator();
  }

  /**
   * <p>Merges the jobs from another JobMeter with this JobMeter.</p>
   * @param other Another JobMeter object.
   */
  public synchronized void merge(JobMeter other)
  {
    // Sums counts per ID and adds IDs found only in the other meter. For example, {a:2} merged
    // with {a:3, b:1} gives {a:5, b:1}.
    for (Map.Entry<String, Counter> entry : other.jobs.entrySet())
    {
      String otherID = entry.getKey();
      int otherCount = 0;
      Counter counter = entry.getValue();
      if (counter != null)
      {
        otherCount = counter.count;
      }

      if (jobs.containsKey(otherID))
      {
        jobs.get(otherID).count += otherCount;
      }
      else
      {
        Counter c = new Counter();
        c.count = otherCount;
        jobs.put(otherID, c);
      }
    }
  }

  /**
   * <p>Method made synchronized for safe reading/writing on streams.
   * New format is used with this version, also old one is supported to make backward compatibility.</p>
   * @param in A reference to a serialization input.
   * @throws IOException IOException.
   */
  public synchronized void readExternal(SerializationInput in) throws IOException
  {
    int v = in.readIntVersion();
    // Cleared before reading, so the result holds only the stream's entries. An unsupported
    // version leaves the meter empty.
    jobs.clear();
    switch (v)
    {
      // Version 1 has a plain size prefix, and version 2 uses list framing. In both, a repeated ID
      // keeps the last count read.
      case 1:
      {
        int size = in.readInt("jobsSize");
        for (int i = 0; i < size; i++)
        {
          Counter c = new Counter();
          String id = in.readUTF("jobID");
          c.count = in.readInt("jobCount");
          jobs.put(id, c);
        }
        break;
      }
      case 2:
      {
        int size = in.startList("job");
        for (int i = 0; i < size; i++)
        {
          in.prepareForListItem();
          Counter c = new Counter();
          String id = in.readUTF("jobID");
          c.count = in.readInt("jobCount");
          jobs.put(id, c);
        }
        in.endList();
        break;
      }
      default:
        throw new UnsupportedVersion(v);
    }
  }

  /**
   * <p>Method made synchronized for safe reading/writing on streams.</p>
   * @param out A reference to a serialization output structure.
   * @throws IOException IOException.
   */
  public synchronized void writeExternal(SerializationOutput out) throws IOException
  {
    // Always writes version 2.
    out.writeIntVersion(VERSION);
    out.startList("job", jobs.size());
    for (Map.Entry<String, Counter> entry : jobs.entrySet())
    {
      out.prepareForListItem();
      String jobID = entry.getKey();
      out.writeUTF(jobID, "jobID");
      out.writeInt(entry.getValue().count, "jobCount");
    }
    out.endList();
  }

  /**
   * <p>Deserializes a JobMeter.</p>
   * @param in A reference to a serialization input.
   * @return A reference to a JobMeter.
   * @throws IOException IOException.
   * @throws ClassNotFoundException ClassNotFoundException.
   */
  public static JobMeter readFrom(SerializationInput in) throws IOException, ClassNotFoundException
  {
    JobMeter meter = null;

    in.startClass();
    String className = in.readClassName();
    try
    {
      meter = (JobMeter)Class.forName(className).newInstance();
    }
    catch (Exception e)
    {
      throw new IOException(e.getMessage());
    }
    meter.readExternal(in);
    in.endClass();

    return meter;
  }

  /**
   * <p>Serializes a JobMeter.</p>
   * @param out A reference to a serialization output.
   * @throws IOException IOException.
   */
  public void writeOn(SerializationOutput out) throws IOException
  {
    out.startClass(this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }
}
