package com.ellelia.file;

/** File pathname utilities.
*/

public class Pathname {
	
	final static private String NL_CLASS = "class"; //$NON-NLS-1$
	/** Extract the suffix after the last dot on the path name.  If
	*   there is no last dot, return the empty string.
	*/
	static public String extension(String pathname) {
		// The last dot anywhere counts: "a/b.c/d" gives "c/d". A null pathname throws
		// NullPointerException.
		int dot = pathname.lastIndexOf('.');
		return dot == -1 ? "" : pathname.substring(dot + 1);
	}
	/** Extract the pathname without the last suffix.  If there is no
	*   last dot, return the entire pathname.
	*/
	static public String root(String pathname) {
		int dot = pathname.lastIndexOf('.');
		return dot == -1 ? pathname : pathname.substring(0, dot);
	}
	/** Convert the pathname to a class name with packages separated by
	*   dots.  Return null if it does not end in class.
	*/
	static public String toClassName(String pathname) {
		// Only '/' is replaced: "com/x/Y.class" gives "com.x.Y". A path using backslashes keeps
		// them.
		if (!extension(pathname).equals(NL_CLASS)) return null;
		else return root(pathname).replace('/', '.');
	}
}
