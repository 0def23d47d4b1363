/*
 * Unchecked exception whose default message comes from UtilConstants. Wrapping a throwable copies
 * its message, or its class name when it has none.
 */
package com.ellelia.util;

public class UnreachableCodeException extends RuntimeException
{
  public UnreachableCodeException()
  {
    super(UtilConstants.get("unreachable.code.exception"));
  }

  public UnreachableCodeException(String msg)
  {
    super(msg);
  }

	public UnreachableCodeException(Throwable t)
	{
		super(t.getMessage()==null ? t.getClass().getName() : t.getMessage());
	}
}
