package com.ellelia.simulator;

import java.io.File;
import java.util.Date;

/**
 * Interface defined to passing application level methods to lower levels
 *
 */
public interface Application {
	/**
	 * Gives lower layers the build date and install root without depending on the application
	 * class.
	 */
	public Date getAppBuildDate();
	public File getInstallRoot();
}
