package com.ellelia.simulator.api;

/**
 * Gives the sub-profile runnables of a component.
 */
public interface SubProfileRunnableProvider
{
}
