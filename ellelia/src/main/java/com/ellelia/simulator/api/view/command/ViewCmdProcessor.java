package com.ellelia.simulator.api.view.command;

/**
 * Processes commands of a component view.
 */
public interface ViewCmdProcessor
{
}
