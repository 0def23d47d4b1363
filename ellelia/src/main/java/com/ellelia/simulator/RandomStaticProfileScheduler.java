package com.ellelia.simulator;

import com.ellelia.simulator.graph.Interpolator;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 *  Random static profile scheduler - uses total number of agents required
 *  and relative weights to determine profile that should
 *  run desired agent. If two agents require same profiles,
 *  actual number of agents working for profile will vary,
 *
 */
public class RandomStaticProfileScheduler extends SimpleStaticProfileScheduler
{

// -- version history -- //
    /**
     * Version - 1
     * need to fix super class, even though nothing is saved yet
     */
    private static final int VERSION = 1;

// -- members -- //

    /**
     *  Reshedule will occur in one sec.
     *  <i>reshedPeriodMs</i> The idea is that agents from
     *  agent scheduler can go up and down very quickly,
     *  that could reshedule agents every time scheduler
     *  value changes. We don't want to create and kill
     *  agents too often
     */
    protected final long reshedPeriodMs =  1000;

    /**
     *  last sheduling
     */
    protected long lastScheduling = 0;


    /**
     *  agent table
     */
    protected Hashtable agentTable = new Hashtable();

    /**
     *  agent history
     */
    protected Hashtable history = new Hashtable();

// -- c-tors -- //

    /**
     *  public constructor needed for serialization
     */
    public RandomStaticProfileScheduler()
    {

    }


    /**
     *  creates RandomStaticProfileScheduler
     *  @param agentScheduler scheduler of the agent group
     */
    public RandomStaticProfileScheduler(AgentScheduler agentScheduler)
    {
        // doSchedule asks agentScheduler for the total, so an instance made with the no-argument
        // constructor needs it set before any getNumAgents call.
        this.agentScheduler = agentScheduler;
    }


    /**
     *
     * Constructor for RandomStaticProfileScheduler that receives a template ProfileScheduler object and InstanceInfo.
     *
     */
    public RandomStaticProfileScheduler(ProfileScheduler template, InstanceInfo ii)
    {
       super(template, ii); 
    }

// -- interface implementation -- //
    /**
     *  get number of agents required for profile id at
     *  certain moment, given that given agentGroups
     *  define profile. If profileID are not specified in
     *  agentGroups, the number of agents will be 0
     *  @param profileID profile id
     *  @param time simulation time
     *  @return number of agents for given profile id
     */
    public synchronized int getNumAgents(String profileID, float time, Vector agentGroups)
    {


        // Rescheduling is throttled by wall-clock time, not simulation time. Within a second of
        // the last run, the cached table is returned and the time and agentGroups arguments are
        // ignored. lastScheduling starts at 0, so the first call always schedules.
        if(lastScheduling + reshedPeriodMs <= System.currentTimeMillis())
        {
            doSchedule(time, agentGroups);
            // The stamp is taken after doSchedule, so the one-second period counts from the end of
            // scheduling.
            lastScheduling = System.currentTimeMillis();
        }

        Integer numAgents = (Integer)agentTable.get(profileID);
        // Profiles absent from the last schedule, including those of disabled groups, report 0.
        return numAgents == null ? 0 : numAgents.intValue();
    }

    /**
     *  get map of agent groups => number of agents
     *  @param time simulator time ( x coordinate on graph)
     *  @return hashtable string->integer, key is agent group ID, integer is number of agents
     */
    public synchronized Hashtable getNumAgents(float time, Vector agentGroups)
    {
        // Same throttling as the single-profile variant; both share lastScheduling.
        if(this.lastScheduling + reshedPeriodMs <= System.currentTimeMillis())
        {
            this.doSchedule(time, agentGroups);
            this.lastScheduling = System.currentTimeMillis();
        }

        // Shallow copy; changes made by the caller do not reach agentTable.
        return new Hashtable(this.agentTable);
    }

// -- methods -- //

    /**
     *  Do scheduling of agents for all profiles.
     *  ( it may be only interesting for the ones given
     *  in agent groups )
     */
    protected void doSchedule(float time, Vector agentGroups)
    {

        /**
         *
         *  weights : hashtable ( name (agentGroup ID) => interpolator )
         *  agentScheduler - agent scheduler that tells how
         *  many agents are needed
         *
         */
        int i = 0;
        // Each scheduling run draws a fresh random split, so counts for unchanged weights can
        // differ from one run to the next.
        float allAgents = 0;
        float[] profileWeights = null;
        float[] relativeWeights = null;
        int[] profileAgents = null;

        // get all profiles id's of enabled agent groups
        Enumeration enumr = weightMap.keys();
        Vector profileIDs = new Vector();
        // Only weight keys matching the name of an enabled group are scheduled. A key is added
        // once per matching group, so two enabled groups with the same name list it twice.
        while(enumr.hasMoreElements())
        {
            Object o =  enumr.nextElement();
            for(i = 0; i < agentGroups.size(); i++)
            {
                AgentGroup ag = (AgentGroup)agentGroups.elementAt(i);

                if(ag.getName().equals(o) && !ag.isDisabled())
                {
                    profileIDs.addElement(o);
                }
            }
        }

        // get number of agents
        allAgents = agentScheduler.getNumAgents(time);
        // Sized from the matching profiles, so every array below shares its indexes with
        // profileIDs.
        profileWeights = new float[profileIDs.size()];

        // get weights for profiles
        for(i = 0; i < profileIDs.size(); i++)
        {
            Interpolator interpol = weightMap.get(profileIDs.elementAt(i));
            // The weight is sampled at the current simulation time, so profile shares can change
            // over the run.
            profileWeights[i] = interpol.getValue(time);
        }


        // get relative weights
        relativeWeights = getRelativeWeights(profileWeights);

        // get number of agents for each profile
        profileAgents = getProfileAgents(allAgents, relativeWeights);

        // fill hashtable
        agentTable = new Hashtable();

        // A new table replaces the old one, so profiles dropped since the last run fall out and
        // read as 0.
        for(i = 0; i < profileWeights.length; i++)
        {
            agentTable.put(profileIDs.elementAt(i), new Integer(profileAgents[i]));
        }

        // fill the history
        for(i = 0; i < profileIDs.size(); i++)
        {
            // One entry is appended per profile on every scheduling run, in run order.
            String profileName = profileIDs.elementAt(i).toString();
            Object o = history.get(profileName);
            Vector profileHistory = null;
            if(o == null)
            {
                profileHistory = new Vector();
                history.put(profileName,profileHistory);
            }
            else
            {
                profileHistory = (Vector)o;
            }
            profileHistory.addElement(new Integer(profileAgents[i]));
        }
    }

    /**
     *  write this object out
     *  @param out serialization output
     *  @throws java.io.IOException
     */
    public synchronized void writeExternal(SerializationOutput out) throws IOException
    {
        // write this version
        out.writeIntVersion(VERSION);
        // write super
        super.writeExternal(out);

    }


    /**
     *
     *  read object
     *  @param in serialization input
     *  @throws IOException from readInt writeInt of SerializationInput
     *  @throws ClassNotFoundException from readNullableObject() of SerializationInput
     */
    public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {

        // read version
        int version = in.readIntVersion();

        // check if it is supported
        if(version > VERSION)
        {
            // Versions newer than this class are rejected before anything else is read.
            throw new UnsupportedVersion(version);
        }

        // readdata
        switch(version)
        {
            // Version 1 reads the superclass state and falls through to case 0, which stores
            // nothing.
            case 1:

                // read super
                super.readExternal(in);

            case 0:
                break;
        }
    }



    /**
     *  get number of agents for each profile
     *  we want to distribute agent among profiles
     *  @param total total number of agents
     *  @param relativeWeights relative weights normalized to 1.0
     */
    protected int[] getProfileAgents(float total,float[] relativeWeights)
    {
        int i = 0;
        // Fractional totals are floored: 2.9 gives 2 agents, and any total below 1 gives none.
        float allAgents = (float) Math.floor((double)total);
        int[] profileAgents = new int[relativeWeights.length];
        for(i = 0; i < profileAgents.length; i++)
        {
            profileAgents[i] = 0;
        }
        // now pick up random profile from relative weight
        for(i = 0; i < allAgents; i++)
        {
            // go around the table to see which fits
            double all = (float)1.0;
            // Each agent rolls a dice in [0,1) and takes the first profile whose remaining share,
            // 1 - (w0 + ... + wj), is at or below it. With weights 0.25 and 0.75, profile 0 is
            // taken when dice >= 0.75 and profile 1 otherwise.
            double dice = Math.random();
            for(int j = 0; j < relativeWeights.length; j++)
            {
                all -= relativeWeights[j];
                // If every weight is 0, the remainder stays 1.0, which no dice reaches, so every
                // profile gets 0.
                if(all <=dice)
                {
                    profileAgents[j]++;
                    break;
                }
            }
        }
        return profileAgents;
    }


    /**
     *  get total weight for the whole table
     *  @param profileWeights profile weights
     */
    protected float getTotalWeight(float[] profileWeights)
    {
        float totalWeight = 0.0f;
        for(int i = 0; i < profileWeights.length; i++)
        {
            totalWeight +=profileWeights[i];
        }
        return totalWeight;
    }

    /**
     *  get relative weights for profiles normalized to
     *  <b>1.0</b>
     *  @param profileWeights profile weights
     */
    protected float[] getRelativeWeights(float[] profileWeights)
    {
        // A zero or negative total makes every relative weight 0. Weights 1 and 3 give 0.25 and
        // 0.75.
        float totalWeight = getTotalWeight(profileWeights);
        float[] relativeWeights = new float[profileWeights.length];
        for(int i = 0; i < profileWeights.length; i++)
        {
            if(totalWeight > 0)
            {
                relativeWeights[i] = profileWeights[i]/totalWeight;
            }
            else
            {
                // total weight is 0
                relativeWeights[i] = 0.0f;
            }
        }
        return relativeWeights;
    }

// -- static test methods -- //

    /**
     *  usage
     *  @param args arguments
     */
    public static void main(String[] args) throws Exception
    {
        if(args.length < 3)
        {
            printUsage();
            return;
        }

        int i = 0;
        // offset in arguments to profiles weights
        int profileOffset = 2;

        long cycles = 0; // number of cycles
        float agents = 0.0f; // number of agents

        // Every argument after the first two is one profile weight.
        float[] profileWeights = new float[args.length - profileOffset];
        String[] profileNames = new String[profileWeights.length];
        for(i = 0; i < profileNames.length; i++)
        {
            profileNames[i] = new StringBuilder("Profile ").append(String.valueOf(i)).toString();
        }

        // set the values
        try
        {
            cycles = Long.parseLong(args[0]);
            agents = Float.parseFloat(args[1]);
            for(i = 0; i < args.length - profileOffset; i++)
            {
                profileWeights[i] = Float.parseFloat(args[i+profileOffset]);
            }
        }
        catch(NumberFormatException e)
        {
            printUsage();
            throw e;
        }

        // The no-argument constructor is enough here, since only the two distribution helpers are
        // called.
        RandomStaticProfileScheduler scheduler = new RandomStaticProfileScheduler();

        // create table to hold expected profile stats
        float[] expectedProfileAgents = new float[profileNames.length];

        // calculate normalized weights
        float[] relativeProfileWeights = scheduler.getRelativeWeights(profileWeights);

        // now roughly we should get that many agents from each profile
        for(i = 0; i < expectedProfileAgents.length; i++)
        {
            // Expected total per profile over all cycles: weight 0.25 with 10 cycles of 8 agents
            // gives 20.
            expectedProfileAgents[i] = (relativeProfileWeights[i])*cycles*agents;
        }

        // create fake agents pool for each profile
        float[] realProfileAgents = new float[expectedProfileAgents.length];
        for(i = 0; i < realProfileAgents.length; i++)
        {
            realProfileAgents[i] = 0.0f;
        }

        // schedule every cycle and accumulate the results over all cycles
        // A fresh draw is added every cycle, so the totals average the random splits over
        // cycles.
        for(i = 0; i < cycles; i++)
        {
            int[] profileAgents = scheduler.getProfileAgents(agents, relativeProfileWeights);
            for(int j = 0; j < profileAgents.length; j++)
            {
                realProfileAgents[j] = realProfileAgents[j] + (float)profileAgents[j];
            }
        }

        // now print results for each profile
        for(i = 0; i < realProfileAgents.length; i++)
        {
            // Inaccuracy is the difference as a percentage of the expected count.
            System.out.println(new StringBuilder("Profile ").append(profileNames[i]).append(" expected ").append(expectedProfileAgents[i]).append(" got ").append(realProfileAgents[i]).append(" inaccuracy ").append(Math.abs(expectedProfileAgents[i] - realProfileAgents[i])*100.0f/expectedProfileAgents[i]).append("%").toString());
        }
        

    }

    /**
     *  print usage for test method
     */
    protected static void printUsage()
    {
        System.out.println("Usage: (long)cycles (float)agents (float)profileWeight1 ... (float)profileWeightN");
    }



}
