package com.ellelia.simulator;

/**
 * Abstraction SimulatorSuccessIndicator for determining simulator success state.
 * A success indicator examines simulator state (e.g., engine errors, load results, etc)
 * and returns a success state. 
 *
 */
public interface SimulatorSuccessIndicator {

	/**
	 * Determines simulator success state.
	 * <ul>
	 * 	<li>null - success state not known
	 *  <li>true - simulator was successful
	 *  <li>false - simulator has failed (some error/load failure occured)
	 * </ul>  
	 * @return Boolean
	 */	
	Boolean determineSuccess();
}
