package com.ellelia.simulator.api.view;

/**
 * View of a profile runnable.
 */
public interface ProfileRunnableView
{
}
