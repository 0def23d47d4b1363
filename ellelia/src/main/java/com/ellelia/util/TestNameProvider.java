package com.ellelia.util;

/**
  An interface that classes can implement
  so that, when a test name is required, the
  test name can be provided.
*/
public interface TestNameProvider
{
  /**
    Answers the test's GRS name.
  */
  public String getGRSTestName();
}
