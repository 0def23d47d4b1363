package com.ellelia.simulator.api.view;

/**
 * Gives the view of a profile runnable.
 */
public interface ProfileRunnableViewProvider
{
}
