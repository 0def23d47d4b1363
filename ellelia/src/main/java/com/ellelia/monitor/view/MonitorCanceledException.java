package com.ellelia.monitor.view;

/**
 * Thrown when the user cancels a long monitor or deployment operation.
 */
public class MonitorCanceledException extends RuntimeException
{
}
