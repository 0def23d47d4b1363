/*
 * Unchecked wrapper for an exception: getCause returns it, and toString joins a UtilConstants text
 * with it.
 */
package com.ellelia.util;

public class UnreachableException extends RuntimeException
{
  protected Exception e;

  public UnreachableException(Exception e)
  {
    this.e = e;
  }

  public String toString()
  {
    return UtilConstants.get("unreachable.exception")
      + " "
      + e;
  }

  public Throwable getCause(){
    return e;
  }
}
