package com.ellelia.simulator.api;

/**
 * A runnable inside a profile runnable.
 */
public interface SubProfileRunnable
{
}
