/*
 * Numbers default names per instance with a counter that never resets: base "item" gives "item0",
 * then "item1"; a null base becomes "null0".
 */
package com.ellelia.xml;

public class XMLSerializationInputVersion4 extends XMLSerializationInputVersion3
{
	private int defaultNameCount;

	public XMLSerializationInputVersion4(XMLSerializationReader reader)
	{
		super(reader);
	}

	protected String getDefaultName(String base)
	{
		return new StringBuilder(String.valueOf(base)).append(String.valueOf(defaultNameCount++)).toString();
	}
}
