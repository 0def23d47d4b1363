/*
 * Checks that a single line read from a control file passes through TextResultWindow.setText and
 * write unchanged, by writing it to a scratch file and diffing that against the control file,
 * expecting zero differences.
 */
package com.ellelia.gui;

import com.ellelia.file.Diff;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;

import junit.framework.Test;
import junit.framework.TestSuite;

public class TextResultWindowTest extends TestCase
{

	public TextResultWindowTest(String name)
	{
		super(name);
	}

	public void testSingleLineWrittenUnchanged() throws Exception
	{
		File currentOutput = getFile("currentOutput.txt");
		BufferedReader in = null;
		try
		{
			TextResultWindow trw = new TextResultWindow("MelriRix");

			File controlOutput = getFile("outputControl.txt");
			in = new BufferedReader(FileUtil.createUTF8FileReader(controlOutput));

			String s = in.readLine();
			assertNotNull("File is empty!", s);
			// The control file must hold exactly one line, because readLine strips the line
			// terminator and the stored text then has no newline for write to convert.
			String t = in.readLine();
			assertNull("There should only be one line in the file", t);
			Writer out = FileUtil.createUTF8FileWriter(currentOutput);
			try
			{
				trw.setText(s);
				trw.write(out);
			}
			finally
			{
				// Closing flushes the writer before the file is diffed.
				out.close();
			}

			int diffs = Diff.diff(currentOutput, controlOutput, new PrintStream(System.out),
					null);
			assertEquals("The output file did not match the input file", 0, diffs);
		}
		finally
		{
			// Runs in finally so the scratch file is removed even when an assertion fails.
			currentOutput.delete();
			if (in != null)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					AppLogger.logException(e);
				}
			}
		}
	}

	public static Test suite()
	{
		return new TestSuite(TextResultWindowTest.class);
	}

	public static void main(String[] args)
	{
		start(TextResultWindowTest.class, args);
	}
}
