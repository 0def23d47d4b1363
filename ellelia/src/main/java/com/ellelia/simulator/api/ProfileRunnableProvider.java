package com.ellelia.simulator.api;

/**
 * Gives the profile runnables of a component.
 */
public interface ProfileRunnableProvider
{
}
