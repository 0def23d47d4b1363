/*
 * Base for the regex engines. It keeps the pattern text and case flag that setPattern stores,
 * which the shown engines call only after their own compile succeeds, and equality is defined on
 * those two values. The create factories choose an engine by name or by system property, and fall
 * back to whichever engine can be built.
 */
package com.ellelia.regex;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

public abstract class RegularExpression
{
	private static final String NL_MAKE_SURE = "Make sure 'text' field is set properly";
	private static final String NL_GNU_REGEX = "GnuRegex";
	private static final String NL_ORO_REGEX = "ORORegex";
	private static final String NL_JRE_REGEX = "JRERegex";
	private static final String NL_PATTERN_CLASS = "java.util.regex.Pattern";
	private static final String NL_RE_CLASS = "gnu.regexp.RE";
	private static final String NL_REGEX_PROPERTY_NAME = "com.ellelia.regex.implementation";
	
	protected String	text           = null;
	protected boolean	ignoreCase     = false;

	protected RegularExpression()
	{

	}

	public String toString()
	{
		if (text == null)
			AppLogger.firewall(NL_MAKE_SURE);
		return text;
	}

	public boolean getIgnoreCase()
	{
		return ignoreCase;
	}

	public void setPattern(String pattern, boolean ignoreCase) throws BadRegExException
	{
		this.text = pattern;
		this.ignoreCase = ignoreCase;
	}

	public abstract boolean matches(String s);

	public abstract boolean search(String s);

	public abstract int getNumMatches();

	public abstract String getMatch(int x);

	// Initialize matcher for specific string
	public abstract boolean initializeMatch(String s);

	// Search for next match
	// Precondition: initializeMatch has been called
	public abstract boolean find();

	// Get last match
	// Precondition: find() returned true
	public abstract String group();
	
	// Get start position of last match
	// Precondition: find() returned true
	public abstract int start();

	public boolean equals(Object obj)
	{
		if (!(obj instanceof RegularExpression))
            return false;
		RegularExpression re = (RegularExpression) obj;
		return (Util.equals(text, re.text) && ignoreCase == re.ignoreCase);
	}

	/**
	 * Only text is hashed, so two patterns that differ only in ignoreCase get the same hash while
	 * equals still tells them apart.
	 */
	public int hashCode()
	{
		return (text == null) ? 0 : text.hashCode();
	}

	public static RegularExpression create()
   {
		// An unset or empty property selects JRERegex.
		String impl = System.getProperty(NL_REGEX_PROPERTY_NAME);
		if (impl == null | Util.equals(impl, ""))
			impl = NL_JRE_REGEX;
		return create(impl);
	}

	public static RegularExpression create(String impl)
	{
		// An unknown name, or a failure such as an engine library missing at run time, falls
		// through to the default choice below.
		try
		{
			if (Util.equals(impl, NL_GNU_REGEX))
				return new GnuRegex();
			else if (Util.equals(impl, NL_ORO_REGEX))
				return new ORORegex();
			else if (Util.equals(impl, NL_JRE_REGEX))
			{
				Class c = Class.forName(NL_PATTERN_CLASS);
				if (c != null)
					return new JRERegex();
			}
		}
		catch (Throwable t) {
			//continue
		}

		// JRERegex is built when java.util.regex.Pattern loads. Class.forName throws for a missing
		// class, so any failure in this block ends in ORORegex.
		try
		{
			Class c = Class.forName(NL_PATTERN_CLASS);
			if (c != null)
				return new JRERegex();
			c = Class.forName(NL_RE_CLASS);
			if (c != null)
				return new GnuRegex();
		}
		catch (Throwable t) {
			//continue
		}

		return new ORORegex();
	}
}
