package com.ellelia.util;

/**
 * Holds fallback encoding.
 */
public interface FallbackEncodingProvider {
  /**
   * Returns fallback encoding.
   */
  public String getFallBackEncoding(boolean displayPrompts);

  /**
   * Changes the fallback encoding to the given encoding.
   * 
   * @param encoding a JVM encoding name
   */
  public void setFallBackEncoding(String encoding);
}
