package com.ellelia.simulator.api;

/**
 * A runnable that belongs to a profile.
 */
public interface ProfileRunnable
{
}
