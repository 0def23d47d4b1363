package com.ellelia.file;

import com.ellelia.util.SerializationInput;

import java.io.IOException;
import java.util.Vector;

/**
 * Counterpart of StrCacheWriter. Strings must be read in the order they were written, because
 * cache slots are filled by position.
 */
public class StrCacheReader 
{
	Vector list = new Vector();
    
	/******************************************************************************
	 * Reads a string from file in.
	 *
	 * @return Next string from file in.
	 */
	public String read(SerializationInput in) throws IOException
	{
		int index = in.readInt("index");
		if (index == 0) return null;

		// Index 0 means null. An index past the cache means the text follows. For example, the
		// stream 1 "a", 2 "b", 1 yields "a", "b", "a".
		if (index > list.size()) //add new String
		{
			String value = in.readUTF("value");
			list.addElement(value);
			return value;
		}
		else //read value from cache
			return (String)list.elementAt(index - 1);
	}
    
}
