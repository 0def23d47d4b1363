package com.ellelia.simulator;

/**
 * <p>This exception is thrown when an instance operation fails.</p>
 */
public class InstanceException extends Exception
{
  /**
   * <p>A default constructor.</p>
   */
  public InstanceException()
  {
  }

  /**
   * <p>A constructor that takes a custom message string.</p>
   * @param msg A message string.
   */
  public InstanceException(String msg)
  {
    // Passes the message to Exception, so getMessage returns it.
    super(msg);
  }
}
