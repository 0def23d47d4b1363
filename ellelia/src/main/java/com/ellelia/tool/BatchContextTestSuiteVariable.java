/*
 * Test suite variable whose value is read and written relative to a BatchContext.
 */
package com.ellelia.tool;

import com.ellelia.api.TestSuiteVariable;

public interface BatchContextTestSuiteVariable extends
		TestSuiteVariable {
    public String getValue(BatchContext context);
	public void setValue(String value, BatchContext context);
}
