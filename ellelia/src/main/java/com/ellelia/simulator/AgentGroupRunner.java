/*
 * Runs the enabled groups of a LocalInstance on up to two worker threads. start() sorts groups by
 * operation mode. Mode-0 groups get an agent worker that creates and runs agents each cycle under
 * a VU hit throttle. Mode-1 groups get an invocation worker that fires hits, either in per-second
 * batches or by time-per-hit scheduling. The workers share the stop and done flags: stopGentle
 * sets stop, each loop ends once isDone agrees, and stopForced interrupts the threads. waitStop
 * blocks until both threads end and then cleans up, while lastAgentDistribution carries each
 * cycle's per-group agent counts into getProfileSnapshotsAndReset.
 */
package com.ellelia.simulator;

import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.monitor.ProfileSnapshot;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class AgentGroupRunner implements TwoPhaseStoppable {

  /**
   * Set by stopGentle and read by every worker loop and by isDone; each worker keeps cycling until
   * it is set and the stop condition is also met.
   */
  protected boolean stop;
  /**
   * Read by the agent worker's loop and set to true by stopForced; the agent worker overwrites it
   * with isDone() after every cycle.
   */
  protected boolean done;

  protected LocalInstance instance;

  /**
   * Enabled groups with operation mode 0, rebuilt on each start(); run as agents by
   * runAgentsControlled.
   */
  protected Vector agentGroups = new Vector(); // operation mode 0
  /**
   * Enabled groups with operation mode 1, rebuilt on each start(); driven by hit invocations
   * rather than agent counts.
   */
  protected Vector invocationGroups = new Vector(); // operation mode 1
  protected Thread agentWorker;
  protected Thread invocationWorker;

  protected Vector profileSnapshots = new Vector();
  /**
   * Maps group ID to an Integer agent count, recorded at the end of each cycle and read when
   * building profile snapshots.
   */
  protected Hashtable lastAgentDistribution = new Hashtable();

  /**
   * Maps group ID to the long[] slice of delays handed out by calcInvocationDelays for the current
   * second.
   */
  protected Hashtable invocationDelays = new Hashtable();

  protected VuModeHpsThrottle vuModeThrottle;

  /**
   * Runtime in milliseconds of the newest hit seen across invocation groups; runTimePerHitWeighted
   * uses it as the base for the next hits, and start() resets it to 0.
   */
  protected long lastHit;

  /**
   * Guards agent counting and creation in runAgentsControlled, so the counted total and the agents
   * created stay consistent within one pass.
   */
  protected final Object mutex = new Object();

  public AgentGroupRunner(LocalInstance instance) {
    this.instance = instance;
  }
  /**
   * Obtains the VU Throttle for the agents in this runner.
   *
   * @return the throttle.
   */
  public VuModeHpsThrottle getVuModeHpsThrottle() {

    return vuModeThrottle;
  }

  /**
   * Clears the per-run state before regrouping, so groups and counts from an earlier run do not
   * leak into this one.
   */
  public void start() {
    lastHit = 0;

    lastAgentDistribution.clear();

    agentGroups.clear();
    invocationGroups.clear();
    int hitInvocationMode = 0;
    for (Iterator iter = instance.getGroups().iterator(); iter.hasNext();) {
      AgentGroup ag = (AgentGroup) iter.next();
      // Disabled groups are left out of both lists, so no worker ever runs them.
      if (ag.isDisabled()) {
        continue;
      }
      if (ag.getOperationMode() == 0) {
        agentGroups.add(ag);
      } else if (ag.getOperationMode() == 1) {
        invocationGroups.add(ag);
        // Overwritten by each mode-1 group, so the hit mode of the last such group decides which
        // invocation worker is built.
        hitInvocationMode = ag.getHitInvocationMode();
      }
      }
      stop = false;
      done = false;

        if (agentGroups.size() > 0) {
            // The cast requires the profile scheduler's agent scheduler to be a
            // SimpleStaticAgentScheduler; its hits-per-second limit feeds the throttle shared by
            // the agent groups.
            SimpleStaticAgentScheduler ash = (SimpleStaticAgentScheduler) instance.getProfileScheduler().getAgentScheduler();
            AgentSchedulerHpsLimit hpsLimit = ash.getAgentSchedulerHpsLimit();
            vuModeThrottle = new VuModeHpsThrottle(hpsLimit);
        Runnable r = new Runnable() {
          public void run() {
            Object wait = new Object();
            synchronized (wait) {
              // The loop ends only when stop and done are both true, so a set stop still leaves
              // the cycles running until isDone reports completion.
              while (!stop || !done) {

                try {
                  runAgentsControlled(stop);
                  // Fixed pause between cycles, e.g. 4 agent cycles per second gives 1000 / 4 =
                  // 250 ms, regardless of how long the cycle itself took.
                  wait.wait(1000 / AgentGroup.getAgentsCyclePerSec());
                } catch (InterruptedException e) {
                  // An interrupt ends the worker only once stop is set; otherwise it is logged and
                  // the loop goes on.
                  if (stop) {
                    break;
                  }
                  Log.general().error(e.getMessage(), e);
                }

                done = isDone();
              }
            }
          }
        };
        agentWorker = new Thread(r);
        // The throttle is started before the worker, so it is running by the first agent cycle.
        vuModeThrottle.start();
        agentWorker.start();
      }

      if (invocationGroups.size() > 0) {
        Runnable r = null;
        if (hitInvocationMode == 0) {
          r = new Runnable() {
            public void run() {
              boolean done = false;
              Object wait = new Object();
              synchronized (wait) {
                while (!stop || !done) {

                  try {
                    long start = System.currentTimeMillis();
                    runInvocationsControlled(stop);
                    long end = System.currentTimeMillis();
                    // Subtracts the cycle's own run time from the cycle period, e.g. 4 hit cycles
                    // per second gives 250 ms; a run of 40 ms leaves a 210 ms wait, and an overrun
                    // skips the wait.
                    long timeout = 1000 / AgentGroup.getHitsCyclePerSec() - (end - start);
                    if (timeout > 0) {
                      wait.wait(timeout);
                    }
                  } catch (InterruptedException e) {
                    if (stop) {
                      break;
                    }
                    Log.general().error(e.getMessage(), e);
                  }

                  done = isDone();
                }
              }
            }
          };
        } else {
          r = new Runnable() {
            public void run() {
              boolean done = false;
              long nextCall = 0;
              // Caps a single wait, so a long gap to the next hit is split into one-second waits
              // and isDone is checked between them.
              long sleep = 1000; //initial sleep time in milliseconds for TPH mode
              Object wait = new Object();
            synchronized (wait) {
              while (!stop || !done) {

                try {

                  // Hits are scheduled only when the previous countdown has run out; nextCall is
                  // the time in milliseconds until the next scheduling call.
                  if(nextCall <= 0) {
                      // A NonRandomStaticProfileScheduler drives each group from its own schedule;
                      // any other scheduler spreads hits over groups by weight.
                      if ( instance.getProfileScheduler() instanceof NonRandomStaticProfileScheduler ) {
                        nextCall = runTimePerHitDirect(stop);
                      }
                      else {
                        nextCall = runTimePerHitWeighted(stop);
                      }
                  }

                  // Counts down in chunks, e.g. nextCall 2500 waits 1000, 1000, then 500, after
                  // which it is reset to 0 to schedule again.
                  if (nextCall < sleep) {
                      wait.wait(nextCall);
                      nextCall = 0;
                  } else {
                      wait.wait(sleep);
                      nextCall -= sleep;
                  }
                } catch (InterruptedException e) {
                  if (stop) {
                    break;
                  }
                  Log.general().error(e.getMessage(), e);
                }

                done = isDone();
              }
            }
          }
        };
      }
      invocationWorker = new Thread(r);
      invocationWorker.start();
    }
  }

  /**
   * With a hit limit active, yields each agent group exactly once, starting at a random index and
   * wrapping; e.g. size 3 and start index 2 give groups 2, 0, 1. The starting group therefore
   * varies between cycles. Without a limit, list order is used.
   */
  private Iterator getGroupIterator() {
    Iterator i = agentGroups.iterator();
    if (vuModeThrottle != null && vuModeThrottle.getHpsLimit().hasLimit()) {
      i = new Iterator() {
        int size;
        int cursor;
        int count;
        {
          size = agentGroups.size();
          cursor = (int) (Math.random() * size);
          count = 0;
        }
        public boolean hasNext() {
          if (count < size) {
            return true;
          }
          return false;
        }

        public Object next() {
          Object o = agentGroups.elementAt(cursor);
          cursor++;
          if (cursor >= agentGroups.size()) {
            cursor = 0;
          }
          count++;
          return o;
        }

        // Removal is a no-op, so callers can't drop groups through this iterator.
        public void remove() {
        }
      };
    }
    return i;
  }

  protected void runAgentsControlled(boolean stopped) throws InterruptedException {
    // Maps group ID to the Integer agent count scheduled at the current runtime; later lookups
    // expect an entry for every agent group.
    Hashtable groupAgents = instance.getProfileScheduler().getNumAgents(
                                                                              instance.getRunTimeSec(),
                                                                              instance.getGroups());

    // get totalScheduled here so it does not change during iterations
    int totalScheduled = 0;
    // Sums the scheduled counts of all groups in the map, giving the global cap on agents.
    for( Iterator agentCounts = groupAgents.values().iterator(); agentCounts.hasNext(); ) {
      totalScheduled += ((Integer) agentCounts.next()).intValue();
    }
    // Add agents to queue to satisfy numAgents for each group.
    int totalAgents = 0;
    Iterator iter = agentGroups.iterator();
    synchronized (mutex) {
      // count them all to ensure our scheduled count does not get exceeded
      while (iter.hasNext()) {
        AgentGroup ag = (AgentGroup) iter.next();
        totalAgents += ag.getAgentCount();
      }

      lastAgentDistribution.clear();
      iter = agentGroups.iterator();
      // Creates agents one at a time until the group reaches its schedule or the global total
      // reaches the cap, e.g. scheduled A=3, B=2 (cap 5) with current A=1, B=1: A grows to 3
      // (total 4), then B grows to 2 (total 5).
      while (iter.hasNext()) {
        // find the number of agents we need
        AgentGroup ag = (AgentGroup) iter.next();
        // If stopped, no agents are scheduled
        int schedAgents = 0;
        // When stopped, schedAgents stays 0, so no agents are created, though the current count is
        // still recorded.
        if (!stopped) {
          // Get the number of agents we need.
          schedAgents = ((Integer)groupAgents.get(ag.getID())).intValue();
        }
        // We can't create more agents than scheduled
        while (schedAgents > ag.getAgentCount() && totalAgents < totalScheduled) {
          // create a new agent
          ag.create(1);
          totalAgents++;
        }
        lastAgentDistribution.put(ag.getID(), new Integer(ag.getAgentCount()));
      }
    }
    iter = getGroupIterator();

    while (iter.hasNext()) {
      // find the number of agents we need and run them
      AgentGroup ag = (AgentGroup) iter.next();

      int schedAgents = ((Integer)groupAgents.get(ag.getID())).intValue();

      if (!stopped) {
      ag.runAgentsControlled(schedAgents);
      }
      else {
        // While stopping, the group runs with a target of 0, and every ready semaphore of the
        // instance's runner is notified so threads waiting on it wake up and can finish.
        ag.runAgentsControlled( 0 );  // Keep them all dead
        Iterator ready = instance.getRunner().getReadySemaphores().iterator();
        while(ready.hasNext()) {
          Object semaphore = ready.next();
          synchronized(semaphore) {
            semaphore.notifyAll();
          }
        }
      }
    }
  }

  protected void runInvocationsControlled(boolean stopped) throws InterruptedException {
    Iterator iter = invocationGroups.iterator();

    // Recomputes this second's delay slices before any group runs, so each group reads fresh
    // delays.
    calcInvocationDelays();

    for (Iterator it = invocationGroups.iterator(); it.hasNext();) {
      // Invocation groups' counts are dropped first and written back after each group runs, so a
      // group that throws leaves no stale count.
      lastAgentDistribution.remove(((AgentGroup) it.next()).getID());
    }

    while (iter.hasNext()) {
      // find the number of agents we need and run them
      AgentGroup ag = (AgentGroup) iter.next();

      if (!stopped) {
        long[] delays = getInvocationDelays(ag);
        ag.runInvocationsControlled(delays, stopped);
      } else {
        // A quick stop only invokes agents already active and clears finished ones, so no new
        // delays are generated; any other stop type keeps firing scheduled hits with the stopped
        // flag set.
        if (instance.getConfiguration().getStopSequenceConfig().getStopType() == StopSequenceConfig.QUICK_STOP) {
          ag.invokeActiveAgents();
          ag.clearFinishedAgents();
        } else {
          long[] delays = getInvocationDelays(ag);
          ag.runInvocationsControlled(delays, stopped);
        }
      }
      lastAgentDistribution.put(ag.getID(), new Integer(ag.getAgentCount()));
    }
  }
  /**
   * Converts each invocation group's scheduled value to a millisecond interval and lets the group
   * fire; returns the sleep reported by the last group that ran, or 1000 when none ran.
   */
  protected long runTimePerHitDirect(boolean stopped) throws InterruptedException {
      long sleep = 1000; // Initialize sleep
      Iterator iter = invocationGroups.iterator();

      while (iter.hasNext()) {

          AgentGroup ag = (AgentGroup) iter.next();
          float currentTime = instance.getRunTimeSec();

          int schedValue = instance.getProfileScheduler().getNumAgents(ag.getID(), currentTime, instance.getGroups() );
          if (!stopped) {
              // A zero schedule skips the group while running, but when stopping the group is
              // still driven even with a zero value.
              if (schedValue > 0) {
                long timePerHit = getMsPerHit(ag, schedValue);
                sleep = ag.runTimePerHit(timePerHit, stopped);
              }
          }
          else {
              if (instance.getConfiguration().getStopSequenceConfig().getStopType() == StopSequenceConfig.QUICK_STOP) {
                ag.invokeActiveAgents();
              } else {
                long timePerHit = getMsPerHit(ag, schedValue);
                sleep = ag.runTimePerHit(timePerHit, stopped);
              }
          }
     }
      return sleep;
  }

   /**
   * Drives all profile hit patterns. It determines which profile should
   * "shoot" by randomly selecting among all profiles according to their
   * current weights (hit schedule values). If more than one profile is
   * to shoot, the hits are interleaved according to the weight proportion.
   *
   * @param stopped whether to run the profiles in the stopping state.
   * @return the next call time in milliseconds.
   */
  protected long runTimePerHitWeighted(boolean stopped) throws InterruptedException {

    long timeTillNextCall = 1000L;
    Iterator iter = invocationGroups.iterator();

    // Get the newest hit time
    while ( iter.hasNext() )
    {
        AgentGroup ag = (AgentGroup) iter.next();
        // Takes the latest hit time of all invocation groups, so lastHit never moves backwards.
        if (ag.getLastHit() > lastHit)
            lastHit = ag.getLastHit() ;
    }

    // Get time in Milliseconds and Seconds
    long curTimeMs = instance.getRunTimeMs();
    // Integer division happens before widening, so the seconds value is whole, e.g. 2999 ms
    // becomes 2.0.
    float curTimeSec = curTimeMs / 1000;

    // Get total Hits Per time
    int schedTotalValue = (int) instance.getProfileScheduler().
        getAgentScheduler().getNumAgents(curTimeSec);

    // Find the profile with the highest hit schedule value
    String maxProfileID = null;
    int maxProfileValue = 0;
    Hashtable table = instance.getProfileScheduler().getNumAgents(curTimeSec, invocationGroups);

    for( Iterator i = table.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) i.next();

      String profileID = (String) entry.getKey();
      Integer schedProfileValue = (Integer) entry.getValue();

      // The strictly greater test keeps the first profile met on a tie; if no value is above 0, no
      // profile is selected and getMsPerHit returns 1.
      if ( schedProfileValue.intValue() > maxProfileValue )
      {
          maxProfileValue = schedProfileValue.intValue();
          maxProfileID = profileID;
      }
    }
    AgentGroup selectedProfile = null;
    if ( maxProfileID != null )
    {
        iter = invocationGroups.iterator();
        while (iter.hasNext())
        {
            AgentGroup ag = (AgentGroup) iter.next();
            if (ag.getID().equals(maxProfileID))
            {
                selectedProfile = ag;
                break;
            }
        }
    }

    // The interval comes from the total scheduled value but is read using the selected profile's
    // hit invocation mode.
    long msPerHit = getMsPerHit(selectedProfile, schedTotalValue);
    Randomizer r = null;

    // The randomization type of the first invocation group applies to all groups here.
    int randomizationType = ((AgentGroup)invocationGroups.elementAt(0)).getRandomizationType();

    // 2 is Poisson, 1 is Uniform distribution
    if ((randomizationType == 2)
        || (randomizationType == 1))
        r = Randomizer.cachedInstance(msPerHit);

    long curTime = instance.getRunTimeMs();
    // Fast path for intervals of 500 ms or less: fills up to one second of hits at once and
    // returns 500; slower intervals are fired one hit per call.
    if (msPerHit <= 500L)
    {
        long newInterval = 0;
        // Window to fill: 1000 ms when caught up, or the rest of the next second when hits are
        // already queued, e.g. curTime 10000 and lastHit 10400 give 600 ms; a lastHit a full
        // second ahead gives 0 and nothing is fired.
        if (curTime >= lastHit)
        {
            newInterval = 1000L;
        }
        else if (curTime < lastHit && lastHit < curTime+1000L) {
                newInterval = curTime+1000L-lastHit;
            }

        if (newInterval > 0) {
            if (lastHit==0) {
                lastHit = curTime;
            }

            // Number of hits in the window, e.g. 600 / 200 = 3; each delay is an offset from now,
            // and msPerHit is redrawn on every step.
            int count = (int)(newInterval / msPerHit);
            long[] delays = new long[count];
            int i;
            for(i=0; i < count; i++) {
                msPerHit = getNextRand(r, msPerHit, randomizationType);
                delays[i] = lastHit + msPerHit *i - curTime;
            }
            // Moves lastHit past this batch, using the last drawn interval, so the next call
            // continues after it.
            lastHit += msPerHit*count;

            // Invoke profiles according to relative weights of their current hit schedule values.
            if(delays.length > 0) {
                Hashtable profileWeights = instance.getProfileScheduler().getRelativeWeightsMap(invocationGroups, curTimeSec);
                i = 0;
                AgentGroup[] enabledProfiles = new AgentGroup[profileWeights.size()];
                float[] relativeWeights = new float[enabledProfiles.length];
                for(Iterator i1 = profileWeights.keySet().iterator(); i1.hasNext();) {
                    enabledProfiles[i] = (AgentGroup)i1.next();
                    relativeWeights[i] = ((Float)profileWeights.get(enabledProfiles[i])).floatValue();
                    i++;
                }
                AgentGroup[] profileSequence = new AgentGroup[delays.length];
                // Rolls a die for each hit and subtracts weights from 1.0 until the remainder
                // drops to the die value or below, e.g. weights 0.7, 0.3: a die of 0.5 picks the
                // first profile (remainder 0.3), a die of 0.2 picks the second (remainder 0.0).
                for(i=0; i<delays.length; i++)
                {
                    double all = 1.0;
                    double dice = Math.random();
                    // here we assume that weights sum up to 1.0
                    for ( int j = 0; j<relativeWeights.length; j++ ) {
                        all-=relativeWeights[j];
                        if ( all <= dice ) {
                            profileSequence[i] = enabledProfiles[j];
                            break;
                        }
                    }
                }
                // Collects each profile's own delays in hit order and fires them through that
                // profile.
                for(i = 0; i < enabledProfiles.length; i++) {
                    Vector profileDelaysVec = new Vector();
                    for(int j=0; j<delays.length; j++){
                        if (profileSequence[j].getID().equals(enabledProfiles[i].getID()))
                            profileDelaysVec.add(new Long(delays[j]));
                    }
                    long[] profileDelays = new long[profileDelaysVec.size()];
                    for(int j=0; j<profileDelays.length; j++)
                        profileDelays[j] = ((Long)profileDelaysVec.elementAt(j)).longValue();
                        enabledProfiles[i].runInvocationsControlled(profileDelays, stopped);
                }
            }
        }

        timeTillNextCall = 500L;
    }
    else {
        msPerHit = getNextRand(r, msPerHit, randomizationType);
        long timeBuffer = 100L;
        if ( selectedProfile != null )
        {
            // The first hit of a run fires at once with a zero delay and sets the profile's last
            // hit time.
            if ( lastHit == 0L )
            {
              selectedProfile.setLastHit(curTimeMs);
              selectedProfile.runInvocationsControlled(new long[1], stopped);
            }
            else if ( curTimeMs > lastHit + msPerHit - timeBuffer )
            {
              long nextHit = lastHit + msPerHit;
              selectedProfile.runInvocationsControlled(new long[]{nextHit - curTimeMs}, stopped);
                selectedProfile.setLastHit(nextHit);
            }
        }
        timeTillNextCall = 100L;
    }
    return timeTillNextCall;
  }
  /**
   * Turns a scheduled rate into milliseconds per hit by the profile's hit invocation mode, e.g.
   * 120 hits per minute gives 60000 / 120 = 500. The default mode returns the value unchanged, and
   * a null profile or zero value gives 1.
   */
  private long getMsPerHit(AgentGroup profile, int schedTotalValue) {
    long msPerHit = 1L;
    if ( profile != null )
    {
        int hitInvocationMode = profile.getHitInvocationMode();
        // Divide according to selected invocation mode
        // 1 is Hits Per Minute
        // 2 is Hit Per Hour
        // 3 is Hit Per Day
        // default is Hits Per Second
        if (schedTotalValue != 0)
        {
            switch(hitInvocationMode)
            {
                case 1: msPerHit = 60000L / schedTotalValue;
                    break;
                case 2: msPerHit = 3600000L / schedTotalValue;
                    break;
                case 3: msPerHit = 86400000L / schedTotalValue;
                    break;
                default: msPerHit = (long) schedTotalValue;
                    break;
            }
        }
    }

    return msPerHit;
  }
  /**
   * Gets the next random time for the profile according to its randomization type.
   *
   * @param r Randomizer used to get the random time.
   * @param mean the time to initialize the randomizer.
   * @param randomizationType used to select which distribution to use when randomizing.
   */
  public long getNextRand(Randomizer r, long mean, int randomizationType)
  {
    // Without a randomizer, or with another type, the given mean is returned as a fixed interval.
    if(r != null) {
        if ( randomizationType == 2)
            mean = r.nextPoisson();
        else if ( randomizationType == 1){
            mean = r.nextUniform();
        }
    }
    return mean; // can pass fixed time
  }

  /**
   * Sums all invocation groups' hits for the current second and builds one cumulative delay
   * sequence using the first group's randomization type. Each group then takes the next
   * consecutive slice, e.g. A=2 and B=3 give five delays; A gets the first two and B the last
   * three.
   */
  protected void calcInvocationDelays() {
    invocationDelays.clear();

    int totalHits = 0;
    float currentTime = instance.getRunTimeSec();
    for (Iterator iter = invocationGroups.iterator(); iter.hasNext();) {
      AgentGroup ag = (AgentGroup) iter.next();
      totalHits += instance.getProfileScheduler().
          getNumAgents(ag.getID(),
                       currentTime,
                       instance.getGroups());
    }

    long[] allDelays = getInvocationDelays(totalHits,
                                           ( (AgentGroup) invocationGroups.
                                            elementAt(0)).
                                           getRandomizationType());
    int cursor = 0;

    for (Iterator iter = invocationGroups.iterator(); iter.hasNext();) {
      AgentGroup ag = (AgentGroup) iter.next();
      int hitCount = instance.getProfileScheduler().
          getNumAgents(ag.getID(),
                       currentTime,
                       instance.getGroups());
      long[] groupDelays = new long[hitCount];

      // The cursor bound keeps a group from reading past the shared sequence; any unfilled entries
      // stay 0.
      for (int i = 0; i < hitCount && cursor < allDelays.length; i++, cursor++) {
        groupDelays[i] = allDelays[cursor];
      }
      invocationDelays.put(ag.getID(), groupDelays);
    }
  }

  public synchronized long[] getInvocationDelays(AgentGroup ag) {
    // Time-per-hit groups get a fresh sequence from their own schedule; any other group gets its
    // slice from calcInvocationDelays, or null if none was stored.
    boolean tphMode = (ag.getOperationMode() == 1 && ag.
                        getHitInvocationMode()
                        != 0);
    if (tphMode) {
      float currentTime = instance.getRunTimeSec();
      int schedValue = instance.getProfileScheduler().getNumAgents(ag.
          getID(),
          currentTime,
          instance.
          getGroups());
      return getInvocationDelays(schedValue, ag.getRandomizationType());
    } else {
      return (long[])invocationDelays.get(ag.getID());
    }
  }

  /**
   * Builds cumulative offsets within one second around a mean of 1000 / count; with no
   * randomization, count 4 gives 250, 500, 750, 1000. A count of 0 gives an empty array.
   */
  protected long[] getInvocationDelays(int count, int randomizationType) {
    long[] delays = new long[count];
    if (count <= 0) {
      return delays;
    }
    long mean = 1000 / count;
    long curDelay;
    long prevDelay = 0;
    Randomizer rand = Randomizer.newInstance(mean);
    for (int i = 0; i < delays.length; i++) {
      curDelay = mean;
      switch (randomizationType) {
        case 1:
            curDelay = rand.nextUniform();
            break;
        case 2:
            curDelay = rand.nextPoisson();
            break;
      }
      delays[i] = prevDelay + curDelay;
      prevDelay += curDelay;
    }
    return delays;
  }

  /**
   * Only sets the flag; each worker ends on its next check, once isDone agrees.
   */
  public void stopGentle() {
    stop = true;
  }

  /**
   * Runs on its own thread, so the caller returns at once. It sets done, waits 500 ms, then
   * interrupts each worker every 500 ms until it ends; an interrupted worker leaves its loop only
   * if stop is also set.
   */
  public void stopForced() {
    // Only the agent and invocation worker threads are interrupted here.

    Thread forceStopper = new Thread(new Runnable() {
      public void run() {
        // shuts down the two agent group runners
        done = true;
        sleep();

        // Now interrupt worker threads
        if (agentWorker != null) {
          while (agentWorker.isAlive()) {
            agentWorker.interrupt();
            sleep();
          }
        }
        if (invocationWorker != null) {
          while (invocationWorker.isAlive()) {
            invocationWorker.interrupt();
            sleep();
          }
        }
      }

      protected void sleep() {
        try {
          Thread.sleep(500);
        }
        catch (Throwable e) {}
      }
    });
    forceStopper.start();
  }

  /*
   * waits for this instance to stop
   */
  public void waitStop() {
    // Polls every 50 ms until both workers have ended, so the cleanup below never runs alongside a
    // cycle.
    Object wait = new Object();
    synchronized (wait) {
      while ( (agentWorker != null && agentWorker.isAlive()) ||
             (invocationWorker != null && invocationWorker.isAlive())) {
        try {
          wait.wait(50);
        } catch (InterruptedException e) {}
      }
    }
    // now that all threads have stopped, we clean up...
    lastAgentDistribution.clear();

    for (Iterator iter = instance.getGroups().iterator(); iter.hasNext();) {
      AgentGroup ag = (AgentGroup) iter.next();
      AgentCreator ac = ag.getAgentCreator();

      // Clears the ramp-up times of real-time creators, so a later start does not reuse them.
      if (ac instanceof RealTimeAgentCreator) {
        ( (RealTimeAgentCreator) ac).setRampUpTimes(null);
      }
    }

    if (vuModeThrottle != null) {
      vuModeThrottle.stop();
    }

  }

    /**
    * checks if all agents in profiles (vuModeGroup or tphModeGroup) have run.
    * returns false while not stopping.
    * when stopping, returns true if all agents have run or there are no agents to run
    * and false if there are any agents left to run
    *
    * @return true iff stopping and the profile agents have run.
    */
    public boolean ranAllAgents()
    {
        boolean ranAllAgents = false;

        if(stop) {
            ranAllAgents = true;
            // here check agentGroups if VU and invocationGroups for TPH mode
            Iterator groupIterator = null;
            // Checks the agent groups if there are any, otherwise the invocation groups; any group
            // with agents in allAgents or waitingAgents means not all have run.
            if(agentGroups.size() > 0) {
                groupIterator = agentGroups.iterator();
            }
            else {
                groupIterator = invocationGroups.iterator();
            }

            while (groupIterator.hasNext()) {
                AgentGroup ag = (AgentGroup) groupIterator.next();
                if ((ag.allAgents.size() > 0) || (ag.waitingAgents.size() > 0))
                {
                    ranAllAgents = false;
                    break;
                }
            }
        }

        return ranAllAgents;
    }

    /**
     * Done only after a stop: any stop type other than FORMAL_STOP is done at once, while
     * FORMAL_STOP also requires ranAllAgents().
     */
    protected boolean isDone() {
        boolean done = false;

        if (stop) {
            // If the stop type is 1 (stop after all agents run), the
            // agent group runners are done once all the agents have run.
            done = true;
            // instance is in the process of being stopped ...
            StopSequenceConfig stopConfig = instance.getConfiguration().getStopSequenceConfig();
            // FORMAL_STOP waits until every agent has run. Any other stop type is done as soon as
            // stop is set.
            if (stopConfig.getStopType() == StopSequenceConfig.FORMAL_STOP) {

                done  = ranAllAgents();
              }
        }

        return done;
    }

    /**
     * Builds a new snapshot list from every group of the instance; mode-0 groups get the last
     * recorded agent count, or 0 if none was recorded.
     */
    public synchronized Vector getProfileSnapshotsAndReset() {
        Vector profileSnapshots = new Vector();

        for (Iterator iter = instance.getGroups().iterator(); iter.hasNext(); ) {
        AgentGroup ag = (AgentGroup) iter.next();
        ProfileSnapshot ps = ag.getSnapshot();

        if (ag.getOperationMode() == 0) {
            Integer groupAgents = (Integer)lastAgentDistribution.get(ag.getID());
            if (groupAgents != null) {
            ps.setAgentCount(groupAgents.intValue());
            } else {
            ps.setAgentCount(0);
            }
        }

        profileSnapshots.add(ps);
        }

        return profileSnapshots;
    }

    /**
     * Adds up the agents running in all agent groups and prints the group ID and every group's
     * count to standard output when the total exceeds the scheduled total.
     */
    protected void validateGroups(AgentGroup group, Hashtable groupAgents, int totalScheduled) {
        int totalRunning = 0;
        Iterator iter = agentGroups.iterator();
        // Add up all of the agents running in each group
        while (iter.hasNext())
            {
            AgentGroup ag = (AgentGroup) iter.next();
            totalRunning += ag.getAgentCount();
        }

        String NL_SEPARATOR = new String( "---------------------------- " );
        String NL_RUNNING = new String( "running = " );
        String NL_SCHEDULED = new String( " scheduled = " );
        if (totalRunning > totalScheduled)
        {
            // DEBUG!!!
            System.out.println( NL_SEPARATOR + group.getID() );
            System.out.println( NL_RUNNING + totalRunning + NL_SCHEDULED + totalScheduled );
            iter = instance.getGroups().iterator();
            while (iter.hasNext()) {
                AgentGroup ag = (AgentGroup) iter.next();
                System.out.println( ag.getID() +" "+ ag.getAgentCount());
            }
        }
    }


}
