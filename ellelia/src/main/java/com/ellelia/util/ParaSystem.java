package com.ellelia.util;

import java.io.File;

/**
 * Java System properties do not support spaces without putting quotes around them (and then spaces aren't possible at
 * the front or back). A '|' in a property value is therefore read as a space.
 */
public class ParaSystem {

	/**
	 * to reference install root property.
	 */
	private static final String NL_INSTALL_ROOT = "install.root"; //$NON-NLS-1$

	/**
	 * install root value (set only once).
	 */
	private static String installRoot;

	/**
	 * Reads a system property, replacing every '|' in its value with a space. If no property with the given name is
	 * defined, the argument def is returned.
	 * 
	 * @param property
	 *            property name.
	 * @param def
	 *            default value.
	 * @return system property string.
	 */
	public static String getProperty(String property, String def) {
		String s = System.getProperty(property);
		// Only an unset property gives def; a property set to "" is returned as "".
		if (s == null) {
			return def;
		} else if (s.indexOf('|') >= 0) {

			// Example: "C:/Program|Files" becomes "C:/Program Files".
			StringBuffer sb = new StringBuffer(s);
			for (int i = 0; i < sb.length(); i++) {
				if (sb.charAt(i) == '|') {
					sb.setCharAt(i, ' ');
				}
			}
			return sb.toString();
		} else {
			return s;
		}
	}

	/**
	 * @param property
	 *            property name.
	 * @return system property string.
	 */
	public static String getProperty(String property) {
		return getProperty(property, null);
	}

	/**
	 * Find out in which root installation folder data files reside
	 */
	public static String getInstallRoot() {
		// Computed once and cached; later changes to the property are not seen.
		if (ParaSystem.installRoot == null) {
			ParaSystem.installRoot = ParaSystem.getProperty(NL_INSTALL_ROOT, "."); //$NON-NLS-1$

			// All slashes are turned into the platform separator, so mixed separators in the
			// property work.
			if (File.separatorChar == '\\') {
				ParaSystem.installRoot = ParaSystem.installRoot.replace('/', '\\');
			} else {
				ParaSystem.installRoot = ParaSystem.installRoot.replace('\\', '/');
			}

			// A trailing separator is added so file names can be appended directly, e.g.
			// "/opt/app" becomes "/opt/app/" and the default "." becomes "./".
			if ((ParaSystem.installRoot.length() > 0) && (ParaSystem.installRoot.charAt(ParaSystem.installRoot.length() - 1) != File.separatorChar)) {
				ParaSystem.installRoot = ParaSystem.installRoot + File.separator;
			}
		}
		return ParaSystem.installRoot;
	}
}
