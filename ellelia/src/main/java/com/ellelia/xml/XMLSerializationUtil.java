package com.ellelia.xml;

import com.ellelia.util.BaseLocation;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A class with some static utility methods useful in the XML serialization
 * code.
 *
 */
public class XMLSerializationUtil
{
	/**
	 * Creates an XMLSerializationReader using unicode utf-8 enoding.
	 */
	public static Reader createXMLSerializationReader(InputStream in) throws IOException
	{
		// Always UTF-8, matching the encoding the writer uses.
		return new InputStreamReader(in, "UTF-8");
	}

	/**
	 * Checks the given basic location and determines whether it appears to be an XML file (or things
	 * that look like XML files, like result files).
	 */
	public static boolean isXMLFile(BaseLocation loc) throws IOException
	{
		BufferedInputStream bis = new BufferedInputStream(loc.openInputStream());
		try
		{
			return isXMLStream(bis);
		} finally
		{
			bis.close();
		}
	}
	
	/**
	 * Checks the input stream and determines whether it appears to be an XML file (or things
	 * that look like XML files, like result files).
	 */
	public static boolean isXMLStream(BufferedInputStream bis) throws IOException
	{
		// InputStreamReader may read a whole block of bytes ahead to decode one char. The mark
		// limit has to cover that block for reset() to succeed.
		bis.mark(10000);
		Reader reader = createXMLSerializationReader(bis);
		char chars[] = new char[1];
		// On an empty stream read returns -1 and chars[0] stays '\0', so the result is false.
		reader.read(chars);
		bis.reset();
		
		// Only the first char is checked. Leading whitespace or a byte-order mark gives false.
		if (chars[0] == '<') // using this to detect xml
		{
			return true;
		}
			
		return false;
	}
	
}
