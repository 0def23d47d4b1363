package com.ellelia.simulator.api.output;

/**
 * Describes the input of a component's test.
 */
public interface InputDescriptor
{
}
