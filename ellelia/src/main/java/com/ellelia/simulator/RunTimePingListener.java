package com.ellelia.simulator;

/**
 *  Listener for RunTimePinger. 
 *  
 *  @see RunTimePinger
 */
public interface RunTimePingListener
{
    /**
     * Called when timer has expired.
     * 
     * @param runTimeMs simulation run time in MS
     */
    public void runTimePing(long runTimeMs);
    
    /**
     * Called when simulation has stopped.
     */
    public void runTimeStop();
}
