package com.ellelia.net;

/**
 * A factory that can supply telnet echos for individual instances
 * of telnet connections.
 */
public interface TelnetEchoFactory
{
  /**
   * Returns a telnet echo instance suitable for use by the specified
   * telnet connection instance.
   * 
   * @param conn the telnet connection
   * @return an echo listener
   */
  public TelnetEcho getTelnetEcho(TelnetConnection conn);
}
