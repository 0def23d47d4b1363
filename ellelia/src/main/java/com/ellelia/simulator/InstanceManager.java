package com.ellelia.simulator;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>This class acts as an InstanceManager.</p>
 */
public class InstanceManager
{
  protected Vector instances = new Vector();

  /**
   * <p>Adds new instances to the collection of instances.</p>
   * @param inst A reference to an instance.
   */
  public void addInstance(Instance inst)
  {
    // Duplicates are not checked, so an instance added twice is started twice.
    instances.add(inst);
  }

  /**
   * <p>Starts all instances in a collection.</p>
   */
  public void start()
  {
    // Instances start one after another, in insertion order.
    Enumeration enumr = instances.elements();
    while (enumr.hasMoreElements())
    {
      Instance inst = (Instance)enumr.nextElement();
      inst.start();
    }
  }
  
  public void stop()
  {
    
  }
}
