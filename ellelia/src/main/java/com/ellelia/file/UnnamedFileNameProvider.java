package com.ellelia.file;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class provides the unique name for newly created file
 */
public class UnnamedFileNameProvider
{
	//table of taken unnamed numbers
	Hashtable unnamedFiles = new Hashtable();

	// checks if this unnamed is already taken
	private boolean contains(UnnamedFile unnamed)
	{
		return unnamedFiles.containsValue(unnamed);
	}
	
	// checks if this id is already taken
	private boolean containsKey(Object id)
	{
		return unnamedFiles.containsKey(id);
	}
	
	// Returns an Iterator used to traverse all unnamed name 
	public Iterator iterator()
	{
		return unnamedFiles.values().iterator();
	}

	/** 
	 * Returns unique name for newly created file
	 */
	public String getUnnamedFileName(Object id)
	{
		//if id already in use return name connected to it
		if (containsKey(id))
		{
			UnnamedFile file = (UnnamedFile)unnamedFiles.get(id);
			return file.getTitle();
		}
		
		//otherwise find first free unnamed file name number
		String name = "";

		boolean found = false;
		int count = 0;
		while(!found)
		{
			count++;
		
			//create one newly created file
			UnnamedFile next = new UnnamedFile(count);
			if (!contains(next))
			{
				name = next.getTitle();
				unnamedFiles.put(id, next);
				found = true;
			}
		}
		return name;
	}

	// Releases unnamed file name defined by specified id
	public void releaseUnnamed(Object id)
	{
		unnamedFiles.remove(id);
	}
}
