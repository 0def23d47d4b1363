package com.ellelia.simulator;

/**
 * <p>Interface for dynamic library which provides methods for checking HPS Mode limits.</p>
 */
public interface License
{
  /**
   * <p>Obtains an information about availability of servant license from this lib.
   * A servant license is a license allowing to use manual recording/running (Simulation Agent).</p>
   * @return A boolean value.
   */
  public boolean hasServantLicense();

  /**
   * <p>Obtains maximum number of agents allowed to be used in HPS Mode.</p>
   * @return An integer value.
   */
  public int getMaxAgents();

  /**
   * <p>Obtains maximum number of HPS allowed to be used in HPS Mode (throughput profile).</p>
   * @return An integer value.
   */
  public int getMaxHitsPerSecond();

  /**
   * <p>Customized message shown when user tries to use too many agents for current
   * license.</p>
   * @param usedAgents Number of agents selected in current procedure.
   * @return A string containing a customized message.
   */
  public String getTooManyAgentsString(int usedAgents);

  /**
   * <p>Customized message shown when user tries to use too many hits per second for current
   * license.</p>
   * @param usedHps Number of HPS selected in current procedure.
   * @return A string containing a customized message.
   */
  public String getTooManyHpsString(int usedHps);

  /**
   * <p>Customized message shown when user is trying to use HPS Mode which is not allowed
   * for current license.</p>
   * @return A string containing a customized message.
   */
  public String getHpsModeNotAllowedString();
}
