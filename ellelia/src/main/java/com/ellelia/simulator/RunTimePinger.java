package com.ellelia.simulator;

import java.util.Iterator;
import java.util.Vector;

/**
 *  Timer that will give feedback on the approx. running time of a simulation.
 */
public class RunTimePinger
{
    /**
     * Timer delay in MS
     */
    protected long delay;

    /**
     * Listerners that run timer feedback is given to     
     */
    protected Vector pingListeners;
    
    /**
     * Timer
     */
    protected Thread timer;

    /** 
     * Create new RunTimePinger with 1 sec. delay
     */
    public RunTimePinger()
    {
        super();
        this.delay = 1000L;
        this.pingListeners = new Vector();
    }
        
    /**
     * Get timer delay
     * 
     * @return delay in ms
     */
    public long getDelay()
    {
        return this.delay;
    }
    
    /**
     * Set timer delay
     * 
     * @param delay in ms
     */
    public void setDelay(long delay)
    {
        this.delay = delay;
    }
    
    /**
     * Add a feedback listener 
     * 
     * @param listener
     */
    public void addListener(RunTimePingListener listener)
    {
        this.pingListeners.add(listener);
    }
    
    /**
     * Remove a feedback listener
     * 
     * @param listener
     */
    public void removeListener(RunTimePingListener listener)
    {
        this.pingListeners.remove(listener);
    }
    
    /**
     * Remove all listeners
     */
    public void removeAllListeners()
    {
        this.pingListeners.removeAllElements();
    }
    
    /**
     * Start timer, can be called only once on a RunTimePinger instance.
     * 
     * @param sim
     */
    public void start(final Simulator sim)
    {
        // The first ping comes only after one full delay.
        this.timer = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // A local monitor nobody notifies, so wait acts as a timed sleep. delay is
                    // reread every cycle, so setDelay takes effect on the next wait.
                    Object wait = new Object();
                    synchronized(wait)
                    {
                        // Thread.interrupted clears the flag. An interrupt arriving during
                        // listener calls ends the loop here; one arriving during the wait ends it
                        // through the catch.
                        while(!Thread.interrupted())
                        {
                            // sleep
                            try
                            {
                                // A delay of 0 waits until interrupted, so no pings are sent. A
                                // negative delay throws, and the outer catch reports it and stops
                                // the timer.
                                wait.wait(delay);
                            }
                            catch(InterruptedException e)
                            {
                                // timer is stopped
                                return;
                            }
                            // alert listeners
                            Iterator iter = new Vector(pingListeners).iterator();
                            // Listeners run on the timer thread over a copy of the list. An
                            // exception from one of them is reported and the others still run.
                            while(iter.hasNext())
                            {
                                RunTimePingListener listener = (RunTimePingListener)iter.next();
                                // Run time is read once per listener, so listeners in one round
                                // may see slightly different values.
                                try
                                {
                                    listener.runTimePing(sim.getRunTimeMs());
                                }
                                catch(RuntimeException e)
                                {
                                    e.printStackTrace();
                                }
                            }                            
                        }
                    }
                }
                catch(Exception e )
                {
                    // timer is stopped
                    e.printStackTrace();
                }
            }
        });
        this.timer.start();
    }
    
    /**
     * Stop timer, can be called only once.
     */
    public void stop()
    {
        // start must have run first. Listeners get runTimeStop on the caller's thread, possibly
        // while the timer thread is still inside a ping.
        this.timer.interrupt();

        // inform listeners
        Iterator iter = this.pingListeners.iterator();
        while(iter.hasNext())
        {
            RunTimePingListener listener = (RunTimePingListener)iter.next();
            listener.runTimeStop();
        }                            
    }
}
