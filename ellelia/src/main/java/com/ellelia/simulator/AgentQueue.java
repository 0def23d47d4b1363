package com.ellelia.simulator;

import java.util.Iterator;

public class AgentQueue extends PriorityQueue {

  public AgentQueue() {
    super();
  }

  /**
   * Returns the number of specific agents within an
   * agent group in this queue object
   *
   * @param group the agent group
   * @return the number of queued agents of the group
   */
  public synchronized int getAgentGroupCount( AgentGroup group ) {
    int agentCount = 0;
    // Only Agent entries of the given group are counted; other priority providers are skipped.
    Iterator i = queue.iterator();
    while ( i.hasNext() ) {
      PriorityProvider pp = (PriorityProvider)i.next();
      if ( pp instanceof Agent ) {
        Agent a = (Agent)pp;
        if ( a.getGroup().equals( group ) ) {
          agentCount++;
        }
      }
    }
    return agentCount;
  }

  /**
   * Remove all elements from the queue.
   * Since entries in the agentsGroup might exist, we need to remove
   * them from there as well.
   */
  @Override
  public synchronized void empty() {
    Iterator i = queue.iterator();
    while(i.hasNext()) {
      // Every Agent entry is removed from its group before the queue is cleared. Other
      // priority providers are skipped.
      Object o = i.next();
      if ( o instanceof Agent ) {
        Agent a = (Agent)o;
        a.getGroup().remove( a );
      }
    }
    super.empty();
  }
}
