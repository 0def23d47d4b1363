package com.ellelia.simulator.api.view;

/**
 * Gives the configuration view of a runnable.
 */
public interface SimRunnableConfigViewProvider
{
}
