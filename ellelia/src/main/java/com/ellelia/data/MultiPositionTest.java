/*
 * Tests that a MultiPosition built over two table-backed data sources of 3 and 4 rows visits every
 * combination of their rows, expecting 3 × 4 = 12 positions in all.
 */
package com.ellelia.data;

import com.ellelia.test.TestCase;

import java.io.IOException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

public class MultiPositionTest extends TestCase {

	public MultiPositionTest
		(String name)
	{
		super(name);
	}

	public void testAdvance()
		throws IOException
	{
		MultiPosition pos = new MultiPosition(new DataSourcePosition[] {
			createDataSourcePosition(3),
			createDataSourcePosition(4),
		});
		int count = 0;
		// The do-while counts the starting position before the first advance, so 11 successful
		// advances plus the start give the expected 12.
		do {
			++count;
		} while (pos.advance());
		assertEquals(12, count);
	}

	DataSourcePosition createDataSourcePosition(int size)
		throws IOException
	{
		Vector columnNames = new Vector();
		columnNames.add("number");
		columnNames.add("number-squared");

		Vector data = new Vector();
		// Row i holds i and its square as strings, for example row 2 holds "2" and "4".
		for (int i = 0; i < size; ++i) {
			Vector row = new Vector();
			row.add(Integer.toString(i));
			row.add(Integer.toString(i*i));
			data.add(row);
		}
		SpreadsheetModel model =
			new SpreadsheetModel(data, columnNames);

		DataSource source = new DataSource("My Numbers");
		source.setImpl(new TableDataSourceImpl(model));

		return source.createDataSourcePosition();
	}

	static public Test suite() {
		return new TestSuite(MultiPositionTest.class);
	}

	static public void main(String[] args) {
		TestCase.start(MultiPositionTest.class, args);
	}
}
