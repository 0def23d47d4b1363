package com.ellelia.simulator.api.output;

/**
 * An output that holds common test outputs.
 */
public interface CommonTestOutputContainer
{
}
