package com.ellelia.simulator.api.view;

/**
 * Configuration view of a runnable.
 */
public interface SimRunnableConfigView
{
}
