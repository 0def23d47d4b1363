package com.ellelia.xml.schemas;

import com.ellelia.file.FileUtil;
import com.ellelia.util.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Creates the schema index file for the schemas in a directory.
 * 
 */
public class IndexCreator
{
	private static final String XSD_SUFFIX = ".xsd"; //$NON-NLS-1$
	
	private static final String DEFAULT_SCHEMA_PATH = "com/ellelia/xml/schemas"; //$NON-NLS-1$
	
	private static final String SUCCESS_MESSAGE = "Index written to "; //$NON-NLS-1$

	private static final String ERROR_MESSAGE = "Unable to read targetNamespace from "; //$NON-NLS-1$

	/**
	 * Includes the opening double quote, so single-quoted values are missed; only the first
	 * occurrence in a file counts.
	 */
	private static final String TARGET_NAMESPACE_ATTR = "targetNamespace=\""; //$NON-NLS-1$

	public static final String NL_SCHEMA_INDEX = "SchemaIndex.txt"; //$NON-NLS-1$
	
	public static final File DEFAULT_DIR = getDefaultDir();

	/**
	 * Creates the SchemaIndex.txt file in the specified directory for all
	 * the schema files in that directory.
	 * 
	 * @param dir the directory with the schemas, not <code>null</code>.
	 * @return the index file.
	 * @throws IOException if an I/O error prevented the index from being written.
	 */
	public static File createIndex(File dir) throws IOException
	{
		File indexFile = new File(dir, NL_SCHEMA_INDEX);
		indexFile.createNewFile();
		BufferedWriter sink = null;
		try
		{
			sink = new BufferedWriter(new FileWriter(indexFile));
			// The suffix match ignores case; listFiles returns null unless dir is an existing
			// directory.
			File[] schemaFiles = dir.listFiles(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					return StringUtil.endsWithIgnoreCase(name, XSD_SUFFIX);
				}
			});
			for(int i = 0; i < schemaFiles.length; i++)
			{
				String contents = FileUtil.getContents(schemaFiles[i]);
				int index = contents.indexOf(TARGET_NAMESPACE_ATTR);
				if(index >= 0)
					index += TARGET_NAMESPACE_ATTR.length();
				else
				{
					System.err.println(ERROR_MESSAGE + schemaFiles[i]);
					continue;
				}
				// Gives -1 when no closing quote follows, which fails the check below; an empty
				// namespace gives endIndex == index and is still written.
				int endIndex = contents.indexOf('"', index);
				if(endIndex >= index)
				{
					String tns = contents.substring(index, endIndex);
					// One line per schema, e.g. "urn:x a.xsd".
					sink.write(tns + ' ' + schemaFiles[i].getName() + '\n');
				}
				else
					System.err.println(ERROR_MESSAGE + schemaFiles[i]);
			}
			return indexFile;
		}
		finally
		{
			// Closing flushes the buffer, so the index file is complete only after this.
			if(sink != null)
				sink.close();
		}
	}
	
	private static File getDefaultDir()
	{
		File bldroot = FileUtil.findBLDROOT();
		if(bldroot == null)
			return null;
		else
			return new File (bldroot, DEFAULT_SCHEMA_PATH);
	}

	public static void main(String[] args) throws IOException
	{
		File schemaDir;
		if(args.length > 0)
			schemaDir = new File(args[0]);
		else
			schemaDir = new File (FileUtil.findBLDROOT(), DEFAULT_SCHEMA_PATH);
		File indexFile = createIndex(schemaDir);
		System.out.println(SUCCESS_MESSAGE + FileUtil.attemptCanonicalPath(indexFile));
	}
}
