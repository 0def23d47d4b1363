package com.ellelia.simulator.api.view.command;

/**
 * Thrown by a view command processor.
 */
public class ViewCmdProcessorException extends Exception
{
}
