package com.ellelia.tool;

/**
 * A BatchContext which can retrieve variable values from the source
 * tests or suites.
 * 
 * @see com.ellelia.tool.BatchContextTestSuiteVariable
 */
public interface TestSuiteVariableBatchContext {
	
	/**
	 * Variable values come from the source tests or suites and are looked up by name.
	 */
	public BatchContextTestSuiteVariable getVariable(String variableName);

}
