package com.ellelia.simulator.component;

import java.io.File;

/**
 * Relative folder names joined with the platform separator, e.g. "lt-components/main" on Unix or
 * "lt-components\main" on Windows.
 */
public interface ComponentResourceLocations {

	/**
	 * Base folder for all Simulator component (sub)folders.
	 */
	public static final String NL_COMPONENT_BASE = "lt-components";

	/**
	 * Folder for Simulator built-in components, inside NL_COMPONENT_BASE.
	 */
	public static final String NL_BUILT_IN_BASE = NL_COMPONENT_BASE + File.separator + "built-in";

	/**
	 * Main deployment folder, inside NL_COMPONENT_BASE.
	 */
	public static final String NL_DEPLOYMENT_BASE_MAIN = NL_COMPONENT_BASE + File.separator + "main";

	/**
	 * Server deployment folder, inside NL_COMPONENT_BASE.
	 */
	public static final String NL_DEPLOYMENT_BASE_SERVER = NL_COMPONENT_BASE + File.separator + "server";

	/**
	 * Dependencies folder, inside NL_COMPONENT_BASE.
	 */
	public static final String NL_DEPENDENCIES_BASE = NL_COMPONENT_BASE + File.separator + "dependencies";

}
