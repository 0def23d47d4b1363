package com.ellelia.simulator.api.view;

/**
 * Visits profile runnables.
 */
public interface ProfileRunnableVisitor
{
}
