/*
 * Lets callers ask an implementer whether it is ready.
 */
package com.ellelia.util;

public interface ReadyProvider
{
  public boolean isReady();
}
