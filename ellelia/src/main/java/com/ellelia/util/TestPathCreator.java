package com.ellelia.util;

/**
 * Provides a method for constructing a "fully qualified" short
 * name for a test: consisting of interwoven "path" and "name",
 * with "path" representing a project, sub-folders, etc.
 */
public interface TestPathCreator
{
  /**
   * Shared key string for the test path.
   */
  public static final String
    NL_TEST_PATH = "testPath";
    
  public String getFullName();
}
