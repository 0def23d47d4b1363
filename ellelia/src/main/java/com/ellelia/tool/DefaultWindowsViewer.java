/*
 * Finds and runs the program registered to open a file on Windows. A constructor derives an
 * extension from a file name or a MIME type. determineCommand then looks up the extension's file
 * class and that class's open command in the registry, expanding %NAME% variables. open inserts a
 * file name into the command and starts it, and getViewer extracts the program's file name. On
 * other systems, or when the extension or its open command is not registered, command stays null
 * and nothing is run.
 */
package com.ellelia.tool;

import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ProcessUtil;
import com.ellelia.util.StringUtil;

import java.io.File;

/**
 * Uses Windows registry to determine path and arguments to execute a file.
 */
public class DefaultWindowsViewer {
	private static final String NL_CONTENT_TYPE_KEY_PATH = "HKEY_CLASSES_ROOT\\MIME\\Database\\Content Type\\";
	private static final String NL_CURRENT_VERSION_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion";
	private static final String NL_CURRENT_VERSION_NT_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
	private static final String NL_EXTENSION = "Extension";
	private static final String NL_HKEY_CLASSES_ROOT = "HKEY_CLASSES_ROOT\\";
	private static final String NL_OPEN_COMMAND_PATH = "\\shell\\open\\command";
	private static final String NL_OS_NAME = "os.name";
	private static final String NL_WIN = "win";
	
	/** command may be null. */
	private String command = null;
	/**
	 * The file-name constructor stores it with its leading dot, for example ".txt".
	 */
	private String ext = null;
	
	/**
	 * Return true if the file will be displayed.
	 */
	public static boolean execute(String file) {
		// Only the file name's extension matters; the method returns false without running
		// anything when no command is registered.
		DefaultWindowsViewer dwv = new DefaultWindowsViewer(new File(file));
		if (dwv.command == null) {
			return false;
		}
		dwv.open(file);
		return true;
	}
	
	public DefaultWindowsViewer(File file) {
		String name = file.getName();
		// The extension starts at the last dot, so "a.tar.gz" gives ".gz". A name whose only dot is
		// the first character gets no extension and no command.
		int dotIndex = name.lastIndexOf(".");
		if (dotIndex > 0) {
			ext = name.substring(dotIndex);
			try {
				determineCommand();
			} catch (NativeCodeException e) {
				AppLogger.logException(e);
			}
		}
	}
	
	public DefaultWindowsViewer(String mimeType) {
		// The OS check comes first here because the MIME registry lookup runs before
		// determineCommand's own check.
		if (mimeType != null && System.getProperty(NL_OS_NAME).toLowerCase().startsWith(NL_WIN)) {
			String hkey = NL_CONTENT_TYPE_KEY_PATH + mimeType;
			try {
				ext = NativeRegistry.getRegistryKey(hkey, NL_EXTENSION);
				determineCommand();
			} catch (NativeCodeException e) {
				AppLogger.logException(e);
			}
		}		
	}
	
	/**
	 * A command starting with a quote gives the text inside the first pair of quotes; otherwise
	 * the text before the first space is used, and a command with neither gives null. The
	 * directory part is then dropped, so "C:\Tools\view.exe" "%1" gives view.exe.
	 */
	public String getViewer() {
		if (command == null) {
			return null;
		}
		
		String name = null;
		int quoteStart = command.indexOf('\"');
		int quoteEnd = command.indexOf('\"', quoteStart + 1);
		if (quoteStart == 0 && quoteEnd > quoteStart) {
			name = command.substring(1, quoteEnd);
		} else {
			quoteEnd = command.indexOf(' ');
			if (quoteEnd > 0) {
				name = command.substring(0, quoteEnd);
			}
		}
		if (name != null) {
			int separatorIndex = name.lastIndexOf("\\");
			if (separatorIndex >= 0) {
				name = name.substring(separatorIndex + 1);
			}
		}
		return name;
	}
	
	public void open(String name) {
		if (command == null) {
			return;
		}

		String commandOpen;
	    
    	// No '%' appends the name after a space. %1, %l or %L is replaced by the name and
    	// everything from %* on is dropped, and any other '%' gets the name inserted in front of
    	// it. For example, view.exe "%1" %* with a.txt becomes view.exe "a.txt" with a trailing
    	// space.
    	int idx = command.indexOf("%");
	    if (idx == -1) {
	    	commandOpen = command + " " + name;
	    } else if (idx + 1 < command.length() && (command.charAt(idx+1) == '1' || command.charAt(idx+1) == 'l' || command.charAt(idx+1) == 'L')) {
	    	commandOpen = command.substring(0,idx) + name + command.substring(idx+2);
	    	idx = commandOpen.indexOf("%*");
	    	if (idx != -1) {
	    		commandOpen = commandOpen.substring(0,idx);
	    	}
	    } else {
	    	commandOpen = command.substring(0,idx) + name + command.substring(idx);
	    }

	    ProcessUtil.execProcess(commandOpen);
	}
	
	/**
	 * Two registry reads: the extension key's default value names a file class, and that class's
	 * shell\open\command default value is the command line.
	 */
	private void determineCommand() throws NativeCodeException {
		if (!System.getProperty(NL_OS_NAME).toLowerCase().startsWith(NL_WIN) || ext == null) {
			return;
		}
		
		String hkey = NL_HKEY_CLASSES_ROOT + ext;
		String viewer = NativeRegistry.getRegistryKey(hkey);
		if (viewer == null) {
			return;
		}
		
		hkey = NL_HKEY_CLASSES_ROOT + viewer + NL_OPEN_COMMAND_PATH;
		command = NativeRegistry.getRegistryKey(hkey);
		if (command == null) {
			return;
		}

		// Scans each '%' and collects the letters and digits after it. A closing '%' makes the
		// collected word a variable to expand, while any other character, as after %1, abandons
		// it. For example, %SystemRoot%\app.exe "%1" expands SystemRoot and leaves %1 for open.
		int idx = command.indexOf('%');
		StringBuffer sb = new StringBuffer();
		while (idx >= 0) {
			++idx;
			
			if (idx >= command.length()) {
				// This is a bogus registry entry. % is the last char. Pretty useless
				// entry but we'll treat it as the end of the command as best we can.
				return;
			}
			
			char c = command.charAt(idx);
			if (Character.isLetterOrDigit(c)) {
				sb.append(c);
				// continue skips the search below, so the next pass reads the character after this
				// one.
				continue;
			} else if (c == '%') {
				String env = sb.toString();
				String value = getEnvValue(env);
				if (value == null) {
					// A variable that cannot be resolved clears the command, so execute reports
					// false and open does nothing.
					command = null;
					return;
				}
				command = StringUtil.replace(command, "%" + env + "%", value);
				sb = new StringBuffer();
			} else {
				sb = new StringBuffer();
			}
			idx = command.indexOf('%', idx + 1);
		}
	}
	
	/**
	 * Looks the name up as a value under the NT current-version key, then under the older
	 * current-version key. If the result itself contains a %NAME% pair, the first such pair is
	 * expanded by the same lookup, recursively. An inner name that cannot be found makes the whole
	 * result null, while a lone '%' or an empty %% pair leaves the value unchanged.
	 */
	private String getEnvValue(String key) throws NativeCodeException {
		String hkey = NL_CURRENT_VERSION_NT_KEY;
		String value = NativeRegistry.getRegistryKey(hkey, key);
		if (value == null) {
			hkey = NL_CURRENT_VERSION_KEY;
			value = NativeRegistry.getRegistryKey(hkey, key);
		}
		
		if (value != null && value.indexOf('%') >= 0) {
			int start = value.indexOf('%');
			int end = value.indexOf('%', start + 1);
			if (end > start + 1) {
				String name = value.substring(start + 1, end);
				String inner = getEnvValue(name);
				return inner == null ? null : StringUtil.replace(value, "%" + name + "%", inner);
			}
			return value;
		} else {
			return value;
		}
	}
	
	public String getCommand() {
		return command;
	}
}
