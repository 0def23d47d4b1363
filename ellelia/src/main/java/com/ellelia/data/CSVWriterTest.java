/*
 * Exercises the two CSV writers with createWriter overridden to return a StringWriter, so output
 * stays in memory and can be read back through getWriter. For ClassCSVWriter it checks that each
 * finish moves on to the next map entry's file. It also checks that cells are joined by the
 * delimiter and rows by a newline with no trailing one. For GenericCSVWriter it checks the same
 * layout for a single named file.
 */
package com.ellelia.data;

import com.ellelia.test.TestCase;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import junit.framework.Test;
import junit.framework.TestSuite;

public class CSVWriterTest extends TestCase {

	public CSVWriterTest(String name) {
		super(name);
	}

    public void testCSVWriter() throws IOException
	{
		// The comparator orders Class keys by toString, so class java.lang.Object sorts before
		// class java.lang.String and object.csv is the first file.
		Map map = new TreeMap(new Comparator()
		{

			public int compare(Object o1, Object o2)
			{
				return o1.toString().compareTo(o2.toString());
			}

		});
		map.put(Object.class, "object");
		map.put(String.class, "string");

		AbstractCSVWriter writer = new ClassCSVWriter(new File("parent_dir"),
													  ".csv",
													  ",",
													  true,
													  map)
		{

			protected Writer createWriter(File file) throws IOException
			{
				return new StringWriter();
			}

		};

		// The expected file is the directory, then the mapped name, then the suffix.
		assertEquals(new File("parent_dir/object.csv"), writer.getFile());
		writer.write("quux");
		writer.write("corge");
		writer.newRow();
		writer.write("grault");
		writer.write("waldo");
		StringWriter sw = (StringWriter)writer.getWriter();
		StringBuffer buff = sw.getBuffer();
		assertEquals("quux,corge\ngrault,waldo", buff.toString());

		// After finish the writer targets the next key, and the buffer checked next holds only the
		// rows written since.
		writer.finish();
		assertEquals(new File("parent_dir/string.csv"), writer.getFile());
		writer.write("foo");
		writer.write("bar");
		writer.newRow();
		writer.write("baz");
		writer.write("qux");
		sw = (StringWriter)writer.getWriter();
		buff = sw.getBuffer();
		assertEquals("foo,bar\nbaz,qux", buff.toString());

		writer = new GenericCSVWriter(new File("parent_dir"),
													  ".csv",
													  ",",
													  true,
													  "myfile")
		{

			protected Writer createWriter(File file) throws IOException
			{
				return new StringWriter();
			}

		};

		assertEquals(new File("parent_dir/myfile.csv"), writer.getFile());
		writer.write("aaa");
		writer.write("bbb");
		writer.newRow();
		writer.write("ccc");
		writer.write("ddd");
		sw = (StringWriter)writer.getWriter();
		buff = sw.getBuffer();
		assertEquals("aaa,bbb\nccc,ddd", buff.toString());
		writer.finish();
	}

	public static Test suite() {
		return new TestSuite(CSVWriterTest.class);
	}

	public static void main(String[] args) {
		start(CSVWriterTest.class, args);
	}

}
