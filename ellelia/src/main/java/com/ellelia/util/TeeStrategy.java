/*
 * Forwards each posted message to two strategies, first one and then two; if one throws, two never
 * receives the message.
 */
package com.ellelia.util;

public class TeeStrategy implements MessageStrategy
{
  private MessageStrategy one;
  private MessageStrategy two;

  public TeeStrategy(MessageStrategy one, MessageStrategy two)
  {
    this.one = one;
    this.two = two;
  }

  public void post(Message msg)
  {
    one.post(msg);
    two.post(msg);
  }
  
  protected void finalize() throws Throwable
  {
    try
    {
      one = null;
      two = null;
    }
    finally
    {
      super.finalize();
    }
  }
}
