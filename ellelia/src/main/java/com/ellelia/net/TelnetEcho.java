package com.ellelia.net;

/**
 * Allows users to know when Telnet output is generated.
 */
public interface TelnetEcho {

  /**
   * Process socket output (incoming data). 
   * @param s text received from remote side
   */
  public void output(String s);

  /**
   * Notification of connection being established. 
   * @param host remote host connecting to
   */
  public void connect(String host);

  /**
   * Notification that the connection has been closed. 
   */
  public void disconnect();

  /**
   * Notification that output has timed out. 
   */
  public void timeout();
}
