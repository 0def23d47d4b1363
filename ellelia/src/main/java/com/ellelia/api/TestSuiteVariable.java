package com.ellelia.api;

/**
 * A variable of a test suite, seen from a script.
 */
public interface TestSuiteVariable {
}
