/*
 * Checks that reading a file with an unbalanced quote fails with an exception whose message is the
 * unpaired.double.quotes resource text. The static readData is called directly with a null row
 * specifier, comma delimiter, double quote, no trimming and no header row.
 */
package com.ellelia.data;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.GuiConstants;
import com.ellelia.test.TestCase;

import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestSuite;

public class CSVDataSourceImplTest extends TestCase
{


	/**
	 * Mirrors the comma delimiter code from CSVDataSourceImpl.
	 */
	protected static final int CSV = 0;


	public CSVDataSourceImplTest(String name)
	{
		super(name);
	}

	public void testReadDataUnpairedQuote() throws IOException
	{
		Exception caught = null;
		try
		{
			CSVDataSourceImpl.readData(new BaseFile(getFile("unpaired_quotes.csv")),
								  null, CSV, "\"", false, false);
		}
		catch(Exception e)
		{
			caught = e;
		}
		assertTrue(caught != null);
		assertEquals(GuiConstants.get("unpaired.double.quotes"), caught.getMessage());
	}

	public static Test suite() {
		return new TestSuite(CSVDataSourceImplTest.class);
	}

	public static void main(String[] args) {
		start(CSVDataSourceImplTest.class, args);
	}

}
