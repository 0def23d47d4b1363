package com.ellelia.simulator;

import com.ellelia.simulator.api.output.data.LongStats;
import com.ellelia.simulator.ip.AgentInetAddressProvider;
import com.ellelia.simulator.ip.InstanceInetAddressProvider;
import com.ellelia.simulator.remote.ContextSerializedOutput;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Hashtable;

/**
 *  creator of realt time agents
 *
 *  Serialization versions:
 *
 *  <ul>
 *      <li value="1">original</li>
 *      <li value="2">added invocation period type.</li>
 *      <li value="3">added ramp up times, read as size followed by the values</li>
 *      <li value="4">ramp up times are written via SerializationUtil;
 *          an empty array is stored when not serializing to ContextSerializedOutput</li>
 *  </ul>
 */
public class RealTimeAgentCreator extends AgentCreator
{


// -- version info --//
    /**
     * Serialization version
     */
    private static final int VERSION = 4;

// -- members -- //

   /**
    *  number of milliseconds in a second
    */
    public final static int MS_IN_SEC = 1000;

    /**
     *  period type for the task that represents begin to begin range
     */
    private final static int PERIOD_TYPE_BEGIN_RANGE = 0;
    /**
     * <i>BEGIN_TO_BEGIN</i> begin to begin time
     */
    public final static int BEGIN_TO_BEGIN = 0;
    /**
     * <i>END_TO_BEGIN</i> end to begin time
     */
    public final static int END_TO_BEGIN = 1;

    /**
     *  default invocation period type
     */
    private final static int DEFAULT_PERIOD_TYPE = 1;

    /**
     * last period type that is allowed
     */
    private final static int PERIOD_TYPE_END_RANGE = 1;

    /**
     *  the way the invocation period is calculated
     *  0 -> begin to begin
     *  1 -> end to begin ( DEFAULT )
     */
	protected int periodType = DEFAULT_PERIOD_TYPE; // introduced for value 2

    /**
     * Delay between runnable invocations in milliseconds
     */
    protected long invocationPeriod;

    /**
     * array of the ramp up time for each of the agents
     */
    protected long[] rampUpTimes;

    /**
     * Hashtable of randomizers (Randomizer) per mean value, so that
     * a randomizer is reused instead of creating a new one every time
     */
    protected Hashtable<Long, Randomizer> randomizers = new Hashtable<Long, Randomizer>();

    /**
     * Hashtable of LongStats objects gathering agent life times statistics per group
     */
    protected Hashtable<String, LongStats> lifeTimes = new Hashtable<String, LongStats>();

// -- c-tors -- //

    /**
     * public constructor required for serialization
     */
    public RealTimeAgentCreator()
    {

    }

    /**
     * creates new RealTimeAgentCreator
     * @param invocationPeriod delay between invocations
     */
    public RealTimeAgentCreator(long invocationPeriod)
    {
        this(invocationPeriod, null);
    }

    /**
     * create RealTimeAgentCreator
     * @param invocationPeriod delay between invocations
     * @param ag agent group
     */
    public RealTimeAgentCreator(long invocationPeriod, AgentGroup ag)
    {
        super();
        this.invocationPeriod = invocationPeriod;
        this.ag = ag;
    }

// -- interface AgentCreator methods -- //
    /**
     * Creates agent with given ID
     */
    public synchronized Agent createAgent(long id)
    {
        // Period and type are copied into the agent at creation, so later setter calls affect only
        // agents created afterwards.
        Agent a = new RealTimeAgent(id, ag, getPrototype().prototype(), this.invocationPeriod, this.periodType, this);
        // Without an agent group, no address provider is set on the agent.
        if (this.ag != null) {
            InstanceInetAddressProvider instanceInetProvider = ag.getManager().getInetAddressProvider();
            AgentInetAddressProvider agentInetAddressProvider = new AgentInetAddressProvider(instanceInetProvider.getInetAddress());
            a.setInetAddressProvider(agentInetAddressProvider);
        }

        // call agent's creation listener
        a.onCreate();

        return a;
    }

    /**
     * reset the creator
     */
    public void reset()
    {
        // Agents created after a reset get no ramp-up delay.
        this.rampUpTimes = null;
    }

    /**
     * Next uniform random value
     * @param meanValue
     * @return uniformly distributed value
     */
    public long getNextUniformRandom(long meanValue)
    {
        return getRandomizer(meanValue).nextUniform();
    }

    /**
     * Next poisson random value
     * @param meanValue
     * @return poisson distributed value
     */
    public long getNextPoissonRandom(long meanValue)
    {
        return getRandomizer(meanValue).nextPoisson();
    }


    /**
     * private Get randomizer for this meanValue
     * @param meanValue
     * @return randomizer for the mean value
     */
    private Randomizer getRandomizer(long meanValue)
    {
        Randomizer rand = null;
        // A per-creator cache, separate from Randomizer.cachedInstance: one randomizer per
        // distinct mean, never evicted.
        Object o = randomizers.get(new Long(meanValue));
        if(o == null)
        {
            rand = Randomizer.newInstance(meanValue);
            randomizers.put(new Long(meanValue), rand);
        }
        else
        {
            rand = (Randomizer)o;
        }
        return rand;
    }

    /**
     * set the time in <b>Milliseconds</b> for each agent that they have to wait
     * before put on the queue for the fist time.
     *
     * @param rampUp an array (long) with the time (in Milliseconds) for each agent
     */
    public void setRampUpTimes(long[] rampUp)
    {
        this.rampUpTimes = rampUp;
    }

    public long[] getRampUpTimes()
    {
        return this.rampUpTimes;
    }

    /**
     * sets the way the next start time of a spawned agent is calculated.
     * @param type valid values are BEGIN_TO_BEGIN  or END_TO_BEGIN
     */
    public void setInvocationPeriodType(int type)
    {
        // Out-of-range types are ignored silently and the previous value is kept.
        if (type >= PERIOD_TYPE_BEGIN_RANGE && type <= PERIOD_TYPE_END_RANGE)
        {
            this.periodType = type;
        }
    }

    /**
     * gets the type of calculation of the next spawn task
     * @return the way the next spawned task is calculated
     */
    public int getInvocationPeriodType()
    {
        return this.periodType;
    }

    /**
     * Sets the new invocation period value in milliseconds
     * @param invocationPeriod in milliseconds
     */
    public void setInvocationPeriodMs(long invocationPeriod)
    {
        this.invocationPeriod = invocationPeriod;
        // Replaces any randomizer already held for this mean.
        Randomizer rand = Randomizer.newInstance(invocationPeriod);
        randomizers.put(new Long(invocationPeriod), rand);
    }

    /**
     * Gets invocation period value in milliseconds
     * @return invocation period in milliseconds
     */
    public long getInvocationPeriodMs()
    {
        return this.invocationPeriod;
    }

    /**
     * sets the invocation period in <b>sec</b>
     * @param invocationPeriod in seconds
     */
    public void setInvocationPeriodSec(int invocationPeriod)
    {
        // Multiplied in int before widening, so values above 2147483 seconds wrap.
        this.invocationPeriod = invocationPeriod * MS_IN_SEC;
    }

    /**
     * gets the invocation period in <b>sec</b>
     * @return invocation period in seconds
     */
    public int getInvocationPeriodSec()
    {
        // The cast applies to invocationPeriod before dividing, and integer division truncates:
        // 2500 ms gives 2.
        return (int) invocationPeriod / RealTimeAgentCreator.MS_IN_SEC;
    }

    /**
     * Synchronized so that the get-or-create of a profile's stats is not interleaved between
     * agents.
     */
    public synchronized void setAgentLifeTime(long lifeTimeMs, String profileName)
    {
        Object o = lifeTimes.get(profileName);
        LongStats lifeStat = null;
        
        if(o == null)
        {
            lifeStat = new LongStats();
            lifeTimes.put(profileName, lifeStat);
        }
        else
        {
            lifeStat = lifeTimes.get(profileName);
        }
        
        lifeStat.newValue(lifeTimeMs);
    }
        
    public LongStats getAgentLifeTime(String profileName)
    {
        // Returns null until an agent of that profile has been removed.
        return lifeTimes.get(profileName);
    }


    /**
     * write object out
     * @param out to write on
     * @throws java.io.IOException
     */
    public synchronized void writeExternal(SerializationOutput out) throws IOException
    {
        // write the ver info
        out.writeIntVersion(VERSION);
        // write super
        super.writeExternal(out);
        // The rampUpTimes are serialized only for ContextSerializedOutput,
        // otherwise an empty array is written.
        long [] toSerialize = out instanceof ContextSerializedOutput ? rampUpTimes : new long[0];
        // write the ramp up times
        SerializationUtil.writeLong(out, toSerialize, "rampUpTime" );
        // save periodType
        out.writeInt( periodType, "periodType", DEFAULT_PERIOD_TYPE );
        // save the new period in Milliseconds
        out.writeLong(invocationPeriod, "invocationPeriod");
    }

    /**
     * read object out
     * @param in to read from
     * @throws java.io.IOException
     * @throws java.lang.ClassNotFoundException
     */
    public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        int version = in.readIntVersion();
        // Superclass state is read before the version is checked, so an unknown version fails only
        // after that read.
        super.readExternal(in);

        switch(version)
        {
			// Version 1 stores nothing more before invocationPeriod.
			case 1:
                break;
			case 2:
				this.periodType = in.readInt("periodType", DEFAULT_PERIOD_TYPE);
				break;
            case 4:
                // Version 4 falls through to case 3 to share the periodType read. The
                // size-prefixed block is skipped there because version equals VERSION.
                this.rampUpTimes = SerializationUtil.readLong(in, "rampUpTime" );
            case 3:
                // versions below 4 store the ramp up times as size followed by the values
                if (version < VERSION)
                {
                    // read the size
                    int size = in.readInt("rampUpTimesSize");
                    // A size of 0 or less leaves rampUpTimes as it was.
                    if (size > 0)
                    {
                        // create structure to hold the read data
                        this.rampUpTimes = new long[size];
                        for (int i = 0; i < size; i++)
                        {
                            // read the entries
                            rampUpTimes[i] = in.readLong("rampUpTime");
                        }
                    }
                }
                // Read order must match writeExternal: superclass, ramp-up times, periodType,
                // invocationPeriod.
                periodType = in.readInt("periodType", DEFAULT_PERIOD_TYPE);
                break;
            default:
                // Version 0 and anything above 4 are rejected.
                throw new UnsupportedVersion(version);
        }

        // read the period in Milliseconds
        invocationPeriod = in.readLong("invocationPeriod");
    }

}
