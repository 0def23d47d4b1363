/*
 * Exposes a single string prefix that implementers supply on demand.
 */
package com.ellelia.util;

public interface PrefixProvider
{
  public String getPrefix();
}
