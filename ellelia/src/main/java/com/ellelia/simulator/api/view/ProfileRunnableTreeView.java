package com.ellelia.simulator.api.view;

/**
 * Tree view of profile runnables.
 */
public interface ProfileRunnableTreeView
{
}
