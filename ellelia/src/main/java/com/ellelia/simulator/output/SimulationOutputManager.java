package com.ellelia.simulator.output;

/**
 * Keeps the outputs of the simulator's runs.
 */
public class SimulationOutputManager
{
}
