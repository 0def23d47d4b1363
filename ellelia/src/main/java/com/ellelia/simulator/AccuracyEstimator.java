/*
 * Compares how many test runs a simulation actually executed with how many its schedules
 * predicted, and prints the gap as a percentage inaccuracy to standard output. estimate totals the
 * counts of every CommonTestOutput in the merged output and compares them with the sum of
 * getTotalExpectedForProfile over the configured profiles. It then repeats that comparison for
 * each profile ID found in the output and prints the average, minimum and maximum. Expected counts
 * come from summing the scenario's interpolator values second by second and dividing by each
 * profile's invocation period.
 */
package com.ellelia.simulator;

import com.ellelia.simulator.api.output.CommonTestOutput;
import com.ellelia.simulator.graph.Interpolator;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.output.ProfileOutput;
import com.ellelia.simulator.output.SimulationOutput;

import java.util.Enumeration;
import java.util.Vector;

public class AccuracyEstimator {
	public AccuracyEstimator(){
	}
	
	public void estimate(SimulatorConfiguration config, SimulationOutput simOutput, Scenario scenario){
		int totalRan = 0;
		
		ProfileOutput profOut = simOutput.merge(simOutput.getInstanceIDs(), simOutput.getProfileIDs());
		for (Enumeration enumr = profOut.getOutputs(); enumr.hasMoreElements();){
			Object runnableOutput = enumr.nextElement();
			if (runnableOutput instanceof CommonTestOutput){
				CommonTestOutput etOutput = (CommonTestOutput)runnableOutput; 
				totalRan += etOutput.getExecTime().getCount();
			}
		}
		
		double totalScheduled = 0;
		
		for (Enumeration enumr = config.getProfiles().elements(); enumr.hasMoreElements();){
			AgentGroup profile = (AgentGroup)enumr.nextElement();
			totalScheduled += getTotalExpectedForProfile(profile.getName(), scenario, config);
		}
		
		double inacc = 100;
		// A zero on either side keeps the 100 default; e.g. scheduled 200 and ran 180 gives
		// |180-200|*100/200 = 10%.
		if (totalScheduled > 0 && totalRan > 0)
			inacc = Math.abs(totalRan-totalScheduled) * 100 / totalScheduled;
		
		System.out.println("Total: Scheduled=" + round(totalScheduled) + " Ran=" + totalRan + " Inaccuracy=" + round(inacc) + "%");
		
		double avgInacc = 0;
		// Starts high so the first profile always sets the minimum; if the output has no profile
		// IDs, this value is printed unchanged.
		double minInacc = Float.MAX_VALUE;
		double maxInacc = 0;
		int count = 0;
		for (Enumeration enumr = simOutput.getProfileIDs().elements(); enumr.hasMoreElements();){
			count++;
			String curProfileID = enumr.nextElement().toString();
			int profileRan = 0;
			
			Vector profileIDs = new Vector();
			profileIDs.addElement(curProfileID);
			ProfileOutput mergedOutput = simOutput.merge(simOutput.getInstanceIDs(), profileIDs);
			for (Enumeration runnableOutputs = mergedOutput.getOutputs(); runnableOutputs.hasMoreElements();){
				Object runnableOutput = runnableOutputs.nextElement();
				if (runnableOutput instanceof CommonTestOutput){
					CommonTestOutput etOutput = (CommonTestOutput)runnableOutput; 
					profileRan += etOutput.getExecTime().getCount();
				}
			}
			// A profile with a zero invocation period yields Double.MAX_VALUE, which becomes
			// infinity in this float cast, so the check below keeps the 100% default.
			float profileSched = (float)getTotalExpectedForProfile(curProfileID, scenario, config);
			inacc = 100;
			if (profileSched > 0 && !Float.isInfinite(profileSched))
				inacc = Math.abs(profileRan-profileSched) * 100 / profileSched;
			
			if (inacc < minInacc) minInacc = inacc;
			if (inacc > maxInacc) maxInacc = inacc;
			// Running mean that needs no stored values: inaccuracies 10 then 20 give (10*1+20)/2 =
			// 15.
			avgInacc = (avgInacc * (count - 1) + inacc)/count;
			
			System.out.println("    Profile " + curProfileID + ": Scheduled=" + round(profileSched) + " Ran=" + profileRan + " Inaccuracy=" + round(inacc) + "%");
		}
		
		System.out.println("    ----------------------");
		System.out.println("    Profile Inaccuracy Avg=" + round(avgInacc) + "% Min=" + round(minInacc) + "% Max=" + round(maxInacc) + "%");	
	}
	
	protected double getTotalExpectedForProfile(String profileID, Scenario scenario, SimulatorConfiguration config){
		double profileSched = 0;
		// Assumes the scenario uses the simple static schedulers; any other scheduler type fails
		// this cast.
		SimpleStaticProfileScheduler profScheduler = (SimpleStaticProfileScheduler)scenario.getProfileScheduler();
		if (profScheduler!= null){
			for (Enumeration aScheds = scenario.getAgentSchedulers(); aScheds.hasMoreElements();){
				SimpleStaticAgentScheduler agentScheduler = (SimpleStaticAgentScheduler)aScheds.nextElement();
				profileSched += getFloorAreaMult(
						agentScheduler.getInterpolator(), 
						profScheduler.getInterpolator(profileID),
						scenario.getDurationSec(),
						profScheduler); 
			}
		} else {
			Log.general().error("Profile Shedule not found");
		}
		
		double profileDelaySec = 0;
		for (Enumeration profiles = config.getProfiles().elements(); profiles.hasMoreElements();){
			AgentGroup profile = (AgentGroup)profiles.nextElement();
			if (profile.getName().equals(profileID)){
				long profileDelayMs = ((RealTimeAgentCreator)profile.getAgentCreator()).getInvocationPeriodMs();
				profileDelaySec = profileDelayMs/1000.0;
				break;
			}
		}		
		
		// Agent-seconds of load divided by the profile's period; e.g. an area of 600 with a 2000
		// ms period gives 300 expected hits. An unknown profile or a zero period keeps
		// Double.MAX_VALUE.
		double expectedHits = Double.MAX_VALUE;
		if (profileDelaySec > 0)
			expectedHits = profileSched / profileDelaySec;
		
		return expectedHits;
	}
	
	/**
	 * Counts only whole agents at each second from 0 to timeSec-1: values 1.7, 2.2 and 0.9 add
	 * 1+2+0 = 3.
	 */
	protected float getFloorArea(Interpolator interpol, long timeSec){
		float area = 0;
		for (int i = 0; i < timeSec; i++){
			area += Math.floor(interpol.getValue(i));
		}
		return area;
	}
	
	protected float getFloorAreaMult(Interpolator floorInt, Interpolator wholeInt, long timeSec, SimpleStaticProfileScheduler sched){
		float area = 0;
		for (int i = 0; i < timeSec; i++){
			float totalWeight = 0F;
			for (Enumeration enumr = sched.getProfileIDs(); enumr.hasMoreElements();){
				Interpolator interpol = sched.getInterpolator(enumr.nextElement().toString());
				totalWeight += interpol.getValue(timeSec);
			}
			// Each second's floored agent count is scaled by this profile's weight at timeSec over
			// the summed weights of all profiles at timeSec; e.g. 4 agents with weight 1 out of 4
			// adds 1. A second whose total weight is not positive adds nothing.
			if (totalWeight > 0)
				area += Math.floor(floorInt.getValue(i)) * wholeInt.getValue(timeSec) / totalWeight;
		}
		return area;
	}
	
	protected double round(double value){
		double accuracy = 100D;
		// The cast truncates toward zero, so 12.349 becomes 12.34 and -1.239 becomes -1.23.
		long intermid = (long)(value * accuracy);
		return intermid/accuracy;
	}
}
