/*
 * Base for usables whose values are looked up by single-character keys when tool arguments are
 * filled. getKeyValue maps 'F' to the pathname, 'f' to the filename, 'u' to the URL and 'l' to the
 * line number; any other key gives null. Subclasses override these getters; by default the
 * filename repeats the pathname, the line number is "1" and the other values are null.
 */
package com.ellelia.tool;

public abstract class DefaultToolUsable implements ToolUsable {
	private static final String NL_1 = "1";
	
	public DefaultToolUsable() {
		
	}
	
	public String getKeyValue(char key) {
		switch(key) {
		case 'F':
			return getPathname();
		case 'f':
			return getFilename();
		case 'u':
			return getURL();
		case 'l':
			return getLineNumber();
		default:
			return null;
		}
	}

	public String getFilename() {
		return getPathname();
	}

	public String getLineNumber() {
		return NL_1;
	}

	public String getPathname() {
		return null;
	}

	public String getURL() {
		return null;
	}

	/**
	 * Returns false as the earlier aliasing state, which CommandLineTool restores after filling
	 * arguments.
	 */
	public boolean setFileAliasing(boolean arg) {
		return false;
	}
}
