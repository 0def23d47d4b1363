package com.ellelia.simulator;

//---------------------------------------------------------------------------
/**
 * Object that can be run before a simulation is started
 * and after the simulation is over.
 */
//---------------------------------------------------------------------------
public interface SimStartStopRunnable
{

	//---------------------------------------------------------------------
	/**
	 * Sets the simulator on this task
	 */
	//---------------------------------------------------------------------
	void setSimulator(Simulator sim);

	//---------------------------------------------------------------------
	/**
	 * Run when simulation is about to start
	 */
	//---------------------------------------------------------------------
	void beforeStart();
	
	//---------------------------------------------------------------------
	/**
	 * Run when the simulation is over
	 */
	//---------------------------------------------------------------------
	void afterStop();
}
