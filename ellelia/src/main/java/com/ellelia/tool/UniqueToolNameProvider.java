package com.ellelia.tool;

import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.UniqueNameProvider;

/**
 * All behavior is inherited; names are made unique among the objects supplied by the given
 * provider.
 */
public class UniqueToolNameProvider extends UniqueNameProvider
{
   
   /**
    * @param nop NamedObjectProvider supplying the context in which the
    *            names are to be unique.
    */
	public UniqueToolNameProvider(NamedObjectProvider nop)
	{
		super(nop);
	}
}
