package com.ellelia.simulator.api;

/**
 * A runnable's state shown in an agent snapshot.
 */
public interface SimRunnableSnapshot extends java.io.Serializable
{
}
