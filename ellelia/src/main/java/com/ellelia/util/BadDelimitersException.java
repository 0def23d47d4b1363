/*
 * Checked exception that carries the offending delimiter text; toString prefixes a localized
 * message and wraps the text in double quotes.
 */
package com.ellelia.util;

public class BadDelimitersException extends Exception
{
   private static final String NL_QUOTE = "\"";
   
	String badDelimiters;

	public BadDelimitersException(String somebadDelimiters)
	{
		badDelimiters = somebadDelimiters;
	}

	public String toString()
	{
		return UtilConstants.get("bad.delimiters") + " "
					+ NL_QUOTE + badDelimiters + NL_QUOTE;
	}
}
