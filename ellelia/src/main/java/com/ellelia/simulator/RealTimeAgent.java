package com.ellelia.simulator;

import com.ellelia.simulator.api.PrivateContext;
import com.ellelia.simulator.api.SimEvent;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.monitor.AgentSnapshot;

/**
 *  Agent that is used for real time simulation
 *
 */
public class RealTimeAgent extends Agent implements TimeConstants
{
// -- natural language -- //
    private final static String NL_RUNNING_AGENT = "Running agent ";
    private final static String NL_IN_THREAD = " in thread ";


// -- members -- //
    /**
     * Unique ID of the agent
     * (the ID has to be unique in the simulation)
     */
    protected long id;

    /**
     * Type ID (AgentGroup) of the agent
     */
    protected AgentGroup group;

    /**
     * SimRunnable that is running in agent
     */
    protected SimRunnable runnable;

    /**
     * Waiting time in between runnable execution
     */
    protected long invocationPeriod;

    /**
     * Type (0/1) of delay calculation.
     */
    protected int invocationDelayType;


    /**
     * The time ( Sys.currentTimeMillis) when last agent's
     * invocation has started
     */
    protected long lastInvocationTime;

    /**
     * Next scheduled invocation time
     */
    protected long nextInvocationTime;

    /**
     * Last and total invocation deley
     */
    protected long invocationDelay;


    /**
     * Creation time of agent
     */
    protected long birthTimeMs;

    /**
     * Creator
     */
    protected RealTimeAgentCreator creator;


    /**
     * Number of job invocations (jobs given)
     */
    protected int invocationCount;

// -- c-tors -- //
    /**
     * Constructor for private use
     *
     * @param id Agent ID that is unique in simulation
     * @param group Agent type as described by agent group
     * @param runnable runnable executed by the agent
     * @param invocationPeriod Waiting time in between runnable execution
     * @param invocationDelayType type of delay calculation
     * @param creator creator of the agent
     */
    public RealTimeAgent(long id, AgentGroup group, SimRunnable runnable, long invocationPeriod, int invocationDelayType, RealTimeAgentCreator creator)
    {
        this.invocationDelay = 0;
        this.id = id;
        this.group = group;
        this.runnable = runnable;
        this.invocationPeriod = invocationPeriod;
        this.invocationDelayType = invocationDelayType;
        this.creator = creator;

        // Backdated by one period so the first invocation lands about now, plus randomization and
        // ramp-up, rather than a full period later.
        this.lastInvocationTime = System.currentTimeMillis() - invocationPeriod;
        this.invocationCount = 0;
        // Must stay last: getNextInvocationTime reads group, runnable, creator, invocationCount
        // and lastInvocationTime, and needs group and creator non-null.
        this.nextInvocationTime = this.getNextInvocationTime();
    }


// -- interface implementations -- //
    /**
     *  get agent ID
     * @return Agent ID
     */
    public String getID()
    {
        return String.valueOf(id);
    }


    /**
     * The lower is the next invocation time the higher ( more critical )
     * priority it will get. RealTimeAgent gets smallest scheduled next invocation
     * @return Priority for scheduler
     */
    public long getPriority()
    {
        // An earlier next invocation gives a larger value; there is no overflow for non-negative
        // times.
        return Long.MAX_VALUE - this.nextInvocationTime;
    }


    /**
     * get invocation period
     * @return invoc period
     */
    public long getInvocationPeriod()
    {
        return this.invocationPeriod;
    }

    /**
     * set invoke the period. Avoid, there is rampUp invocation period
     * @param invocationPeriod
     */
    public void setInvocationPeriod(long invocationPeriod)
    {
        this.invocationPeriod = invocationPeriod;
    }

    /**
     * get invocation delay
     * @return invoc delay
     */
    public long getInvocationDelay()
    {
        return this.invocationDelay;
    }

    /**
     * set the invocation delay
     * @param invocationDelay
     */
    public void setInvocationDelay(long invocationDelay)
    {
        this.invocationDelay = invocationDelay;
    }



    /**
     * get agent group
     * @return agent group
     */
    public AgentGroup getGroup()
    {
        return this.group;
    }


    /**
     * inherit from another agent
     * @param a agent to inherit from
     */
    public void inherit(Agent a)
    {
        if(a instanceof RealTimeAgent)
        {
            // Only the schedule is taken over; counts and delays stay this agent's own.
            this.nextInvocationTime = ((RealTimeAgent)a).nextInvocationTime;
        }
    }



    /**
     *
     * Agent waits for its invocation time, invokes the runnable,
     * merges its output into the group and is returned to the
     * group queue
     */
    public synchronized void run() throws InterruptedException
    {
        Log.general().debug(new StringBuilder(NL_RUNNING_AGENT).append(this.id).append(NL_IN_THREAD).append(Thread.currentThread().getName()).toString());

        /**
         * Inject the delay if mode is default
         */
        if(this.group.getOperationMode() == 0)
        {
            // In mode 0 the wait is the time left until the scheduled invocation, negative when
            // late, in which case there is no wait. Other modes use the delay set from outside.
            this.invocationDelay = this.nextInvocationTime - System.currentTimeMillis();
        }

        /**
         *  the system will sleep for given time
         *  this time may differ from sleep time
         */
        /**
         *  agent sleeps
         */
        long sleepStart = System.currentTimeMillis();
        /**
         * wait object used to synchronize agent thread
         */
        Object wait = null;
        if(this.invocationDelay > 0)
        {
            // A fresh local monitor nobody else can notify, so this acts as a timed sleep of
            // invocationDelay ms.
            wait = new Object();
            synchronized(wait)
            {
                try
                {
                    // An interrupt here stops the agent: the interrupt status is restored and
                    // the job is neither run nor requeued.
                    wait.wait(this.invocationDelay);
                }
                catch(InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        /**
         * // the agent then woke up
         */
        long oversleep = System.currentTimeMillis() - sleepStart - this.invocationDelay;
        // This works out to sleepStart + invocationDelay, the planned start rather than the actual
        // wake-up. Example: sleepStart 1000, delay 50, woke at 1070 gives oversleep 20 and
        // startTime 1050. In mode 0 this equals nextInvocationTime, so begin-to-begin spacing does
        // not drift with oversleep or lateness.
        long startTime = (System.currentTimeMillis() - oversleep);

        // create private context
        PrivateContext context = new PrivateContext();
        context.put("agent.id", this.getID());
        context.put("agent.group.id", group.getID());
        context.put("agent.group", group);
        context.put("engine", Simulator.instance());
        context.put("execution.mode", this.group.getManager().getInfo().getExecMode());
        context.put("inet.address.provider", this.inetAddressProvider);
        // set event manager to context for agent's life-cycle list and event bus
        context.put("event.manager", group.getManager().getEventManager());

        // -1 marks "not set". If setLastInvocationTime is called while the runnable runs, that
        // value is kept instead of startTime or endTime.
        this.lastInvocationTime = -1;
        SimRunnableOutput output = null;
        try
        {
            // call runnable
            output = runnable.run(context);
        }
        catch(Throwable t)
        {
            // A failing runnable still counts as an invocation and is requeued. Only failures that
            // come with an interruption go unlogged.
            if(t instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            if(!(t instanceof InterruptedException) && !Thread.currentThread().isInterrupted())
            {
                // print the error, this may not be the error we did
                // app will simply continue
                Log.general().error(t.getMessage(), t);
            }
        }

        long endTime = System.currentTimeMillis();
        // increase number of invocations
        this.invocationCount++;

        // Adjust the delay type in case the SimRunnable indicates otherwise
        int currentDelayType = invocationDelayType;
        if(runnable instanceof RuntimePropertiesProvider)
        {
            RuntimePropertiesProvider rtPropsProvider = (RuntimePropertiesProvider) runnable;
            // The runnable's delay type overrides the creator's only when it supplies a positive
            // before or after delay.
            if(rtPropsProvider.getAfterDelay() > 0 || rtPropsProvider.getBeforeDelay() > 0)
            {
                currentDelayType = rtPropsProvider.getDelayType();
            }
        }

        // set last invocation time
        if(this.lastInvocationTime < 0)
        {
            if(currentDelayType == RealTimeAgentCreator.BEGIN_TO_BEGIN)
            {
                this.lastInvocationTime = startTime;
            }
            else // end to begin
            {
                this.lastInvocationTime = endTime;
            }
        }

        //  get the next invocation time
        this.nextInvocationTime = this.getNextInvocationTime();

        // insert job into the agent group
        if(!Thread.currentThread().isInterrupted())
        {
            // merge the output
            if(output != null)
            {
                // Output is merged and the agent requeued only if the thread is not interrupted;
                // an interrupted agent drops out of the group queue. A null output, as after a
                // failure, is not merged.
                this.group.mergeOutput(output);
            }

            // enqueue
            this.group.requeue(this);

        }

        return;
    }

    /**
     * set the last invocation time as the one for the last invoked job
     * NOTE: For profile version RealTimeAgent expects jobs to notify
     * the beginning of the last invocation
     * @param lastInvocationTime of the last job
     */
     public void setLastInvocationTime(long lastInvocationTime)
     {
         this.lastInvocationTime = lastInvocationTime;
     }


    /**
     *
     * Can agent invoke. Check carefully the given period of time
     *
     */
    public boolean canInvoke()
    {
        /**
         * compensator value - the higher this value is the faster new invocations
         * will be added. The lower the value is the better we fit the intervals.
         * I think that this value should be in between 0-200ms. Anyway if there is
         * too many agents running it may occur that plenty of the jobs will not be executed
         * due to queue limits. This may cause loosing accuracy!
         */
        final long compensator = 200L;

        // Reports ready up to 200 ms early: with nextInvocationTime 5000, this is true from 4800
        // on, and in mode 0 run then waits out the rest.
        if(System.currentTimeMillis() >= this.nextInvocationTime - compensator)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Is agent done ?
     * @return true if the runnable is done
     */
    public boolean done()
    {
        return this.runnable.done();
    }

    /**
     * Sets the appropriate private context for simEvents
     *
     * @param event
     */
    protected void setPrivateContext(SimEvent event)
    {
        PrivateContext context = event.getPrivateContext();
        context.put("engine", Simulator.instance());
        context.put("agent.id", this.getID());
        context.put("agent.group.id", this.group.getID());
    }

    /**
     * create callback
     */

    public void onCreate()
    {
        // Event code 1000 marks creation; 1001 marks removal.
        SimEvent event = new SimEvent(1000);
        this.setPrivateContext(event);

        this.runnable.simCallback(event);
        // Birth time is taken after the callback, so the callback's duration is not part of the
        // reported life time.
        this.birthTimeMs = System.currentTimeMillis();
    }

    public void onRemove()
    {
        // Measured before the removal callback runs, and reported under the group's name.
        long lifeTimeMs = System.currentTimeMillis() - this.birthTimeMs;
        SimEvent event = new SimEvent(1001);
        this.setPrivateContext(event);

        this.runnable.simCallback(event);
        this.creator.setAgentLifeTime(lifeTimeMs, this.group.getName());
    }

// -- methods -- //



    /**
     *  get snapshot with live state
     *  @return object containing state of this agent
     */
    public AgentSnapshot getSnapshot()
    {
        AgentSnapshot snap = new AgentSnapshot();
        snap.setAgentID(this.getID());
        snap.setProfileID(this.group.getID());
        snap.setAgentState(Agent.getStateAsString(state));
        snap.setRunnableSnapshot(runnable.getSnapshot());
        return snap;
    }

    /**
     * Return the uniform or poisson randomized value of given mean.
     * @param mean
     * @return randomized value
     */
    protected long randomize(long mean)
    {
        // Type 0 and any unlisted type leave the mean unchanged; 1 is uniform and 2 is poisson.
        if (group.getRandomizationType() != 0)
        {
            // Get the random number generator from the group's creator.
            RealTimeAgentCreator creator = (RealTimeAgentCreator) group.getAgentCreator();

            // Uses the group's creator, which must be a RealTimeAgentCreator, rather than this
            // agent's creator field.
            switch(group.getRandomizationType())
            {
                case 1:
                    mean = creator.getNextUniformRandom(mean);
                    break;
                case 2:
                    mean = creator.getNextPoissonRandom(mean);
                    break;
            }
        }

        return mean;
    }

    /**
     * get next invocation time
     * Profile of agent is taken into account
     * @return the invocation time of this agent
     */
    public long getNextInvocationTime()
    {
        long nextTime = 0L;
        long mean = invocationPeriod;

        // After the first run, a runnable with before/after delays sets the mean to their sum; a
        // sum of 0 or less falls back to the period.
        if((invocationCount > 0) && (runnable instanceof RuntimePropertiesProvider))
        {
            RuntimePropertiesProvider agRuntProperties = (RuntimePropertiesProvider) runnable;
            // Apply min/max time to wait for specific wait types
            mean = agRuntProperties.getAfterDelay() + agRuntProperties.getBeforeDelay();
            if(mean <= 0)
            {
                mean = invocationPeriod;
            }
        }

        // Randomize the growth with the mean invocation time. ie, the max time to wait.
        long randomDelay = randomize(mean);
        // Example: lastInvocationTime 10000 and a randomized delay of 500 give 10500.
        nextTime = lastInvocationTime + randomDelay;

		// Ramp-up applies only before the first invocation and is indexed by agent id; ids beyond
		// the array get none. With rampUpTimes[3] = 2000, agent 3 in the example above starts at
		// 12500.
		if (invocationCount == 0)
		{
			long[] rampUpTimes = creator.getRampUpTimes();
			if (rampUpTimes != null && id < rampUpTimes.length)
			    nextTime += rampUpTimes[(int)id];
		}

        return nextTime;
    }


}
