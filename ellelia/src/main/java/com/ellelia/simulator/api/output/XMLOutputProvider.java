package com.ellelia.simulator.api.output;

/**
 * An output that can write itself as XML.
 */
public interface XMLOutputProvider
{
}
