/*
 * Keeps one weight schedule (an Interpolator) per profile ID and splits the agent count of an
 * AgentScheduler among profiles in proportion to each profile's weight at a given time. Profiles
 * are added, renamed, removed and reset through the weightMap, and the agent total comes from
 * agentScheduler, so both must be set before getNumAgents is used. Weights can also be normalised
 * over a list of agent groups, skipping disabled ones. writeExternal and readExternal store the
 * map and the agent scheduler in a versioned layout, and readExternal still accepts the older
 * version 1 order.
 */
package com.ellelia.simulator;

import com.ellelia.simulator.graph.Interpolator;
import com.ellelia.simulator.graph.Key;
import com.ellelia.simulator.graph.KeySet;
import com.ellelia.simulator.graph.LinearInterpolator;
import com.ellelia.simulator.logger.Log;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SimpleStaticProfileScheduler extends ProfileScheduler {
    private static final int VERSION = 2;

    protected AgentScheduler agentScheduler;
    /**
     * Profile ID to weight schedule; the key is kept equal to the interpolator's own ID by
     * addProfile and renameProfile.
     */
    protected Hashtable<String, Interpolator> weightMap = new Hashtable<String, Interpolator>();
    

public SimpleStaticProfileScheduler() {
    super();
}


public SimpleStaticProfileScheduler(AgentScheduler agentScheduler) {
    this.agentScheduler = agentScheduler;
}

/**
 * Creates a new simple profile scheduler based on template. Profile
 * schedules are copied when the template is a SimpleStaticProfileScheduler.
 */
public SimpleStaticProfileScheduler(ProfileScheduler template, InstanceInfo ii) {
	
    // Each profile ID of the template is visited, but an entry is only put into weightMap when the
    // template is a SimpleStaticProfileScheduler; the empty interpolator built above is not
    // stored.
    for (Enumeration enumr = template.getProfileIDs(); 
                                          enumr.hasMoreElements(); ) {
        String profileName = enumr.nextElement().toString();
        
        //create empty interpolator
        KeySet profileSchedule = new KeySet();
        profileSchedule.reset();
        Interpolator interpol = new LinearInterpolator(profileName, profileSchedule);
        
        if (template instanceof SimpleStaticProfileScheduler) {
        	try {
	            SimpleStaticProfileScheduler sp = (SimpleStaticProfileScheduler)template;
	            interpol = sp.getInterpolator(profileName);
	            //copy schedule
	            Interpolator copy = CopyUtil.copy(interpol);
	            weightMap.put(profileName, copy);
        	}
        	catch (CopyFailedException e) {
                Log.general().error(e.getMessage(), e);
        	}
        }
    }
    
    //create empty agent schedule
    KeySet agentSchedule = new KeySet();
    agentSchedule.reset();
    Interpolator interpol = new LinearInterpolator(ii.toString(), agentSchedule);
    // The agent schedule always starts empty, named after the instance, whatever agent scheduler
    // the template had.
    agentScheduler = new SimpleStaticAgentScheduler(interpol);

}


public void reset() {
    // Resets the agent schedule first, then the key set of every profile schedule.
    agentScheduler.reset();
    resetProfiles();
}


public void addProfile(String profileID) throws SimulatorConfigurationException {
    // A duplicate ID is rejected here; a new profile gets a one-key schedule at (0, 0), so its
    // weight is 0 until keys are added.
    if (weightMap.get(profileID) == null) {
        addProfile(profileID, createDefaultSchedule());
    }
    else {
        throw new SimulatorConfigurationException("Profile " + profileID +
                                             " is already in the scheduler.");
    }
}


/**
 * Adds the specified profile to the scheduler. The ID of the profile
 * will be the same as the ID of the interpolator.
 */
public void addProfile(Interpolator interpol) 
                                   throws SimulatorConfigurationException {
    // Unlike addProfile(String), this overload replaces any existing schedule with the same ID
    // without complaint.
    weightMap.put(interpol.getID(), interpol);
}


/**
 * Adds the specified profile to the scheduler with the given ID.
 */
public void addProfile(String profileID, Interpolator interpol) 
                                   throws SimulatorConfigurationException {
    // The ID is written into the interpolator before storing, so the map key and the interpolator
    // ID stay the same.
    interpol.setID(profileID);
    addProfile(interpol);
}


public void removeProfile(String profileID) {
    weightMap.remove(profileID);
}


public void renameProfile(String oldName, String newName) 
                                    throws SimulatorConfigurationException {
    // Both lookups come first so the target name is checked before the source: renaming "a" to "b"
    // fails when "b" exists, even if "a" is missing, and renaming "a" to "a" also fails.
    Interpolator newNameInterpol = weightMap.get(newName);
    Interpolator oldNameInterpol = weightMap.get(oldName);
                    
    if (newNameInterpol == null) {
        if (oldNameInterpol != null) {
            weightMap.remove(oldName);
            // The interpolator object is kept and only re-keyed and renamed, so other holders of
            // it see the new ID.
            oldNameInterpol.setID(newName);
            weightMap.put(newName, oldNameInterpol);
        }
        else {
            throw new SimulatorConfigurationException("Interpolator " + oldName + 
                                        " is not in the ProfileScheduler.");
        }
    }
    else {
        throw new SimulatorConfigurationException("Interpolator " + newName + 
                                     " is already in the ProfileScheduler.");
    }
}


public void resetProfiles() {
    Map.Entry entry;
    for (Iterator iter = weightMap.entrySet().iterator(); 
                                                      iter.hasNext(); ) {
        entry = (Map.Entry)iter.next();
        Interpolator interpol = (Interpolator)entry.getValue();
        // Only the key set state is reset; the profiles themselves stay in the map.
        interpol.getKeySet().reset();
    }
}


public Interpolator getInterpolator(String profileID) {
    return weightMap.get(profileID);
}


/**
 * Returns list of profile IDs.
 */
public Enumeration getProfileIDs() {
    return weightMap.keys();
}


public AgentScheduler getAgentScheduler() {
    return agentScheduler;
}


/**
 * Creates empty schedule.
 */
public Interpolator createDefaultSchedule() {
    KeySet keySet = new KeySet();
    keySet.addKey(new Key(0.0F, 0.0F));
    return new LinearInterpolator(keySet);
}


/**
 * The interpolator's maximum Y is truncated to int, so a peak weight of 2.9 reports 2.
 */
public int getMaxWeight(AgentGroup profile) {
    Interpolator interpol = 
                      weightMap.get(profile.getID());
    return (int)interpol.getMaxY();
}


public int getMinWeight(AgentGroup profile) {
        Interpolator interpol = 
                          weightMap.get(profile.getID()); 
        return (int)interpol.getMinY();
}


public synchronized int getNumAgents(String profileID, float time) {
    Interpolator interpol = weightMap.get(profileID);
    
    if (interpol == null) {
        Log.root().error("No schedule for profile " + profileID);
        
        return 0;
    }
    
    // Share of agents = all agents × this profile's weight ÷ the summed weight of every profile in
    // the map, truncated toward zero. With 100 agents, weight 3 and total 12 this gives (int)(100
    // × 3 / 12) = 25; three profiles of weight 1 each get 33, so the shares can sum to less than
    // the total.
    float profileWeight = interpol.getValue(time);
    float totalWeight = getTotalWeight(time);
    float allAgents = agentScheduler.getNumAgents(time);
    int profAgents = 0;
    
    // A zero total weight (no profiles, or all at 0) yields 0 instead of dividing by zero.
    if (totalWeight > 0) {
        profAgents = (int)(allAgents * profileWeight / totalWeight);
    }
    
    return profAgents;
}


public synchronized int getNumAgents(String profileID, 
                               float time, Vector agentGroups) {
    // The agent group list does not change the result; it delegates to the two-argument version.
    return getNumAgents(profileID, time);
}


/**
 * Returns Hashtable (profile ID - number of agents).
 */
public synchronized Hashtable getNumAgents(float time) {
    Hashtable agents = new Hashtable();
    Enumeration enumr = weightMap.keys();

    while (enumr.hasMoreElements()) {
        String profileID = (String)enumr.nextElement();
                                
        // Each profile's count is computed separately and uses the total weight of all profiles.
        agents.put(profileID, new Integer(getNumAgents(profileID, time))); 
    }
    
    return agents;
}


/**
 * @see ProfileScheduler#getRelativeWeightsMap(Vector, float)
 */
public Hashtable getRelativeWeightsMap(Vector agentGroups, float time) {
    // Keys of the result are the AgentGroup objects themselves, not their IDs.
    Hashtable relativeWeightMap = new Hashtable();
    // First pass sums the weights of enabled groups only; the second divides each enabled group's
    // weight by that sum. Weights 2 and 6 give 0.25 and 0.75, while a disabled group gets no entry
    // at all.
    float totalWeight = 0;
    
    for (Iterator groupIterator = agentGroups.iterator(); 
                                            groupIterator.hasNext(); ) {
        AgentGroup ag = (AgentGroup)groupIterator.next();
        if (!ag.isDisabled()) {
            Interpolator interpol = 
                             weightMap.get(ag.getID());
            totalWeight += interpol.getValue(time);
        }
    }
    
    for (Iterator weightIterator = agentGroups.iterator(); 
                                        weightIterator.hasNext(); ) {
        AgentGroup ag = (AgentGroup)weightIterator.next();
        if (!ag.isDisabled()) {
            Interpolator interpol = 
                             weightMap.get(ag.getID());
            float relWeight = 0;
            // When every enabled weight is 0, each enabled group gets 0 rather than a division by
            // zero.
            if (totalWeight > 0) {
                relWeight = interpol.getValue(time) / totalWeight;
            }
      
            relativeWeightMap.put(ag, new Float(relWeight));
        }
    }

    return relativeWeightMap;
}

          
/**
 * Returns Hashtable (profile ID - number of agents).
 */
public synchronized Hashtable getNumAgents(float time, Vector agentGroups) {
    // Counts are computed over all profiles first, then the entry keyed by each disabled group's
    // name is removed; the remaining counts are not recomputed, so they keep the shares they had
    // while the disabled weights still counted.
    Hashtable agents = getNumAgents(time);
    
    for (int i=0; i<agentGroups.size(); i++) {
        AgentGroup ag = (AgentGroup)agentGroups.elementAt(i);
        if (ag.isDisabled()) {
            agents.remove(ag.getName());
        }
    }
    
    return agents;
}


public synchronized float getTotalWeight(float time) {
    float total = 0.0f;
    Enumeration weights = weightMap.elements();

    while (weights.hasMoreElements()) {
	    // Sums every schedule in the map, with no filtering of disabled groups.
	    total += ((Interpolator)weights.nextElement()).getValue(time);
    }

    return total;
}


public synchronized void writeExternal(SerializationOutput out)
                                                   throws IOException {
    // Layout for version 2: version, a "weight" list of (key, interpolator) items, then the agent
    // scheduler. readExternal must read in the same order.
    out.writeIntVersion(VERSION);

    //save profile weight map
    out.startList("weight", weightMap.size());
    
    for (Iterator iter = weightMap.entrySet().iterator(); 
                                              iter.hasNext(); ) {
        out.prepareForListItem();
        Map.Entry entry = (Map.Entry)iter.next();
        String key = (String)entry.getKey();
        Interpolator interpolator = (Interpolator)entry.getValue();
        out.writeUTF(key, "key");
        interpolator.writeOn(out);
    }
    out.endList();
    
    //save AgentScheduler
    agentScheduler.writeOn(out);    
}


public synchronized void readExternal(SerializationInput in) 
                              throws IOException, ClassNotFoundException {
    int version = in.readIntVersion();

    // Newer versions are rejected; any older version is accepted, and the old map contents are
    // cleared before reading.
    if (version > VERSION) {
        throw new UnsupportedVersion(version);
    }

    weightMap.clear();

    // Version 2 falls through into case 1 on purpose: it reads the weight list and then the agent
    // scheduler. Version 1 enters at case 1, reading the agent scheduler first and then a plain
    // count of key and interpolator pairs with no list markers.
    switch (version) {
        case VERSION:
                    //read profile weight map
                    int nKeys = in.startList("weight");
                    
                    for (int i = 0; i < nKeys; i++) {
                        in.prepareForListItem();
                        String key = in.readUTF("key");
                        Interpolator interpol = 
                                  Interpolator.readFrom(in);
                        weightMap.put(key, interpol);
                    }
                    
                    in.endList();

        case 1: agentScheduler = AgentScheduler.readFrom(in);

                // This block is only for the version 1 layout, where the map comes after the agent
                // scheduler.
                if (version < VERSION) {

                    nKeys = in.readInt("weightMapSize");

                    for (int i = 0; i < nKeys; i++) {
                        String key = in.readUTF("key");
                        Interpolator interpol = 
                                  Interpolator.readFrom(in);
                        weightMap.put(key, interpol);                    
                    }
                }
                break;

        default:
    }
    
}


}
