/*
 * Base type for a simulated agent: subclasses supply identity, group, priority, the run step and
 * lifecycle hooks, while this class keeps a running or waiting state and the address provider the
 * agent uses. The state changes only through setState, which rejects values outside the two known
 * states, and getStateAsString turns a state into a localized label.
 */
package com.ellelia.simulator;

import com.ellelia.net.InetAddressProvider;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.monitor.AgentSnapshot;
import com.ellelia.simulator.view.ResourceBundleManager;

public abstract class Agent implements PriorityProvider {
    /**
     * Range checked by setState; it must span every state constant, so adding a state means
     * raising AGENT_STATE_UPPER.
     */
    protected final static int AGENT_STATE_LOWER = 0;

    /** State of an agent that is running. */
    public final static int AGENT_STATE_RUNNING = 0;

    /** State of an agent that is waiting. */
    public final static int AGENT_STATE_WAITING = 1;

    protected final static int AGENT_STATE_UPPER = 1;

    /**
     * These labels are looked up once, when the class is loaded.
     */
    public final static String STR_RUNNING = ResourceBundleManager.getString("running"); //$NON-NLS-1$

    public final static String STR_WAITING = ResourceBundleManager.getString("waiting"); //$NON-NLS-1$

    public final static String STR_UNKNOWN = ResourceBundleManager.getString("unknown"); //$NON-NLS-1$

    protected int state = AGENT_STATE_RUNNING;

    protected InetAddressProvider inetAddressProvider;

    public abstract String getID();

    public abstract AgentGroup getGroup();

    public abstract long getPriority();

    public abstract void run() throws InterruptedException;

    public abstract boolean canInvoke();

    public abstract boolean done();

    public abstract void onCreate();

    public abstract void onRemove();

    public abstract void inherit(Agent anAgent);

    public abstract AgentSnapshot getSnapshot();

    /**
     * Returns the IP address provider of the agent.
     */
    public InetAddressProvider getInetAddressProvider() {
        return inetAddressProvider;
    }

    /**
     * Sets the IP address provider of the agent.
     */
    public void setInetAddressProvider(InetAddressProvider provider) {
        inetAddressProvider = provider;
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (newState >= AGENT_STATE_LOWER && newState <= AGENT_STATE_UPPER) {
            state = newState;
        } else {
            // An out-of-range value such as 2 or -1 is only logged, and the previous state stays
            // in place.
            Log.general().error("Attempt to set invalid Agent state: " + newState); //$NON-NLS-1$
        }
    }

    public static String getStateAsString(int state) {
        switch (state) {
        case AGENT_STATE_RUNNING:
            return STR_RUNNING;
        case AGENT_STATE_WAITING:
            return STR_WAITING;
        default:
            // Any value other than 0 or 1 maps to the unknown label.
            return STR_UNKNOWN;
        }
    }
}
