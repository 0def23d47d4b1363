package com.ellelia.simulator;

/**
 * <p>This class provides some factory methods for creating InstanceInfo structures.</p>
 */
public class InstanceInfoFactory
{
  /**
   * <p>A default constructor.</p>
   */
  public InstanceInfoFactory()
  {
  }

  /**
   * <p>Creates a master instance from InstanceInfo without a configuration.</p>
   * @return A reference to the InstanceInfo structure.
   */
  public static InstanceInfo createMasterInstance()
  {
    // Same host and port as InstanceInfo.createMasterInstance, so isMasterInstance is true for the
    // result.
    return new InstanceInfo("localhost", 0);
  }
}
