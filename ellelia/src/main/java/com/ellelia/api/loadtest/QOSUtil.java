/*
 * Builds quality-of-service checks over a finished load test. Each test method makes an anonymous
 * QOSMetric whose apply reads the output and sets name, notes, pass status and details text, and
 * runs apply once before returning the metric. Loss, throughput and server time read the merged
 * result rows, while latency reads the individual hits. None of these metrics supplies a view,
 * since createControl returns null.
 */
package com.ellelia.api.loadtest;

import com.ellelia.api.loadtest.output.GenericOutputAttributes;
import com.ellelia.api.loadtest.output.LoadTestOutput;
import com.ellelia.api.loadtest.output.LoadTestResultSet;
import com.ellelia.gui.GuiConstants;
import com.ellelia.simulator.api.output.SingleOutput;
import com.ellelia.simulator.qos.QOSMetric;
import com.ellelia.simulator.qos.view.MetricView;
import com.ellelia.util.Branch;

import java.util.Map;
import java.util.Vector;

public class QOSUtil
{
   /**
    * Shorthand with empty name and description; the metric it builds does nothing on apply.
    */
   public static QOSMetric newMetric(String notes, String details)
   {
      return newMetric("", notes, "", details);
   }

   public static QOSMetric newMetric(String name, String notes, String description, String details)
   {
      return new QOSMetric(name, notes, description, details)
      {
         public MetricView createControl(Branch parentView)
         {
            return null;
         }

         public void apply(LoadTestOutput output)
         {
         }
      };
   }


   private static final String STR_LOSS          = GuiConstants.get("loss");
   private static final String STR_THROUGHPUT    = GuiConstants.get("throughput");
   private static final String STR_NO_DATA       = GuiConstants.get("no.data");
   private static final String STR_LATENCY       = GuiConstants.get("latency");
   private static final String STR_SERVER_TIME   = GuiConstants.get("server.time");

   public static QOSMetric testLoss(LoadTestOutput output, int percent)
   {
      // Copied into a final local because the anonymous class can only capture final variables;
      // the same holds for hps2, millis2 and percent2 below.
      final int percent2 = percent;

      QOSMetric loss = new QOSMetric()
      {
         public MetricView createControl(Branch parentView)
         {
            return null;
         }

         public void apply(LoadTestOutput output)
         {
            LoadTestResultSet results = output.getMergedOutput();
            // The iterator is reset before summing so the walk starts from the first row of the
            // set.
            results.resetRowIterator();
            long failures = 0;
            long total = 0;

            while (results.hasNextRow())
            {
               Map row = results.nextRow();
               // Each row is expected to carry Long counts under these keys, as named in
               // GenericOutputAttributes.
               failures += ((Long) row.get(GenericOutputAttributes.FAILURE_COUNT)).longValue();
               total += ((Long) row.get(GenericOutputAttributes.RUN_COUNT)).longValue();
            }
            String details = STR_NO_DATA;
            
            // With no runs at all, only the details change to the no-data text, and name, notes
            // and status stay as they were.
            if (total > 0)
            {
               // The percentage is truncated, not rounded: 3 failures in 200 runs gives 1.5,
               // stored as 1, which passes a limit of 1.
               int result = (int)(failures * 100.0 / total);
               setName(STR_LOSS);
               notes = GuiConstants.get("loss.must.be.less.compound", 
                                        new Object[] {new Integer(percent2)});
               status = result <= percent2;
               details = GuiConstants.get("loss.equals.compound", 
                                          new Object[] {new Integer(result)});
            }
            setDetails(details);
         }
      };
      
      loss.apply(output);
      
      return loss;
   }


   public static QOSMetric testThroughput(LoadTestOutput output, float hps)
   {
      final float hps2 = hps;

      QOSMetric throughput = new QOSMetric()
      {
         public MetricView createControl(Branch parentView)
         {
            return null;
         }

         public void apply(LoadTestOutput output)
         {
            LoadTestResultSet results = output.getMergedOutput();
            results.resetRowIterator();
            long total = 0;

            while (results.hasNextRow())
            {
               Map row = results.nextRow();
               total += ((Long) row.get(GenericOutputAttributes.RUN_COUNT)).longValue();
            }
            long msDuration = output.getStopTime().getTime() - output.getStartTime().getTime();
            // Hits per second are cut to one decimal: 1234 runs over 60000 ms is 20.566..., times
            // 10 is 205 after the cast, so 20.5. A zero duration divides by 0.0 and throws no
            // exception, because the divisor is a double.
            double result = ((int)((total / (msDuration / 1000.0)) * 10)) / 10.0;
            
            setName(STR_THROUGHPUT);
            notes = GuiConstants.get("hits.per.second.must.be.compound", new Object[] {new Float(hps2)});
            status = result >= hps2;
            setDetails(GuiConstants.get("throughput.equals.compound", new Object[] {new Double(result)}));
         }
      };
      
      throughput.apply(output);
      
      return throughput;
   }


   public static QOSMetric testLatency(LoadTestOutput output, double millis)
   {
      // Defaults to requiring every hit, 100 percent, to finish within the limit.
      return testLatency(output, millis, 100);
   }


   public static QOSMetric testLatency(LoadTestOutput output, double millis, long percent)
   {
      final double millis2 = millis;
      final long percent2 = percent;
      // Created outside the metric and kept by it, so each apply call appends the output's hits to
      // those already held.
      final Vector hits = new Vector();

      QOSMetric latency = new QOSMetric()
      {
         public MetricView createControl(Branch parentView)
         {
            return null;
         }

         public void apply(LoadTestOutput output)
         {
            int within = 0;
            hits.addAll(output.getHits());
            
            for (int i = 0; i < hits.size(); i++)
            {
               SingleOutput out = (SingleOutput) hits.elementAt(i);
               if (out.getExeTime() <= millis2)
                  within++;
            }
         
            // Share of hits within the limit, cut to one decimal: 7 of 9 gives 7000/9 = 777.7,
            // cast to 777, so 77.7. With no hits the division is NaN, which the cast turns into 0.
            double percent = ((int)((within * 1000.0) / hits.size())) / 10.0;
            setName(STR_LATENCY);
            notes = GuiConstants.get("percent.hits.must.be.compound",
                       new Object[] {new Long(percent2), new Double(millis2)});
            status = percent >= percent2;
            setDetails(GuiConstants.get("percent.hits.within.compound",
                       new Object[] {new Double(millis2), new Double(percent)}));
         }
      };

      latency.apply(output);
      
      return latency;      
   }


   public static QOSMetric testServerTime(LoadTestOutput output, double millis)
   {
      final double millis2 = millis;
      
      QOSMetric svrtime = new QOSMetric()
      {
         public MetricView createControl(Branch parentView)
         {
            return null;
         }
         
         public void apply(LoadTestOutput output)
         {
            LoadTestResultSet results = output.getMergedOutput();
            results.resetRowIterator();
            long sum = 0;
            long count = 0;
            
            while (results.hasNextRow())
            {
               Map row = results.nextRow();
               // Reads this column by its literal header; rows without it are skipped and do not
               // count toward the average.
               Object o = row.get("Avg. Server Time (ms)");
               if (o != null)
               {
                  sum += ((Long) o).longValue();
                  count++;
               }
            }
            
            double result = 0;
            setName(STR_SERVER_TIME);
            notes = GuiConstants.get("server.time.must.be.compound", 
                                     new Object[] {new Double(millis2)});
            // Status starts false, so a result set with no server-time values always fails.
            status = false;
            String details = STR_NO_DATA;
            
            if (count > 0)
            {
               // A plain mean of the per-row averages, not weighted by run counts, cut to one
               // decimal: values 10, 10 and 11 give 310/3 = 103.3, cast to 103, so 10.3.
               result = (int)((sum * 10.0) / count);
               result /= 10.0;
               status = result <= millis2;
               
               details = GuiConstants.get("server.time.equals.compound", 
                                          new Object[] {new Double(result)});
            }
            setDetails(details);
         }
      };
      
      svrtime.apply(output);
      
      return svrtime;
   }

}
