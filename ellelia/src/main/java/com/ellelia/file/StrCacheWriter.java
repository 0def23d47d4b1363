/*
 * Writes each distinct string only once: a first occurrence gets the next 1-based index followed
 * by its text, repeats write only that cached index, and null writes 0.
 */
package com.ellelia.file;

import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Hashtable;

public class StrCacheWriter
{
	Hashtable table = new Hashtable();
	int index = 0;
    
	/******************************************************************************
	 * Writes a string to file out.
	 *
	 */
	public void write(SerializationOutput out, String value)
		throws IOException
	{
		if (value == null) out.writeInt(0, "index");
		else
		{
			Object cachedIndex = table.get(value);
			if (cachedIndex == null) //add new String
			{
				// Incrementing before use makes indexes start at 1, which keeps 0 reserved for
				// null.
				index++;
				table.put(value, new Integer(index));
				out.writeInt(index, "index");
				FileUtil.writeUTF(out, value, "value");
			}
			else
				out.writeInt(((Integer)cachedIndex).intValue(), "index");
		}
	}
    
}
