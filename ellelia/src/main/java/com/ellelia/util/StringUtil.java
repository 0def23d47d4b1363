package com.ellelia.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * StringUtil is a collection of static utility methods which operate primarily
 * on Java Strings, and provide additional functionality not offered by the
 * myriad of existing Strings-related classes.
 * 
 */

public class StringUtil
{
	private static final String NL_AMP   = "&amp;";
	private static final String NL_DOT   = ".";
	private static final String NL_GT    = "&gt;";

	private static final String NL_LT    = "&lt;";
	private static final String NL_QUOT  = "&quot;";
	private static final String NL_EMPTY = "";
	private static final String NL_NULL  = "null";
	
	public static char additionalHTMLTokenSeparator = '\000';
		
	/**
	 * Returns the String representation of the given Object. If the Object is
	 * null, the given value "valueForNull" is used instead.
	 * 
	 * @param obj The object to stringify.
	 * @param valueForNull 
	 * @return 
	 */
	public static String valueOf(Object obj, String valueForNull) {
		return (obj != null) ? obj.toString() : valueForNull;
	}
	
   /**
	* @param delimiter For example " " to generate space-delimited strings
	* @param values
	* @return a string where the values are joined together with delimiters inserted in between
	*         Example:  join( ", ", "foo", "bar", "baz" ) returns "foo, bar, baz"
	*/
	public static String join( String delimiter, String ... values ) {
		// The cast routes to join(String, Object...). Passing the String[] straight through would
		// select this overload again.
		return join( delimiter, (Object[]) values );
	}

	/**
	 * @param delimiter For example " " to generate space-delimited strings
	 * @param values
	 * @return a string where the values are joined together with delimiters inserted in between
	 *         Example:  join( ", ", "foo", "bar", "baz" ) returns "foo, bar, baz"
	 */
	public static String join( String delimiter, List<? extends Object> values ) {
		final StringBuilder buffer = new StringBuilder();
		boolean usingFirstValue = true;
		
		// A null delimiter joins with nothing in between. Null elements are written as "null", and
		// an empty list gives "".
		delimiter = ( delimiter == null ? "" : delimiter );

		for( Object value : values ) {
			if ( usingFirstValue ) {
				usingFirstValue = false;
			} else {
				buffer.append( delimiter );
			}
			
			buffer.append( value );
		}

		return buffer.toString();
	}

	/**
	 * @param delimiter For example " " to generate space-delimited strings
	 * @param values
	 * @return a string where the values are joined together with delimiters inserted in between
	 *         Example:  join( ", ", "foo", "bar", "baz" ) returns "foo, bar, baz"
	 */
	public static String join( String delimiter, Object ... values ) {
		return join( delimiter, Arrays.asList( values ) );
	}
   
   /**
    * Concatenate a String array
    * 
    * @param array  The String array to concatenate.
    * @return       A String of the elements of the String array.
    */
   public static String concat(String[] array)
   {
      return join( "", array );
   }
   
   /**
    * Convert an enumeration of strings to a String array.
    * 
    * @param e      The enumeration to convert.
    * @return       A String [] of the elements of enumeration of the
    *               strings in e.
    */
   public static String[] elements(Enumeration<?> e) 
   {
	   Vector<String> vector = new Vector<String>();

	   while( e.hasMoreElements() )
	   {
		   // Every element must be a String; anything else fails the cast with ClassCastException.
		   vector.addElement( (String)e.nextElement() );
	   }

	   String [] array = new String[vector.size()];
	   vector.copyInto(array);
	   return array;
   }
   
   /**
    * For a String and a WildcardExpander, replace all occurences in the 
	* string of the type "%X" where X is any character.  If two '%' characters
	* in a row are encountered, the real '%' will be printed.
    * 
    * @param string   The string to scan and replace.
    * @param expander The WildCard expander to use.
    * @return         The replaced string.
    */
   public static String fillwild(String string, WildExpander expander) throws FillwildException
   {
	   return fillwild( string, expander, null );
   }
   
   /**
    * For a String and a WildcardExpander, replace all occurences in the 
	* string of the type "%X" where X is any character.  If two '%' characters
	* in a row are encountered, the real '%' will be printed.
    * 
    * @param string   The string to scan and replace.
    * @param expander The WildCard expander to use.
    * @param index    The value passed on to the expander.
    * @return         The replaced string.
    */
   public static String fillwild( String string, WildExpander expander, String index) 
   		throws FillwildException
   {
      // Scans left to right. Each step consumes a '%' and the character after it, so i advances to
      // j + 2. A '%' in the last position is copied through literally. Example: "a%%b%x" with an
      // expander returning "Q" for 'x' gives "a%bQ".
      int i, j;
	  StringBuilder buffer = null;

	  // Take care of the % replacement.  Look for %, then replace
	  // what follows with what the expander returns.
	  for(i = 0; i < string.length(); i = j + 2)
	  {
		 j = string.indexOf('%', i);
		 if(j < 0 || j == string.length() - 1)
		 {
			// No more % to be found.
			break;
		 }

		 // The builder is created only once a replacement is made. With no '%' pair, the input
		 // instance itself is returned.
		 if(buffer == null)	
			buffer = new StringBuilder();

		 // Copy all the way up to the %.
		 buffer.append(string.substring(i, j));
		 if(string.charAt(j + 1) == '%')
		 {
			// Put a real % in the string.
		 	buffer.append('%');
		 }
		 else
		 {
			// Ask the expander to expand the string.
		 	buffer.append(expander.expand(string.charAt(j + 1), index));
		 }
	  }

	  // i stays 0 only when the first search found nothing to replace, so buffer is still null
	  // here.
	  if(i == 0) return string;
	  
	  // Append any trailing string.
	  buffer.append(string.substring(i, string.length()));

      return buffer.toString();
   }

	/**
	 * Determine if the given string has a wildcard in it matching <i>wildChar</i>. 
	 * Uses the same logic as fillwild() to ignore quoted (i.e. '%%name') wildcards.
	 * 
	 * @param string the string to scan. Cannot be null.
	 * @param wildChar the wildcard to scan for.
	 */
	public static boolean containsWild(String string, char wildChar)
	{
		int i = 0;
		while( i < string.length() )
		{
			// A '%' in the last position cannot start a wildcard.
			int m = string.indexOf( '%', i );
			if ( m < 0 || m == (string.length() - 1) )
			{
				return false;
			}
			
			if ( string.charAt( m + 1 ) == wildChar )
			{
				return true;
			} 
			else if ( string.charAt( m + 1 ) == '%')
			{
				// Ignore quoted %.
				i = m + 2;
			}
			else
			{
				i = m + 2;
			}
		}
		
		return false;
	}

	/**
	 * Concatenate a String array, with spaces between Strings.
	 * 
	 * @param array  The String array to concatenate.
	 * @return       A String of the elements of the String array.
	 */
	public static String sconcat(String[] array)
	{
		return join( " ", array );
	}
	
	/**
	 * Concatenate a String array.
	 * 
	 * @param array The String array to concatenate.
	 * @param x 	1-char String to place between the elements.
	 * @return 		A String of the elements in the String array.
	 */
	public static String xconcat(String[] array, char x)
	{
		return join( Character.toString( x ), array );
	}
	
	/**
	 * Take a String which could be delimited by any whitespace and 
	 * produce a String array of its elements
	 * 
	 * @param string The String to tokenize.
	 * @return       A String [] of the elements in string.
	 */
	public static String[] strtok(String string)
	{
		return elements(new StringTokenizer(string));
	}

	/**
	 * Take a String which could be delimited by any character in a
	 * String of delimiters and produce a String array of its elements.
	 * 
	 * @param string 	The String to tokenize.
	 * @param delims 	The delimiters to tokenize with.
	 * @return 			A String [] of the elements in string.
	 */
	public static String[] strtok(String string, String delims)
	{
		return elements(new StringTokenizer(string, delims));
	}
	
	/**
	 * Take a String which is delimited with quoted fields delimited by
	 * whitespace, and produce a String array containing the quoted fields
	 * without the quotes.
	 * 
	 * @param string 	The String to tokenize.
	 * @return 			A String [] string fields without double quotes
	 * @throws			QuoteMismatchException when unquoted double quote seen
	 */
	public static String[] qstrtok(String string)
		throws QuoteMismatchException	
	{
		try
		{
			return elements(new QStringTokenizer(string));
		} catch ( NoSuchElementException e )
		{
			// A NoSuchElementException from QStringTokenizer is reported as a
			// QuoteMismatchException carrying the whole input.
			throw new QuoteMismatchException( string );
		}
	}

	/**
	 * Take a String which is delimited with quoted fields delimited by
	 * characters in the delims String, and produce a String array containing 
	 * the quoted fields without the quotes.
	 * 
	 * @param string 	The String to tokenize.
	 * @return 			A String [] string fields without double quotes
	 * @throws			QuoteMismatchException when unquoted double quote seen
	 */
	public static String[] qstrtok(String string, String delims)
		throws BadDelimitersException, QuoteMismatchException
	{
		return elements(new QStringTokenizer(string, delims));
	}

	/**
	 * Take a String which may be delimited as <I>delim</I> and produce
	 * a String array of its elements, each element separated by a single
	 * delimeter in delim.
	 * 
	 * @param string 	The string to tokenize.
	 * @param delim 	The delimiter characters to tokenize with.
	 * @return 			A String [] of the elements in string.
	 */
	public static String[] strtok2(String string, String delim)
	{
		// Get a StringTokenizer to break up at the characters.
		String[] all = elements(new StringTokenizer(string, delim, true));

		// Two passes over the delimiter-returning tokens: the first counts, the second fills, and
		// both loops must apply the same rules. A single-character token that is one of delim is a
		// delimiter. A delimiter not preceded by a value yields an empty element. With ",": "a,,b"
		// gives {"a", "", "b"}, ",a" gives {"", "a"}, and "a," gives {"a"} with no trailing empty
		// element.
		int ct = 0;
		// Count the tokens.
		boolean lastWasToken = false;

		for(int i = 0; i < all.length; i++)
		{
			if(all[i].length() != 1
				|| delim.indexOf(all[i].charAt(0)) < 0)
			{
				// Not a delimiter.
				ct++;
				lastWasToken = true;
				continue;
			}

			// It was a delimiter, actually a block of delims of length 1.
			if(lastWasToken == false)
			{
				// This block is empty and must have an empty token.
				ct++;
			}
			lastWasToken = false;
		}

		// Allocate a new array to store the tokens.
		String[] ret = new String[ct];

		// Copy to the array.
		lastWasToken = false;
		ct = 0;
		for(int i = 0; i < all.length; i++)
		{
			if(all[i].length() != 1
				|| delim.indexOf(all[i].charAt(0)) < 0)
			{
				// Not a delimiter.
				ret[ct++] = all[i];
				lastWasToken = true;
				continue;
			}

			// It was a delimiter, actually a block of delims of length 1.
			if(lastWasToken == false)
			{
				// This block is empty and must have an empty token.
				ret[ct++] = new String();
			}
			lastWasToken = false;
		}

		return ret;
	}

	/**
	 * Like String.startsWith(match), but returns false if either argument
	 * is null.
	 * 
	 * @param str the <code>String<code> to check match against.
	 * @param match the <code>String<code> to look for
	 * @return <code>true</code> if str starts with match, <code>false</code> otherwise 
	 */
	public static boolean startsWith(String str, String match)
	{
		return startsWith(str, 0, match);
	}

	/**
	 * Like String.startsWith(match, offset), but returns false if either
	 * argument is null.
	 * 
	 * @param str the <code>String<code> to check match against.
	 * @param offset the start offset in str to compare match against
	 * @param match the <code>String<code> to look for
	 * @return <code>true</code> if str starts with match, <code>false</code> otherwise 
	 */
	public static boolean startsWith(String str, int offset, String match)
	{
		if( (str == null) ||
			(match == null )
		)
		{
			return false;
		}
		
		return(str.startsWith(match, offset) );
	}

	/**
	 * Overload for <code>public boolean startsWithIgnoreCase( StringBuffer
	 * sb,int offset, String match)</code> where offset = 0
	 * @param sb the <code>StringBuffer<code> to check match against.
	 * @param match the <code>String<code> to look for.
	 * @return <code>true</code> if sb starts with match, <code>false</code> otherwise 
	 */
	public static boolean startsWithIgnoreCase(StringBuffer sb, String match)
	{
		return startsWithIgnoreCase(sb, 0, match);
	}

	/**
	 * Works just like startsWith(str,offset,match) but ignores case.
	 * @param sb the <code>StringBuffer<code> to check match against.
	 * @param offset the start offset in sb to compare match against
	 * @param match the <code>String<code> to look for.
	 * @return <code>true</code> if sb starts with match, <code>false</code> otherwise 
	 */

	public static boolean startsWithIgnoreCase
                  (StringBuffer sb, int offset, String match)
	{
		if( (sb == null) ||
			(match == null )
		)
		{
			return false;
		}
		
		int i, n = match.length();

		// A match running past the end is no match; chars are compared after
		// Character.toLowerCase.
		if(offset + n > sb.length()) return false;

		for(i = 0; i < n; i++)
		{
			if(Character.toLowerCase(sb.charAt(offset + i))
				!= Character.toLowerCase(match.charAt(i)))
				return false;
		}
		
		return true;
		
	}
	
	/**
	 * Overload for <code>public boolean startsWithIgnoreCase( String str,int offset, String match)</code> where offset = 0
	 * @param str the <code>String<code> to check match against.
	 * @param match the <code>String<code> to look for.
	 * @return <code>true</code> if str starts with match, <code>false</code> otherwise 
	 */
	public static boolean startsWithIgnoreCase(String str, String match)
	{
		return startsWithIgnoreCase(str, 0, match);
	}

	/**
	 * Works just like startsWith(str,offset,match) but ignores case.
	 * @param str the <code>String<code> to check match against.
	 * @param offset the start offset in str to compare match against
	 * @param match the <code>String<code> to look for.
	 * @return <code>true</code> if str starts with match, <code>false</code> otherwise 
	 */
	public static boolean startsWithIgnoreCase
                  (String str, int offset, String match)
	{
		if( (str == null) ||
			(match == null )
		)
		{
			return false;
		}
		
		int i, n = match.length();

		if(offset + n > str.length()) return false;

		for(i = 0; i < n; i++)
		{
			if(Character.toLowerCase(str.charAt(offset + i))
				!= Character.toLowerCase(match.charAt(i)))
				return false;
		}
		
		return true;
		
	}

	/**
	 * Like String.endsWith(match), but returns false if either argument is null.
	 * @param str the <code>String<code> to check match against.
	 * @param match the <code>String<code> to look for.
	 * @return <code>true</code> if str ends with match, <code>false</code> otherwise 
	 */
	public static boolean endsWith(String str, String match)
	{
		if( (str == null) ||
			(match == null )
		)
		{
			return false;
		}
		
		return (str.endsWith(match));
	}

	/**
	 * @param str the <code>String<code> to check match against.
	 * @param match the <code>String<code> to look for.
	 * @return <code>true</code> if str ends with match, <code>false</code> otherwise 
	 */
	public static boolean endsWithIgnoreCase(String str, String match)
	{
		if( (str == null) ||
			(match == null )
		)
		{
			return false;
		}
		
		int slen = str.length();
		int mlen = match.length();
		if(mlen > slen) return false;

		return str.substring(slen - mlen).equalsIgnoreCase(match);
	}

	/**
	 * Works like indexOf except that it ignores case during the search.  It
	 * also treats any whitespace or any '=' symbol as a valid separator between
	 * tokens
	 * @param sb the <code>StringBuffer<code> to search.
	 * @param offset the start offset in sb to compare match against
	 * @param match the <code>String<code> to look for.
	 * @return the index in sb just past the matched token, -1 if not found.
	 */
	public static int indexOfHTMLTokenIgnoreCase(StringBuffer sb, int offset,
                                                        String match)
	{
		// n bounds the scan so that a full match of match, plus the one character read after it,
		// still lies inside sb. The result is the index just past match when match starts an
		// attribute name and is followed by '=', whitespace or '>'. Example: sb "<a HREF=x>",
		// offset 2, match "href" returns 7.
		int n = sb.length() - match.length();
		if(offset >= n) return -1;
             
		// Skip leading white space.
		char c;
		for(c = sb.charAt(offset);
			Character.isWhitespace(c);
			c = sb.charAt(offset))
			offset++;

		while(offset < n)
		{
			// Look for a starting tag match.
			if(startsWithIgnoreCase(sb, offset, match))
			{
				offset += match.length();
				c = sb.charAt(offset);
				if((c == '=')
					|| Character.isWhitespace(c)
					|| c == '>'
					)
					return offset;
			}

			// Skip through the tag symbol.
			boolean eq = false;
			// No match here: skip the rest of this attribute name, stopping at whitespace or just
			// past an '='.
			for(; offset < n; offset++)
			{
				c = sb.charAt(offset);
				if(Character.isWhitespace(c)) break;
				if(c == '=')
				{
					eq = true;
					offset++;
					break;
				}

			}
                        
			// Skip leading white space.
			c = sb.charAt(offset);
			while(Character.isWhitespace(c))
			{
				offset++;
				c = sb.charAt(offset);
			}

			// Skip the '='.
			if((!eq) && (c != '='))
			{
				// Some non-token bytes are in the skipped to
				// area.  This means skip to the next attribute.
				continue;
			}
			// Reached only when an '=' was seen. If it came after whitespace rather than inside
			// the name scan, step over it and any whitespace that follows.
			if(eq == false)
			{
				offset++;
				c = sb.charAt(offset);
				while(Character.isWhitespace(c))
				{
					offset++;
					c = sb.charAt(offset);
				}
			}

			// Figure out if this is quoted.
			boolean stopOnQuote = false;
			// Only a value that opens with a quote is skipped up to its matching closing quote. In
			// an unquoted value, a quote character is stepped over and scanning goes on to the
			// next whitespace.
			if(c == '"' || c == '\'') stopOnQuote = true;

			// Skip through the value.
			while(offset < n)
			{
				c = sb.charAt(offset);
				if(c == '"')
				{
					offset++;
					if(stopOnQuote)
					{
                                                // Skip through the closing
                                                // quote too.
					      while(offset < n &&
					      sb.charAt(offset) != '"')
						   offset++;
					      if(offset < n) offset++;
					      break;
					}
					continue;
				}
				if(c == '\'')
				{
					offset++;
					if(stopOnQuote)
					{
                                                // Skip through the closing
                                                // quote too.
					      while(offset < n &&
					      sb.charAt(offset) != '\'')
						   offset++;
					      if(offset < n) offset++;
					      break;
					}
					continue;
				}
				if(Character.isWhitespace(c)) break;
				offset++;
			}
		}

		return -1;
	}

	/**
	 * Returns the index within the specified string <code>text</code> of the 
	 * first occurrence of the specified string <code>str</code>, starting at 
	 * the specified index with sensitivity to case. 
	 * @param str
	 * @param text
	 * @param index
	 * @param isCaseSensitive
	 * @return the index within the specified string <code>text</code> of the 
	 * first occurrence of the specified string <code>str</code>, starting at 
	 * the specified index with sensitivity to case; or -1 if <code>str</code> 
	 * doesn't occurr as a substring within <code>text</code>, or if index 
	 * equals or exceeds the length of <code>text</code>.
	 */
	public static int indexOf(String str, String text, int index, boolean isCaseSensitive)
	{
		int ret = -1;

		if ( text != null )
		{
			int i = index;
			
			if (isCaseSensitive)
			{
				ret = text.indexOf(str, i);
			}
			else // !isCaseSensitive
			{
				// Find the next position of the first character in either its lower- or upper-case
				// form, then test the whole of str there with regionMatches. str must have at
				// least one character on this path because of substring(0, 1).
				boolean matches = false;
				int j = 0;

		        String firstChar = str.substring(0, 1);
		        firstChar = firstChar.toLowerCase();
		        String firstCharUp = firstChar.toUpperCase();
		        
		        int strLength = str.length();
				
		        
		        // find index with case insensitive
		        while ((j >= 0) && (!matches))
		        {
		        	int indexLower = text.indexOf(firstChar, i);
		        	int indexUp = text.indexOf(firstCharUp, i);
		        	
		        	// take the smallest index such that the character is not -1
		        	j = Math.min(indexLower, indexUp);
		        	// Math.min picks -1 when only one form occurs, so fall back to the other. When
		        	// neither occurs, j stays -1, regionMatches returns false and the loop ends
		        	// with ret = -1.
		        	if (j < 0)
		        	{
		        		j = Math.max(indexLower, indexUp);
		        	}
		        	
		        	matches = text.regionMatches(true, j, str, 0, strLength);
					if (matches)
					{
						ret = j;
					}
					// Resume one past the candidate so a failed position is not tested again.
					i = j + 1;	// the new index is here.
		        }
			}
		}
		return ret;
	}
	
	/**
	 * Returns the index within the specified string <code>text</code> of the 
	 * last occurrence of the specified string <code>str</code>, starting at 
	 * the specified index with sensitivity to case. 
	 * @param str
	 * @param text
	 * @param index
	 * @param isCaseSensitive
	 * @return the index within the specified string <code>text</code> of the 
	 * last occurrence of the specified string <code>str</code>, searching 
	 * backward from the specified index with sensitivity to case; or -1 if 
	 * <code>str</code> doesn't occurr as a substring within <code>text</code>.
	 */
	public static int lastIndexOf(String str, String text, int index, boolean isCaseSensitive)
	{
		int ret = -1;
		
		if ( text != null )
		{
			int i = index;
			
			if (isCaseSensitive)
			{
				ret = text.lastIndexOf(str, i);
			}
			else // !isCaseSensitive
			{
				boolean matches = false;
				int j = 0;

		        String firstChar = str.substring(0, 1);
		        firstChar = firstChar.toLowerCase();
		        String firstCharUp = firstChar.toUpperCase();
		        
		        int strLength = str.length();
				
		        
		        // find index with case insensitive
		        while ((j >= 0) && (!matches))
		        {
		        	// Search backward for the first character in either case form; the larger
		        	// index is the nearer candidate. When neither occurs, j becomes -1,
		        	// regionMatches fails and the loop ends.
		        	int indexLower = text.lastIndexOf(firstChar, i);
		        	int indexUp = text.lastIndexOf(firstCharUp, i);
		        	
		        	// take the largest index 
		        	j = Math.max(indexLower, indexUp);
		        	
		        	matches = text.regionMatches(true, j, str, 0, strLength);
					if (matches)
					{
						ret = j;
					}
					// Step back one so the next round looks strictly before this candidate.
					i = j - 1; 	// the new index is here.
		        }
			}
		}
		return ret;
	}

	/**
	 * Returns the number of occurrences of a pattern in text.
	 * @param text	- the String where to look for the pattern.
	 * @param pattern	- the pattern we look for.
	 * @return the number of occurences of pattern in text
	 */
	public static int numberOfOccurrences(String text, String pattern) {
		int n = 0;
		int index = -1;
		// Searching from index + 1 counts overlapping matches: "aaa" holds "aa" twice.
		while ( (index = text.indexOf(pattern, (index+1)) ) != -1) {
			n++;
		}
		return n;
	}
	
	/**
	 * Compares two String objects for ordering either including or excluding
	 * consideration of case.
	 * 
	 * @param s1	The first string to compare.  (The first string is 
	 * 			      regarded as the reference parameter "this".
	 * @param s2	The second string to compare.
	 * @param flagIgnoreCase - true indicates case is ignored and false is
	 *	 case is considered in the comparison.
	 * @return	0 if s1 == s2
	 *			< 0 if s1 < s2
	 *			> 0 if s1 > s2
	 */
	public static int compareTo(String s1, String s2, boolean flagIgnoreCase)
	{
		int ret = 0;

		// null sorts before any non-null string, and two nulls are equal.
		if(s1 == null)
		{
			if(s2 != null) ret = -1;
		}
		else if(s2 == null)
		{
			ret = 1;
		}
		else if(flagIgnoreCase)
		{
			ret = s1.compareToIgnoreCase(s2);
		}
		else
		{
			ret = s1.compareTo(s2);
		}
		
		return ret;
	}
	
	/**
	 * Returns the index within the specified string <code>from</code> of the 
	 * first occurrence of the specified string <code>str</code>, ignoring 
	 * case.
	 * @param from
	 * @param str
	 * @return the index within the specified string <code>from</code> of the 
	 * first occurrence of the specified string <code>str</code>, ignoring 
	 * case; or -1 if <code>str</code> doesn't occur within <code>from</code>, 
	 * except if <code>str</code> is an empty String, in which case 0 is 
	 * returned.
	 */
	public static int indexOfIgnoreCase(String from, String str)
	{
		return indexOfIgnoreCase(from, str, 0);
	}
	
	/**
	 * Returns the index within the specified string <code>from</code> of the 
	 * first occurrence of the specified string <code>str</code>, starting the 
	 * matching process at the character indicated by fromIndex, ignoring case.
	 * @param from
	 * @param str
	 * @param fromIndex The index of the character where the matching process 
	 * will be started.
	 * @return the index within the specified string <code>from</code> of the 
	 * first occurrence of the specified string <code>str</code>, ignoring case; 
	 * or -1 if <code>str</code> doesn't occur within <code>from</code>, 
	 * or if fromIndex equals or exceeds the length of <code>from</code>, except 
	 * if both of <code>str</code> and <code>from</code> are empty Strings, in 
	 * which case 0 is returned.
	 */
	public static int indexOfIgnoreCase(String from, String str, int fromIndex)
	{
		// max is the last start index at which str still fits. If str is longer than from, max is
		// negative and the scan below finds nothing.
		int max = from.length() - str.length();

		// A start at or past the end finds nothing, except that an empty str in an empty from
		// matches at 0.
		if(fromIndex >= from.length())
		{
			if (from.length() == 0 && fromIndex == 0 && str.length() == 0)
			{
				return 0;
			}
			else
			{
				return -1;
			}
		}
		
		if(fromIndex < 0) fromIndex = 0;
		
		// An empty str matches at the clamped start index.
		if(str.length() == 0)
		{
			return fromIndex;
		}
		

		int j;
		int strOffset = 0;
		char first = Character.toLowerCase(str.charAt(strOffset));
		int i = fromIndex;

		while (true)
		{
			for( ; i <= max && Character.toLowerCase( from.charAt( i )) != first; i++ ) {
				// just increment
			}
			
			if(i > max)
			{
				return -1;
			}

			// Compare the remaining str.length() - 1 characters, lower-casing both sides. Example:
			// for from "Hello" and str "LL", 'l' is first found at i = 2, then j runs from 3 to
			// end = 4, so 2 is returned.
			j = i + 1;
			int end = j + str.length() - 1;
			int k = strOffset + 1;
			while(j < end && Character.toLowerCase( from.charAt( j )) == Character.toLowerCase( str.charAt( k ) ))
			{
				j++;
				k++;
			}
			
			if(j == end)
			{
				return i;
			}

			// Mismatch; keep searching from the next position.
			i++;
		}
	}

	/**
	 * Returns the index of the first occurrence of the specified character.
	 * @param sb the <code>StringBuffer<code> to search.
	 * @param c the character to scan for.
	 * @return the index of the first occurrence of the specified character
	 */
	public static int indexOf(StringBuffer sb, char c)
	{
		int len = sb.length();
		for(int i = 0; i < len; i++)
		{
			if(sb.charAt(i) == c) return i;
		}

		return -1;
	}

	/**
	 * Gets rid of the whitespace in a String
	 * @param str String to eliminate character of
	 * @return String 
	 */
	public static String smush(String str)
	{
		StringBuilder ret = new StringBuilder();

		for(int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if(Character.isWhitespace(c) == false)
			{
				ret.append(c);
			}
		}
		
		return ret.toString();
	}

	/**
	 * Given a single character with an accent mark, returns the character
	 * that best represents the given character.
	 * @param	c	the character to operate on.
	 * @return	the new character without the accent.
	 */
	public static char removeAccents(char c)
	{
		// Characters not listed are returned unchanged.
		switch(c)
		{
			case   '\u00c7': return 'C';
			case   '\u00c8': case   '\u00c9':
			case   '\u00ca': case   '\u00cb': return 'E';
			case   '\u00cc': case   '\u00cd':
			case   '\u00ce': case   '\u00cf': return 'I';
			case   '\u00d2': case   '\u00d3':
			case   '\u00d4': case   '\u00d5':
			case   '\u00d6': return 'O';
			case   '\u00d9': case   '\u00da':
			case   '\u00db': case   '\u00dc': return 'U';

			case   '\u00d1': return 'N';
			case   '\u00dd': return 'Y';

			case   '\u00e7': return 'c';
			case   '\u00e8': case   '\u00e9':
			case   '\u00ea': case   '\u00eb': return 'e';
			case   '\u00ec': case   '\u00ed':
			case   '\u00ee': case   '\u00ef': return 'i';
			case   '\u00f2': case   '\u00f3':
			case   '\u00f4': case   '\u00f5':
			case   '\u00f6': return 'o';
			case   '\u00f9': case   '\u00fa':
			case   '\u00fb': case   '\u00fc': return 'u';

			case   '\u00f1': return 'n';
			case   '\u00fd': case   '\u00ff': return 'y';

			case   '\u00b4': case   '\u00e0':
			case   '\u00e1': case   '\u00e2':
			case   '\u00e3': case   '\u00e4': return 'a';
			case   '\u010d': return 'c';
			case   '\u00c0': case   '\u00c1':
			case   '\u00c2': case   '\u00c3':
			case   '\u00c4': return 'A';
			case   '\u0159': return 'r';
			case   '\u009a': return 's';
		}

		return c;
	}
	
	
	
	/**
	 * Change a multi-character string into a single string
	 * replacing accents and collapsing whitespace into single spaces.
	 * @param text
	 * @return a single string without any accents
	 */
	public static String removeAccents(String text) {
		// ignoreSpace starts true, so leading whitespace is dropped; each later whitespace run
		// becomes one space. Example: "  Crème\t\tbrûlée " gives "Creme brulee".
		boolean ignoreSpace = true;
		StringBuilder ret = new StringBuilder();
		
		for ( int i = 0 ; i<text.length() ; i++) {
			char c = text.charAt(i);

			if (Character.isWhitespace(c)) {
				if (!ignoreSpace) {
					ret.append(' ');
					ignoreSpace = true;
				}
			} else {
				ignoreSpace = false;
				ret.append( removeAccents(c) );
			}
		}
		
		if (ignoreSpace) {	// strip the space at the end
			return ret.toString().trim();	
		} else {
			return ret.toString();
		}
	}
	
	/**
	 * Removes all control characters except for tabs, carriage,
	 * and line feeds.
	 * @param str a sequence of characters
	 * @return the same sequence of characters without control char
	 */
	public static String removeControlCharacters(CharSequence str) {
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// isISOControl covers U+0000 to U+001F and U+007F to U+009F; tab, line feed and
			// carriage return are kept.
			if (!Character.isISOControl(c) || (c=='\t' || c =='\n' || c == '\r')) {
				ret.append(c);
			}
		}
		return ret.toString();
	}
	
	/**
	 * Change a multi-character string into a single string, replacing accents and deleting other non-alphanumeric characters.
	 * @param text
	 * @return a single string without any accents
	 */
	public static String smushIgnorePunctuation(String text) {
		// Same whitespace handling as removeAccents(String). Here characters are lower-cased
		// before accent removal, and anything not a letter or digit is dropped without splitting
		// words: "Rock-n-Roll!" gives "rocknroll".
		boolean ignoreSpace = true;
		StringBuilder ret = new StringBuilder();
		
		for ( int i = 0 ; i < text.length() ; i++) {
			char c = text.charAt(i);

			if (Character.isWhitespace(c)) {
				if (!ignoreSpace) {
					ret.append(' ');
					ignoreSpace = true;
				}
			} else if (Character.isLetterOrDigit(c)){
				ignoreSpace = false;
				ret.append( removeAccents(Character.toLowerCase(c) ));
			}
		}
		
		if (ignoreSpace) {	// strip the space at the end
			return ret.toString().trim();	
		} else {
			return ret.toString();
		}
	}
	

	/**
	 * Compares two strings, ignoring all whitespace and punctuation.
	 * 
	 * @param a
	 * @param b
	 * @return true only if the two strings contain the same letters and numbers.
	 */
	public static boolean equalsIgnorePunctuation(String a, String b) {
		if ( a == null ) {
			return b == null;
		} 

		if (b == null) {
			return false;
		}
			
		// j walks b on its own. For each letter or digit of a, the next letter or digit of b must
		// equal it after lower-casing and removeAccents. Example: "Café-au lait" equals "cafe au
		// lait".
		int j = 0;
		for (int i = 0 ; i < a.length() ; i++) {
			char c1 = a.charAt(i);
			if (Character.isLetterOrDigit(c1)) {
				c1 = Character.toLowerCase( c1 );
				c1 = removeAccents(c1);
				
				char c2;
				do {
					// the a length is larger than b
					if (j >= b.length()) {
						return false;
					}
					c2 = b.charAt(j++);
				} while (!Character.isLetterOrDigit(c2));

				c2 = Character.toLowerCase( c2 );
				c2 = removeAccents(c2);
				if (c2 != c1) {
					return false;
				}
			}	
		}
		
		// a is exhausted; b matches only if no letter or digit remains in it.
		for (int i = j ; i < b.length(); i++) {
			if (Character.isLetterOrDigit(b.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if prefix starts with one of the combinations for strWildCard.
	 * 
	 * @param prefix  : must not contain wild card characters
	 * @param strWildCard : may contain wild card characters; only * is supported
	 * @param ignoreCase 
	 * @return  true if prefix starts with one of the combinations for strWildCard.
	 */
	public static boolean startsWithWildCard(String prefix, String strWildCard, boolean ignoreCase) {
		if( (prefix == null ) || (strWildCard == null)) {
			return false;
		}

		// Tries each leading part of the pattern, of length 0 to length() - 1, and reports whether
		// prefix matches one of them in full. With a non-empty pattern, an empty prefix always
		// matches; an empty pattern gives false.
		for (int i=0; i<strWildCard.length() ; i++) {
			if (equalsWithWildCard(prefix, strWildCard.substring(0, i), ignoreCase) ) {
				return true;
			}
		}
			
		return false;
	}
	
	/**
	 * Compares a string against a pattern that may contain * wildcards.
	 * 
	 * @param a    : must not contain wild card characters
	 * @param strWildCard : may contain wild card characters; only * is supported
	 * @param ignoreCase
	 * @return true only if a matches the pattern strWildCard.
	 */
	public static boolean equalsWithWildCard(String a, String strWildCard, boolean ignoreCase) {
		if( (a == null ) || (strWildCard == null)) {
			return false;
		}
  
		String str = a;
		String wildStr = strWildCard;
		
		if(ignoreCase)
		{
		  str = str.toLowerCase();
		  wildStr = wildStr.toLowerCase();
		}
   
		String token;

		// Split on '*'. A pattern not starting with '*' must match its first token at the start of
		// str. Each later token is taken at its first occurrence after the previous one. Example:
		// "abcXdef" matches "ab*def".
		int idx = wildStr.indexOf("*");
		if ( idx != -1 ){         
			StringTokenizer strtok = new StringTokenizer(wildStr, "*");
			if ( idx > 0 ){
				if ( !strtok.hasMoreTokens() ){
					return false;
				}            
				token = strtok.nextToken();                
				if (!startsWith(str, token) ){
					return false;
				}
				str = str.substring(token.length() );
            
			}    

			while(strtok.hasMoreTokens() ){
				token = strtok.nextToken();
				idx = str.indexOf(token);
				if ( idx == -1 ){
					return false;
				}
				str = str.substring(idx + token.length() );            
			}        
			// Either all of str was consumed, or the pattern ends with '*', which absorbs whatever
			// is left.
			if( (str.length() == 0) || (wildStr.lastIndexOf("*") == (wildStr.length()-1) ) ){            
				return true;            
			}
			return false;            
		}
		else {
			if(str.equals(wildStr) ) {
				return true;
			}                        
			return false;            
		}
	}
	
	/**
	 * Compares two strings for usual ordering, ignoring all whitespace and punctuation.
	 * 
	 * @param a
	 * @param b
	 * @return 0 if the two strings contain the same letters and numbers, and a nonzero number otherwise
	 */
	public static int compareToIgnorePunctuation(String a, String b) {
		if ( a == null ) {
			return b == null? 0 : -1;
		} 

		if (b == null) {
			return 1;
		}
			
		// A run of whitespace in a counts as one character and is paired with the next whitespace
		// run in b, skipping punctuation in b before it. Word breaks therefore count, while
		// punctuation does not. The result is the char difference at the first mismatch, 1 when b
		// runs out first, and -1 when b has letters or digits left over.
		int j=0;
		for (int i = 0 ; i<a.length() ; i++) {
			char c1 = a.charAt(i);
			
			if (Character.isWhitespace(c1)) {
				while ( (i+1 < a.length()) && Character.isWhitespace(a.charAt(i+1)) ){
					i++;
				}

				if (i + 1 == a.length()) {
					continue;
				}
			} else if (!Character.isLetterOrDigit(c1)) {
				continue;
			}

			c1 = Character.toLowerCase( c1 );
			c1 = removeAccents(c1);
			
			char c2;
			do {
				// the a length is larger than b
				if (j >= b.length()) {
					return 1;
				}
				c2 = b.charAt(j++);
				
				if (Character.isWhitespace(c2)) {
					while ( (j < b.length()) && Character.isWhitespace(b.charAt(j)) ) {
						j++;
					}
					
					if (j == b.length()) {
						return 1;
					}
					break;
				}
			} while (!Character.isLetterOrDigit(c2));
			
			c2 = Character.toLowerCase( c2 );
			c2 = removeAccents(c2);
			
			if (c2 != c1) {
				return c1 - c2;
			}
		}
		
		for (int i = j ; i < b.length(); i++) {
			if (Character.isLetterOrDigit(b.charAt(i))) {
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * An equalsIgnoreCase that can handle null strings.
	 * @param a
	 * @param b
	 * @return true if a and b are the same, ignoring case.
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		if (a == null) {
			return b == null;
		} 

		if (b == null) {
			return false;
		} 
		return a.equalsIgnoreCase(b);
	}
	
   /**
	* An equals that can handle null strings.
	* @param a
	* @param b
	* @return true if a and b are the same.
	*/
	public static boolean equals(String a, String b) {
		if (a == null) {
			return b == null;
		} 

		if (b == null) {
			return false;
		} 
		return a.equals(b);
	}
	
	/**
	 * Appends the digits of a non-negative number, inserting a comma
	 * after every group of three digits.
	 * @param string
	 * @param number
	 * @param digit_pos
	 */
	private static void unsafe_l2ac (StringBuffer string, long number, int digit_pos) {
		// Recurses first, so digits come out most significant first. digit_pos counts from the
		// least significant digit (0). A comma follows each digit whose position is a non-zero
		// multiple of three: 1234567 gives "1,234,567". l2ac writes any sign and passes the
		// negated value.
		if (number >= 10L)
			unsafe_l2ac (string, number / 10L, digit_pos + 1);
		string.append ((char)('0' + number % 10L));

		if (((digit_pos % 3) == 0) && (digit_pos != 0))
			string.append(',');
	}

	private static void l2ac (StringBuffer string, long number) {
		if (number < 0L) {
			string.append ('-');
			number = -number;
		}
		unsafe_l2ac (string, number, 0);
	}

	public static String l2ac (long number) {
		StringBuffer b = new StringBuffer();
		l2ac(b, number);
		return( b.toString() );
	}

	/**
	 * Compares the contents of a StringBuffer with a String, ignoring case.
	 * @param a
	 * @param b
	 * @return true if a and b are the same, ignoring case
	 */
	public static boolean equalsIgnoreCase(StringBuffer a, String b) {
		return a.toString().equalsIgnoreCase(b);
	}
	
	/**
	 * An replace method for replacing one string with another
	 * @param str the string to operator on
	 * @param from the string to find
	 * @param to the replacement string
	 * @return a string with all occurrences of from replaced with to
	 */
	public static String replace(String str, String from, String to) {
		return replace(str, from, to, false);
	}

	/**
	 * An replace method for replacing the first occurrence of one string with another
	 * @param str the string to operator on
	 * @param from the string to find
	 * @param to the replacement string
	 * @return a string with the first occurrence of from replaced with to
	 */
	public static String replaceFirst(String str, String from, String to) {
		return replace(str, from, to, true);
	}

	private static String replace(String str, String from, String to, boolean firstOnly) {
		if (str == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		int i1, i0;
		i0 = 0;
		i1 = str.indexOf(from);

		// Occurrences are found left to right without overlap: replacing "aa" in "aaa" with "b"
		// gives "ba". With firstOnly, the loop stops after the first occurrence and the rest is
		// copied as is.
		while( i1 >= 0) {
			sb.append(str.substring(i0, i1));
			sb.append(to);
			i0 = i1 + from.length();
			i1 = str.indexOf(from, i0);
			if (firstOnly) {
				break;
			}
		}

		sb.append(str.substring(i0));

		return sb.toString();
	}
	
	/**
	 * Replacement of strings without case sensitivity. 
	 * @param str String to search
	 * @param from String to replace
	 * @param to Replacement String
	 * @return String with replacements
	 */
	public static String replaceIgnoreCase(String str, String from, String to) {
		StringBuilder sb = new StringBuilder();
		int i1, i0;
		i0 = 0;
		// Matching ignores case, but text outside the matches keeps its original case.
		i1 = indexOfIgnoreCase(str, from);

		while( i1 >= 0) {
			sb.append(str.substring(i0, i1));
			sb.append(to);
			i0 = i1 + from.length();
			i1 = indexOfIgnoreCase(str, from, i0);
		}

		sb.append(str.substring(i0));

		return sb.toString();
	}

	
	

	/**
	 * Gets the package name from the full class name String
	 * @param className String class name
	 * @return String package name (e.g., org.w3c.dom)
	 */
	public static String getPackageName(String className)
	{
		if (className == null)
		{
			return null;
		}

		// Names without a dot, and names shorter than three characters, are returned unchanged
		// rather than as an empty package.
		int lastDot = className.lastIndexOf(NL_DOT);

		// If no package, return className
		if (lastDot == -1 || className.length() < 3)
		{
			return className;
		}

		return className.substring(0, lastDot);
	}
	
	/**
	 * Gets the new class name from the old class name and new package name.
	 * @param className String original class name
	 * @param newPackageName String new package name
	 * @return String new class name
	 */
	public static String getNewClassName(String className, String newPackageName) {

	  if (className == null)
	  {
		return null;
	  }

	  if (newPackageName == null || newPackageName.equals(NL_EMPTY))
	  {
		return className;
	  }

	  int lastDot = className.lastIndexOf(NL_DOT);

	  // If no package, return className
	  if (lastDot == -1 || className.length() < 3)
	  {
		return className;
	  }

	  // The substring keeps the dot: "a.b.C" with package "x.y" becomes "x.y.C".
	  return newPackageName + className.substring(lastDot,className.length());

	}

	/**
	 * Compares two strings, accounting for URL decoding (e.g. & => %26).
	 *
	 * @param aStr String
	 * @param bStr the other String
	 * @return TRUE if the Strings are equivalent, FALSE if not.
	 */
	public static boolean decodedEquals(String aStr, String bStr)
	{

		if (aStr == null) {
			return (bStr == null);
		}

		if (bStr == null) {
			return false;
		}

		// Each side is decoded repeatedly until its length stops changing, so multiply encoded
		// text such as "%2541" reaches "A". Decoding never lengthens a string, and '+' to space
		// keeps the length, so the loops end. The one-argument decode uses the platform default
		// charset.
		try
		{
			// if the strings are multiple byte encoded (i.e. zero => %31 => %25%33%31) then keep firing off the decoders until they look the same.
			String temp = null;
			do
			{
				temp = aStr;
				aStr = URLDecoder.decode(aStr);
			}while (temp.length() != aStr.length());

			do
			{
				temp = bStr;
				bStr = URLDecoder.decode(bStr);
			}while (temp.length() != bStr.length());

			return aStr.equals(bStr);
		}
		catch (IllegalArgumentException e1)
		{
			// Use our own manual way of confirming the decoding.
			StringBuilder a = new StringBuilder(aStr);
			StringBuilder b = new StringBuilder(bStr);

			// Reached when a side holds a malformed escape. aStr and bStr keep the result of the
			// last decode that succeeded. The walk below pairs characters one by one, treating a
			// space as equal to '+' and "%hh" on either side as equal to the character it encodes.
			int i = 0;
			int j = 0;
			while (true)
			{
				if (i == a.length())
				{
					// Check if we are at the end of b as well.
					return (j == b.length());
				}

				if (j == b.length())
				{
					// Don't have any more characters in b to match, therefore they must be different.
					return false;
				}

				char c1 = a.charAt(i);
				char c2 = b.charAt(j);

				if (c1 == c2)
				{
					// Check for % encoding, but ignore for now if there are errors.
					if (c1 == '%')
					{
						// Both sides show '%': decode each escape where possible. A side whose
						// next two characters are not hex is compared as a plain '%'.
						char x = '%';
						char y = '%';

						try
						{
							x = (char) Integer.parseInt(a.substring(i+1, i+3), 16);
							i += 2;
						}
						catch(StringIndexOutOfBoundsException | NumberFormatException e)
						{
							// Ignore decoding problems for now.
						}

						try
						{
							y = (char) Integer.parseInt(b.substring(j+1, j+3), 16);
							j += 2;
						}
						catch(StringIndexOutOfBoundsException | NumberFormatException e)
						{
							// Ignore decoding problems for now.
						}

						if (x != y)
						{
							return false;
						}
					}

					// Match those characters.
					i++;
					j++;
					continue;
				}

				switch(c1)
				{
				case ' ':
					// A space can be matched to either a space or a +
					if (c2 == '+')
					{
						i++;
						j++;
						continue;
					}
					break;

				case '+':
					// A + can be matched to either a + or a space
					if (c2 == ' ') {
						i++;
						j++;
						continue;
					}

					return false;

				case '%':
					// Check if we can match with %nn
					try 
					{
						// Example: "%41" in a against "A" in b matches and consumes three
						// characters of a and one of b.
						char x = (char) Integer.parseInt(a.substring(i+1, i+3), 16);
						if (x == c2)
						{
							i += 3;
							j++;
							continue;
						}
					}
					catch(StringIndexOutOfBoundsException | NumberFormatException e)
					{
						// Ignore decoding problems for now.
					}

					return false;
				}

				// Check if the % encoding is in b.
				if (c2 == '%')
				{
					// Check if we can match with %nn
					try
					{
						char x = (char) Integer.parseInt(b.substring(j+1, j+3), 16);

						if (x == c1)
						{
							i++;
							j += 3;
							continue;
						}
					}
					catch(StringIndexOutOfBoundsException | NumberFormatException e)
					{
						// Ignore decoding problems for now.
					}
				}

				return false;
			}
		}
	}

	/**
	 * Rotate a char 13 to the right.  Only for alphabetic characters. Anything
	 * else will be returned as is.
	 * 
	 * @param c The char to rotate.
	 * @return The same char but rotated 13 to the right.
	 */
	public static char rot13(char c)
	{
		if(Character.isLowerCase(c))
		{
			// '{' and '[' are the characters just after 'z' and 'Z', so a shift past the end wraps
			// to the start. For 'x': 'x' + 13 = 133, and 'a' + (133 - 123) = 'k'.
			if(Character.isLowerCase((char)(c + 13)) == false)
			{
				c = (char)('a' + (c + 13 - '{'));
			}
			else
			{
				c += 13;
			}
		}
		else if(Character.isUpperCase(c))
		{
			if(Character.isUpperCase((char)(c + 13)) == false)
			{
				c = (char)('A' + (c + 13 - '['));
			}
			else
			{
				c += 13;
			}
		}

		return c;
	}
        
	/**
	 * Takes an entire String and performs ROT13 encoding/decoding.
	 *
	 * @param orig the original string
	 * @return the rotated string
	 */
	public static String rot13(String orig)
	{
		StringBuilder result = new StringBuilder();
	
		for (int i = 0; i < orig.length(); i++)
		{
			result.append(rot13(orig.charAt(i)));
		}

		return result.toString();
	}

	/**
	 * * means 0-or-more characters
	 * ? means any single character.
	 * Example: str: thisIsMyString, expr: ?hisIsMyString
	 *          Here the ? matches the first char which is "t"
	 * @param str
	 * @param expr
	 * @return true if str and expr match and false if these don't match
	 */
	public static boolean matches(String str, String expr) {
		return matches(str,expr, true, false);
	}

	/**
	 * Private form of the matcher. The public entry passes caseSensitive true and queryAllowsEmpty
	 * false, so there each '?' consumes exactly one character. n is the next unmatched position in
	 * str.
	 */
	private static boolean matches(String str, String expr, boolean caseSensitive, boolean queryAllowsEmpty) {
		int n = 0;
		boolean star = false;
		boolean query = false;
		
		for ( int j = 0 ; j< expr.length(); j++) {
			char c = expr.charAt(j);
			
			// Once str is used up, only '*' and '?' may still appear in expr; any other literal
			// means no match.
			if (n < str.length() || c == '*' || c == '?') { 
				if (c == '*') {
					star = true;
				} else if ( c=='?') {
					if (queryAllowsEmpty){
						query = true;
					} else {
						n ++; // count the ? as a character
					}
				} else {
					// After a '*', find the next occurrence of this literal in str. The rest of
					// the pattern is first tried against a later occurrence by recursing with a
					// fresh '*'. Only if that fails is this occurrence kept and matching continues
					// in line.
					if (star) {
						boolean match = false;
						while (n < str.length() ) {
							char c2 = str.charAt(n);
							
							n++;
							if ( !caseSensitive) {
								c = Character.toLowerCase(c);
								c2 = Character.toLowerCase(c2);
							}
							
							if (c == c2) {
								match = true;
								break;
							}
						}
						if (!match) {
							return false;
						} else {
							if (matches(str.substring(n), "*"+expr.substring(j))) {
								return true;
							} else {
								star = false; // back track
							}
						}
					} else if (query ) {
						// at the previous ?
						String subExpr = expr.substring(j);
						
						// A pending '?' may stand for zero characters or one, so the rest is tried
						// at n and then at n + 1.
						boolean match = matches(str.substring(n), subExpr );
						if (match) {
							return true;
						} else {
							// skip 1
							if (n+1<str.length()) {
								return matches(str.substring(n+1), subExpr);
							} else {
								return false;
							}
						}
					} else {
						char c2 = str.charAt(n);
						n++;
						if ( !caseSensitive) {
							c = Character.toLowerCase(c);
							c2 = Character.toLowerCase(c2);
						}
						if (c2 != c ) {
							return false;
						}
					}
				}
			} else {
				return false;
			}
		}
		
		// if at the end where there is a * or a ?, it is a match, whatever string remains is ignored
		if (n == str.length() || star || query) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Pads out oldStr to newSize using padChar.  If oldStr is greater than
	 * 	newSize then this method does nothing.
	 *@param	oldStr The string to pad.
	 *@param	newSize The padded string should be this many chars long.
	 *@param	padChar The character to pad with.
	 *
	 *@return	The same string but padded.
	 */
	public static String pad(String oldStr, int newSize, char padChar)
   	{
		int i;
		StringBuilder newStr = new StringBuilder(oldStr);
		String padded = null;

		// Pads on the right only. When oldStr is already newSize or longer, the same instance is
		// returned.
		if( newSize > oldStr.length() )
		{
			for(i = oldStr.length(); i < newSize; i++)
			{
				newStr.append(padChar);
			}
			padded = newStr.toString();
		} 
		else 
		{
			padded = oldStr;
		}
		return (padded);
    } // end method pad


	/**
	 * This method is an overload of the pad method.  It assumes you want
	 *  to pad with a blank space.
	 *@param	oldStr The string to pad.
	 *@param	newSize The padded string should be this many chars long.
	 *
	 *@return	The same string but padded.
	 *@see StringUtil#pad(String, int, char)
	 */
	public static String pad(String oldStr, int newSize)
	{ 
		return (pad( oldStr, newSize, ' ' ));
	} // end method pad


	/**
	 * Doubles every backslash in the given text.
	 * @param text the text to convert
	 * @return the text with each backslash escaped
	 */
	public static String toRegularExpressionText(String text) throws IOException {
		StringReader reader = new StringReader(text);
		
		StringBuilder regExpText = new StringBuilder();
		int nextChar = 0;
		while ((nextChar = reader.read()) != -1) {
			// Only backslashes are doubled; other regular-expression metacharacters pass through
			// unchanged.
			if (nextChar == '\\') {
				regExpText.append('\\');
			}
			regExpText.append((char)nextChar);
		}
		reader.close();
		return regExpText.toString();
	}
	
	/**
	 * Removes all chars '"' in a String
	 * @param str String eliminate quotes
	 * @return String no quotes
	 */
	public static String stripQuotes(String str) throws IllegalArgumentException {
		if( str == null ) {
			throw new IllegalArgumentException("null string passed");
		}
		
		int len = str.length();
		StringBuilder buf = new StringBuilder();
		for( int i=0; i<len; i++) {
			if ( str.charAt(i) != '"' ) {
				buf.append(str.charAt(i));
			}
		}		
		
		return buf.toString();
	}

	/**
	 * Strips the surrounding quotes (' or "), if both ends have 
	 * the same type of quote.
	 * @param orig
	 * @return the same string without first and last chars if they 
	 * something like "xyz" or 'xyz', or the same string
	 */
	public static String stripSurroundingQuotes( String orig) {
		// Both ends must carry the same quote character. A string of two quotes becomes "", while
		// a lone quote or mixed quotes such as 'x" are returned unchanged.
		if ( orig.length() >= 2) {
			char first = orig.charAt(0);
			char last = orig.charAt(orig.length() -1 );
			
			char [] quoteChars = new char[]{'"', '\''};
			for (int i = 0; i < quoteChars.length; i++) {
				if (first == quoteChars[i] && last == quoteChars[i]) {
					return orig.substring(1, orig.length() - 1);
				}
			}
		}
		return orig;
	}
	
	/**
	 * Adds an escape character before all double quotes in a String
	 * @param str String with quotes
	 * @return String with escaped quotes
	 */
	public static String escapeQuotes(String str) {
		if( str == null )
		{
			return null;
		}

		int len = str.length();

		StringBuilder buf = new StringBuilder();
		char c;
		for( int i=0; i<len; i++)
		{
			c = str.charAt(i);
			if ( c == '"' ) {
				buf.append('\\');
			}
			buf.append(c);
		}		

		return buf.toString();
	}
	
	/**
	 * Adds an escape character before all backslashes ('\') in a String
	 * @param str String with backslashes
	 * @return String with escaped backslashes
	 */
	public static String escapeBackSlashes(String str) {
		if( str == null )
		{
			return null;
		}

		int len = str.length();

		StringBuilder buf = new StringBuilder();
		char c;
		for( int i=0; i<len; i++)
		{
			c = str.charAt(i);
			if ( c == '\\' ) {
				buf.append('\\');
			}
			buf.append(c);
		}		

		return buf.toString();
	}
	
	/**
	 * Returns a new array with the elements of a followed by those of b; neither input is changed.
	 */
	public static String[] addArray(String[] a, String[] b) {
		int as = a.length;
		int bs = b.length;
		int cs = as + bs;
		String[] c = new String[cs];
		System.arraycopy(a, 0, c, 0, as);
		System.arraycopy(b, 0, c, as, bs);
		return c;
	}
	
	/**
	 * Compare two numbers.
	 * @param s1	first number represented as a string
	 * @param s2	the second number represented as a string
	 * @return	
	 */
	public static int compareNumbers(String s1, String s2) {
		// BigDecimal.compareTo ignores scale, so "1.0" and "1.00" compare equal. Non-numeric text
		// makes the constructor throw NumberFormatException.
		BigDecimal bd1 = new BigDecimal(s1);
		BigDecimal bd2 = new BigDecimal(s2);
		return bd1.compareTo(bd2);
	}

	/**
	 * Compare two strings obeying case sensitivity.
	 * @param a
	 * @param b
	 * @return see compareToNumeric(a, b, ignoreCase, ascending)
	 */
	public static int compareToNumeric(String a, String b) {
		return compareToNumeric(a, b, false, true); 
	}
	
	/**
	 * Returns a negative number if a < b, returns a positive number if a > b, and 
	 * returns 0 if a = b.    
	 * 
	 * Compares two Strings using numeric and case sensitive checks.
	 * 
	 * The algorithm of the method is as follows:
	 *  1.) For every index i and j of the current and other String compare the characters 
	 *  
	 *  2.) If characters are digits then merge the numbers and convert that merged integer to a long value.  
	 *  
	 *  3.) Return a negative number if a < b, returns a positive number if a > b, and 
	 *  returns 0 if a = b. Furthermore, this method takes the ordering direction into 
	 *  account. 
	 *  
	 *  
	 * @param a	
	 * @param b
	 * @param ignoreCase : true ignore the case sensitivity 
	 * @param ascending  : ordering is ascending
	 * @return	
	 * 		Returns a negative number if a < b, returns a positive number if a > b, and 
	 * 		returns 0 if a = b
	 */
	public static int compareToNumeric(String a, String b, boolean ignoreCase, boolean ascending) {
		char ca, cb;
		

		int n1 = a.length();
		int n2 = b.length();
		long d1, d2;
		// Digit runs at the same position are read as whole numbers, so "file9" sorts before
		// "file10". Runs of equal value but different widths, such as "007" and "7", compare equal
		// here, and the length difference at the end decides.
		for ( int i1 = 0, i2 = 0; i1 < n1 && i2 < n2; i1++, i2++ ) {

			ca = a.charAt(i1);
			cb = b.charAt(i2);
			
			// Both i1 and i2 are left on the last digit of their run; the loop increment moves
			// past it.
			if ( ('0' <= ca && ca <= '9' ) && ('0' <= cb && cb <= '9' ) ) {
				d1 = ca - '0';
				while ((i1 + 1) < n1) {
					ca = a.charAt(i1 + 1);
					if ('0' <= ca && ca <= '9') {
						i1++;
						d1 = d1 * 10 + (a.charAt(i1) - '0');
					} else {
						break;
					}
				}
				
				d2 = cb - '0';
				while ((i2 + 1) < n2) {
					cb = b.charAt(i2 + 1);
					if ('0' <= cb && cb <= '9') {
						i2++;
						d2 = d2 * 10 + (b.charAt(i2) - '0');
					} else {
						break;
					}
				}
				
				// ascending flips only the result of a numeric run. Character differences and the
				// final length difference are returned as they are.
				if (d1 != d2) {
					if (ascending) {
					    if (d1 < d2) {
					        return -1;
					    } else {
					        return 1;
					    }
					} else {
					    if (d1 < d2) {
					        return 1;
					    } else {
					        return -1;
					    }                        
					}      
				}
			} else if ( ca != cb ) {
				if (!ignoreCase) {
					return ca - cb;
				} else {
					ca = Character.toUpperCase(ca);
					cb = Character.toUpperCase(cb);
					
					// important to check upper case and lower case since some
					// non-ascii characters will have the same upper or lower case
					// some characters, like Japanese characters, have neither an upper
					// nor a lower case representation
					if ( ca != cb) {
						ca = Character.toLowerCase(ca);
						cb = Character.toLowerCase(cb);
						if (ca != cb) {
							return ca - cb;
						}
					}
				}
			}
		}

		// the compared strings might have different lengths
		return n1 - n2;
	}
		
	/**
	 * Returns the largest index within two strings for which the corresponding characters are
	 * equal.
	 * @param a
	 * @param b
	 * @return the largest index within two strings for which the corresponding characters are
	 * equal.
	 */
	public static int commonPrefix(String a, String b) {
		// Returns the common prefix length minus one: "abc" and "abd" give 1, and strings
		// differing at the first character give -1.
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
			i++;
		}
		return i-1;
	}

	/**
	 * Compares two strings ignoring case; characters that differ only in
	 * case are ordered by their char values.
	 * @param s1	first string
	 * @param s2	second string
	 * @return see compareTo
	 */
	public static int dictionaryCompare(String s1, String s2) {
		
		char c1, c2;
		int n1 = s1.length();
		int n2 = s2.length();
		for ( int i1 = 0, i2 = 0; i1 < n1 && i2 < n2; i1++, i2++ ) {

			c1 = s1.charAt(i1);
			c2 = s2.charAt(i2);
			
			// The first differing position decides. Upper-cased values order the letters, and if
			// those agree the raw char values break the tie. So "Apple" sorts before "apple", and
			// "apple" before "Banana".
			if ( c1 != c2 ) {
				char d1 = Character.toUpperCase(c1);
				char d2 = Character.toUpperCase(c2); 
				if (d1 == d2) {
					// d1 and d2 are equal, so now it is a matter of 
					// of comparing the characters
					return c1 - c2;
				} else {
					return d1 - d2;
				}
			}
		}
		return n1 - n2;
	}

	public static String getLargeString(byte[] bytes) {
		if(bytes == null) {
			return null;
		}

		// Up to 16 MiB (16777216 bytes) is decoded in one call. Larger arrays are decoded in
		// slices of at most 16 MiB by one decoder; bytes of a character cut at a slice end are
		// carried into the next slice. Decoding uses the platform default charset.
		if(bytes.length <= 16 * 1024 * 1024) {
			return new String(bytes);
		}

		int length = 16 * 1024 * 1024;
		StringBuilder sb = new StringBuilder(length);
		CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		for(int i = 0; i < bytes.length; i += length) {
			length = 16 * 1024 * 1024;
			if(i + length > bytes.length) {
				length = bytes.length - i;
			}

			ByteBuffer part = ByteBuffer.wrap(bytes, i, length);
			CharBuffer str = CharBuffer.allocate((int) Math.ceil(length * (double) decoder.maxCharsPerByte()));
			decoder.decode(part, str, i + length == bytes.length);
			str.flip();

			sb.append(str);
			length -= part.remaining();
		}

		return sb.toString();
	}

	/**
	 * Same slicing as getLargeString(byte[]), decoding with the named charset; an unknown name
	 * throws UnsupportedEncodingException.
	 */
	public static String getLargeString(byte[] bytes, String encoding) throws UnsupportedEncodingException {
		if(bytes == null) {
			return null;
		}

		if(bytes.length <= 16 * 1024 * 1024) {
			return new String(bytes, encoding);
		}

		int length = 16 * 1024 * 1024;
		StringBuilder sb = new StringBuilder(length);
		CharsetDecoder decoder;
		try {
			decoder = Charset.forName(encoding).newDecoder();
		} catch(IllegalArgumentException e) {
			throw new UnsupportedEncodingException(encoding);
		}
		decoder.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		for(int i = 0; i < bytes.length; i += length) {
			length = 16 * 1024 * 1024;
			if(i + length > bytes.length) {
				length = bytes.length - i;
			}

			ByteBuffer part = ByteBuffer.wrap(bytes, i, length);
			CharBuffer str = CharBuffer.allocate((int) Math.ceil(length * (double) decoder.maxCharsPerByte()));
			decoder.decode(part, str, i + length == bytes.length);
			str.flip();

			sb.append(str);
			length -= part.remaining();
		}

		return sb.toString();
	}

	public static boolean match(String pattern, String str, boolean isCaseSensitive) {

		// Only '*' is special, and it matches any run, possibly empty. Literal characters before
		// the first '*' and after the last '*' are matched from the two ends. Then each segment
		// between stars is placed at its leftmost fit. Example: "a*b*c" matches "axbyc"; an empty
		// pattern matches only an empty string.
		char[] patArr = pattern.toCharArray();
		char[] strArr = str.toCharArray();
		int patIdxStart = 0;
		int patIdxEnd   = patArr.length - 1;
		int strIdxStart = 0;
		int strIdxEnd   = strArr.length - 1;
		char ch;

		boolean containsStar = false;
		for (int i = 0; i < patArr.length; i++) {
			if (patArr[i] == '*') {
				containsStar = true;
				break;
			}
		}

		if (!containsStar) {
			// No '*'s, so we make a shortcut
			if (patIdxEnd != strIdxEnd) {
				return false; // Pattern and string do not have the same size
			}
			for (int i = 0; i <= patIdxEnd; i++) {
				ch = patArr[i];
				if (isCaseSensitive && ch != strArr[i]) {
					return false; // Character mismatch
				}
				if (!isCaseSensitive && Character.toUpperCase(ch) != Character.toUpperCase(strArr[i])) {
					return false; // Character mismatch
				}
			}
			return true; // String matches against pattern
		}

		// With a '*' present, a one-character pattern is exactly "*".
		if (patIdxEnd == 0) {
			return true; // Pattern contains only '*', which matches anything
		}

		// Process characters before first star
		while ((ch = patArr[patIdxStart]) != '*' && strIdxStart <= strIdxEnd) {
			if (isCaseSensitive && ch != strArr[strIdxStart]) {
				return false; // Character mismatch
			}
			if (!isCaseSensitive && Character.toUpperCase(ch) != Character.toUpperCase(strArr[strIdxStart])) {
				return false; // Character mismatch
			}
			patIdxStart++;
			strIdxStart++;
		}
		if (strIdxStart > strIdxEnd) {
			// All characters in the string are used. Check if only '*'s are
			// left in the pattern. If so, we succeeded. Otherwise failure.
			for (int i = patIdxStart; i <= patIdxEnd; i++) {
				if (patArr[i] != '*') {
					return false;
				}
			}
			return true;
		}

		// Process characters after last star
		while ((ch = patArr[patIdxEnd]) != '*' && strIdxStart <= strIdxEnd) {
			if (isCaseSensitive && ch != strArr[strIdxEnd]) {
				return false; // Character mismatch
			}
			if (!isCaseSensitive && Character.toUpperCase(ch) != Character.toUpperCase(strArr[strIdxEnd])) {
				return false; // Character mismatch
			}
			patIdxEnd--;
			strIdxEnd--;
		}
		if (strIdxStart > strIdxEnd) {
			// All characters in the string are used. Check if only '*'s are
			// left in the pattern. If so, we succeeded. Otherwise failure.
			for (int i = patIdxStart; i <= patIdxEnd; i++) {
				if (patArr[i] != '*') {
					return false;
				}
			}
			return true;
		}

		// process pattern between stars. padIdxStart and patIdxEnd point
		// always to a '*'.
		while (patIdxStart != patIdxEnd && strIdxStart <= strIdxEnd) {
			int patIdxTmp = -1;
			for (int i = patIdxStart + 1; i <= patIdxEnd; i++) {
				if (patArr[i] == '*') {
					patIdxTmp = i;
					break;
				}
			}
			if (patIdxTmp == patIdxStart + 1) {
				// Two stars next to each other, skip the first one.
				patIdxStart++;
				continue;
			}
			// Find the pattern between padIdxStart & padIdxTmp in str between
			// strIdxStart & strIdxEnd
			int patLength = (patIdxTmp - patIdxStart - 1);
			int strLength = (strIdxEnd - strIdxStart + 1);
			int foundIdx = -1;
			// Try each start from left to right. The first full fit is kept, and the next segment
			// must lie after it.
			strLoop: for (int i = 0; i <= strLength - patLength; i++) {
				for (int j = 0; j < patLength; j++) {
					ch = patArr[patIdxStart + j + 1];
					if (isCaseSensitive && ch != strArr[strIdxStart + i + j]) {
						continue strLoop;
					}
					if (!isCaseSensitive && Character.toUpperCase(ch) != Character.toUpperCase(strArr[strIdxStart + i + j])) {
						continue strLoop;
					}
				}
				foundIdx = strIdxStart + i;
				break;
			}

			if (foundIdx == -1) {
				return false;
			}

			patIdxStart = patIdxTmp;
			strIdxStart = foundIdx + patLength;
		}

		// All characters in the string are used. Check if only '*'s are left
		// in the pattern. If so, we succeeded. Otherwise failure.
		for (int i = patIdxStart; i <= patIdxEnd; i++) {
			if (patArr[i] != '*') {
				return false;
			}
		}

		return true;
	}

	public static String collapseWhitespace(String str) {
		if (str != null) {
			str = replace(str, "\n", " ");
			str = replace(str, "\r", " ");
			str = replace(str, "\t", " ");
			// Replacement does not overlap, so one pass turns four spaces into two; repeat until
			// no double space is left.
			while (str.indexOf("  ") > -1) {
				str = replace(str, "  ", " ");
			}
			str = str.trim();
		}
		return str;
	}

	public static boolean isJavaIdentifier(String str) {
		if (str == null || str.length() == 0)
			return false;
		// Only character classes are checked, so keywords such as "class" are accepted.
		if (!Character.isJavaIdentifierStart(str.charAt(0))) {
			return false;
		}
		for (int i = 1; i < str.length(); i++) {
			if (!Character.isJavaIdentifierPart(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * This method returns true if the given String is blank.
	 * @param str String to check for blank
	 * @return boolean true if the String is blank
	 */
	public static boolean isWhitespace(String str)
	{
		boolean ret = false;
	    char c;

	    // Null or empty counts as blank. (char)160 is also accepted, alongside whatever
	    // Character.isWhitespace reports.
	    if( str == null || str.length()<=0 ) return true;
	    ret = true;
	    for(int i=0; i<str.length(); i++)
	    {
			c = str.charAt(i);
			if( !Character.isWhitespace( c ) && ( c != (char)160) ) return false;
	    }
		
		return (ret);
    	}

	/**
	 * This method returns false if the given String is null or blank.
	 * @param str String to check for blank
	 * @return boolean if there's content
	 */
	public static boolean hasContent(String str)
	{
	    // trim() strips every char at or below U+0020, so this test can differ from isWhitespace
	    // for other blank characters.
	    if( str == null || str.trim().length()==0 ) return false;
	    return true;	    	
    }
	
	/**
	 * Returns String value of obj or "null" if obj is null.
	 * @param obj
	 * @return String as either the String value of obj or "null" if obj is null
	 */
	public static String toString(Object obj)
	{
		return (obj != null ? obj.toString() : NL_NULL);
	}

	public static String toStringArrayAware(Object obj, boolean convertBytesToString)
	{
		if(obj == null)
		{
			return NL_NULL;
		}

		if(obj.getClass().isArray())
		{
			// A byte[] is either decoded with the platform default charset or summarised by its
			// length, as in "[12 bytes]".
			if(obj instanceof byte[])
			{
				if(convertBytesToString)
				{
					return new String((byte[]) obj);
				}

				return "[" + ((byte[]) obj).length + " bytes]";
			}

			if(obj instanceof boolean[])
			{
				return Arrays.toString((boolean[]) obj);
			}

			if(obj instanceof char[])
			{
				return Arrays.toString((char[]) obj);
			}

			if(obj instanceof double[])
			{
				return Arrays.toString((double[]) obj);
			}

			if(obj instanceof float[])
			{
				return Arrays.toString((float[]) obj);
			}

			if(obj instanceof int[])
			{
				return Arrays.toString((int[]) obj);
			}

			if(obj instanceof long[])
			{
				return Arrays.toString((long[]) obj);
			}

			if(obj instanceof Object[])
			{
				// Arrays.toString does not descend into nested arrays; those elements show in
				// their default Object.toString form.
				return Arrays.toString((Object[]) obj);
			}

			if(obj instanceof short[])
			{
				return Arrays.toString((short[]) obj);
			}
		}

		return obj.toString();
	}

	/**
	 * Get a file:// url String from the given String
	 * @param str
	 * @return String (e.g. file://c:/myDir/myFile.html)
	 */
	public static String toURLString(String str)
	{
		if(str == null)	return null;

		//encode spaces
		str = replace(str, " ", "%20");

		if(!str.startsWith("/"))
		{
			str = "/" + str;
		}

		return "file://" + str.replace('\\', '/');
	}

	/**
	 * Determine if all characters in a string are US-ASCII printable. That is
	 * to say, the range U+0020 to U+007E.
	 * @param str String
	 * @return boolean true if all characters in the string are US-ASCII printable.
	 */
	public static boolean isAsciiPrintable(String str)
	{
		boolean result;
		
		if (str == null)
		{
			result = false;
		}
		else
		{
			// An empty string has no offending character and so returns true; null returns false.
			result = true;
			
			final int length = str.length();
			
			int i = 0;
			
			while (result && i < length)
			{
				final char c = str.charAt(i); 
		
				result = (c >= 0x0020) && (c <= 0x007e);
				
				++i;
			}
		}
		
		return result;
	}
	
	/**
	 * Inserts newLine characters in a String after numChars. Attempts to not
	 * break up words in the process.
	 * @param str String to insert newlines in
	 * @param numChars number of characters after which to insert newlines
	 * @param numNewLineSpaces number of spaces that successive lines will be
	 * indented
	 * @return String with newlines inserted
	 */
	public static String insertNewLines(String str, int numChars, int numNewLineSpaces)
	{
		StringBuilder buffer = new StringBuilder(); 
 
		while (str.length() > numChars)
		{
			// Break at the last space at or before index numChars, or else at the first space
			// after it, then drop the whitespace that starts the next line. Example: "hello world
			// foo" with numChars 8 and two indent spaces gives "hello\n  world\n  foo".
			int i = str.lastIndexOf(' ', numChars);
			if (i < 0) i = str.indexOf(' ', numChars);
			if (i < 0) break;
			buffer.append(str.substring(0, i));
			buffer.append("\n");
			for(int spaceCount=0; spaceCount < numNewLineSpaces; spaceCount++)
			{
				buffer.append(" ");
			}       
			
       
			// Remove whitespace
			for(; i < str.length() && Character.isWhitespace(str.charAt(i)); i++) {};
			
			str = str.substring(i); 
		}
		
		buffer.append(str); 
		
		return buffer.toString();
	}

	/**
	 * Changes a string to be usable in an XML attribute value.
	 * @param s string to convert
	 * @param canonical flag to indicate if the string should be canonical, that is,
	 * if tabs, carriage returns and newlines should be converted to character
	 * references
	 * @param makeUniformQuote if true, the string will convert both ' and " into
	 * &#39;.
	 * @return converted string
	 */
	public static String toXML(String s, boolean canonical, boolean makeUniformQuote)
	{
		if(s == null) return "";
		StringBuilder b = new StringBuilder();
		
		for(int i = 0; i < s.length(); i ++)
		{
			char c = s.charAt(i);
			
			switch(c)
			{
				case '&':
					b.append(NL_AMP);
					break;
				case '<':
					b.append(NL_LT);
					break;
				case '>':
					b.append(NL_GT);
					break;
				case '"':
					// With makeUniformQuote, both quote characters are written as the same
					// reference used for '\''.
					if(makeUniformQuote)
					{
						b.append("&#39;");
						break;
					}
					
					b.append(NL_QUOT);
					break;
				case '\'':
					b.append("&#39;");
					break;
				case '\t':
					if(canonical)
					{
						b.append("&#9;");
					}
					else
					{
						b.append("\t");
					}
					break;
				case '\n':
					if(canonical)
					{
						b.append("&#10;");
					}
					else
					{
						b.append("\n");
					}
					break;
				case '\r':
					if(canonical)
					{
						b.append("&#13;");
					}
					else
					{
						b.append("\r");
					}
					break;
				default:
					int code = s.codePointAt(i);
					// Control characters and everything above U+007E become hexadecimal character
					// references; for example, 'é' becomes "&#xe9;".
					if((code >= 0x00 && code < 0x20) || (code > 0x7E))
					{
						b.append("&#x");
						b.append(Integer.toHexString(code));
						b.append(';');
						i += Character.charCount(code) - 1;
					}
					else
					{
						b.append(c);
					}
					break;
			}
		}

		return b.toString();
	}

	/**
	 * Determines if there are any characters that are illegal for XML (1.0).
	 * @param  str String to convert
	 * @return true if there are any characters that are illegal.
	 */
	public static boolean hasIllegalXMLChars(String str)
	{
		int len = str.length();

		for(int i=0; i < len; i ++)
		{
			int c = str.codePointAt(i);
			i += Character.charCount(c) - 1;

			if(   (c == 0x9) ||
				  (c == 0xa) ||
				  (c == 0xd) ||
				  ((c >= 0x20) && (c <= 0xd7ff)) ||
				  ((c >= 0xe000) && (c <= 0xfffd)) ||
				  ((c >= 0x10000) && (c <= 0x10ffff))
			)
			{
				continue;
			}

			return true;
		}

		return false;
	}


	/**
	 * An alternate way of making a null string into an empty string
	 * @param sString 
	 * @return String
	 */
	public static String getNotNullString(String sString)
	{
		if (sString == null) {
			 sString = "";
		}
		return sString;
	}

	/**
	 * Converts a string with lines ending with one of "\r\n" or "\r" to a string
	 * with unix \n newlines.
	 * @param str String
	 * @return String with unix newlines.
	 */
	public static String convertToUnixNewLines(String str)
	{
		// "\r\n" must be replaced before a lone "\r", or each pair would become two newlines. A
		// null str stays null.
		str = StringUtil.replace(str, "\r\n", "\n");
		str = StringUtil.replace(str, "\r", "\n");
		return str;
	}

	/**
	 * Prepend zeros to the given String until it is least 3 characters.  For
	 * example, prependZeros("1") will return "001".
	 */
	public static String prependZeros( String value )
	{
		if (value.length() >= 3) {
			return value;
		}
		
		if (value.length() == 2) {
			return "0" + value;
		}
			
		if (value.length() == 1) {
			return "00" + value;
		}

		// Reached only for an empty value.
		return "000";
	}
}
