/*
 * Writes a sequence of CSV files, one per key of the given map, each named by that key's mapped
 * value. The constructor opens the first file. Each finish closes the current output through the
 * superclass and opens the next in the map's key iteration order. Once the keys run out, setWriter
 * receives null.
 */
package com.ellelia.data;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class ClassCSVWriter extends AbstractCSVWriter implements
	DataSourceWriter {

	private Iterator classes;

	private Map classesToNames;

	public ClassCSVWriter(File dir,
		String suffix,
		String delimiter,
		boolean overwrite,
		Map classesToNames) throws IOException {
		super(dir, suffix, delimiter, overwrite);
		this.classesToNames = classesToNames;
		this.classes = classesToNames.keySet().iterator();
		setWriter(getFilename());
	}

	private String getFilename() {
		String filename = null;
		if (this.classes.hasNext()) {
			Class theClass = (Class) this.classes.next();
			filename = (String) this.classesToNames.get(theClass);
		}
		return filename;
	}

	public void finish() throws IOException {
		super.finish();
		setWriter(getFilename());
	}

}
