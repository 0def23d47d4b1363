/*
 * Supplies the name of a parent test to whoever holds an implementer.
 */
package com.ellelia.util;

public interface ParentTestNameProvider {
  public String getParentTestName();
}
