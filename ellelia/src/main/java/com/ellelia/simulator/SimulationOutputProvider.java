/*
 * Lets a caller get the SimulationOutput from whatever provides it.
 */
package com.ellelia.simulator;

import com.ellelia.simulator.output.SimulationOutput;

public interface SimulationOutputProvider {
	SimulationOutput getOutput();

}
