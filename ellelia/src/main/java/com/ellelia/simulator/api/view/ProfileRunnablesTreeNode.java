package com.ellelia.simulator.api.view;

/**
 * Tree node of profile runnables.
 */
public interface ProfileRunnablesTreeNode
{
}
