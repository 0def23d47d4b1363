/*
 * Configures an AbstractCSVWriter with directory, suffix, delimiter and overwrite flag, then sets
 * its output to the given filename, so construction can throw IOException.
 */
package com.ellelia.data;

import java.io.File;
import java.io.IOException;

public class GenericCSVWriter
	extends AbstractCSVWriter
	implements DataSourceWriter
{
	public GenericCSVWriter(File dir,
							String suffix,
							String delimiter,
							boolean overwrite,
							String filename) throws IOException {
		super(dir, suffix, delimiter, overwrite);
		setWriter(filename);
	}
}
