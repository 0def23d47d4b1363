package com.ellelia.db;

import com.ellelia.db.util.SQLUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
* Opens JDBC connections using drivers loaded from the JDBC driver classpath.
*/
public final class JdbcConnectionFactory {
    private static final String NL_USER = "user"; //$NON-NLS-1$
    private static final String NL_PASSWORD = "password"; //$NON-NLS-1$
    private static final String NL_NO_SUITABLE_DRIVER = "No suitable driver"; //$NON-NLS-1$
    private static final String NL_NO_SUITABLE_DRIVER_CODE = "08001"; //$NON-NLS-1$
	/**
	 * Instance field, but the loader and driver caches below are static and shared by all
	 * instances. The loader built through one factory is used by every instance until it is
	 * collected or the URLs change.
	 */
	private JdbcClassLoaderFactory classLoaderFactory;

    // Static information for JDBC ClassLoader
    private static SoftReference<ClassLoader> _classLoaderRef = null;
    /**
     * The URLs the current loader was built from, compared with the preference value on every
     * request. Both this and the driver cache are guarded by the class lock of the synchronized
     * static methods.
     */
    private static URL[] _jdbcDriverUrls = new URL[] { };

    // Cache of Drivers
    private static final Map<String, SoftReference<Driver>> _drivers = new HashMap<String, SoftReference<Driver>>();

    public JdbcConnectionFactory(JdbcClassLoaderFactory classLoaderFactory) {
    	this.classLoaderFactory = classLoaderFactory;
    }

    /**
     * Attempts to open a JDBC connection with the specified driver's and connection information.  The DriverManager is not used.
     * <p>
     * If the driver cannot be loaded or the connection properties cannot be set, a SQLException is thrown
     * with the 08001 SQLState as if no suitable driver was found.
     *
     * @return opened Connection; never null, but could throw a SQLException anyway.
     *
     * @throws SQLException if the driver cannot be loaded, if it does not accept the url,
     *         or if the connection cannot be opened
     */
    public Connection getJDBCConnection(String classname, String url, String user, String password) throws SQLException {
        Connection con = null;
        try {
            Driver jdbcDriver = getDriver(classname);
			Properties props = new Properties();
			// Properties.setProperty throws NullPointerException for a null user or password. It
			// is caught below and reported as no suitable driver.
			props.setProperty(NL_USER, user);
			props.setProperty(NL_PASSWORD, password);

			con = jdbcDriver.connect(url,props);
		} catch(Exception e){
			// SQLExceptions from connect pass through unchanged. Every other failure is logged and
			// wrapped with SQLState 08001.
			if(e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				AppLogger.logException(e);
			}
			throw new SQLException(NL_NO_SUITABLE_DRIVER + ": " + Util.getMessage(e), NL_NO_SUITABLE_DRIVER_CODE); //$NON-NLS-1$
		}
		// Driver.connect returns null when the driver does not accept the URL.
		if (con==null) {
			throw new SQLException(NL_NO_SUITABLE_DRIVER, NL_NO_SUITABLE_DRIVER_CODE);
        }

        // Configure Connection used for informational purposes.
        SQLUtil.configureConnection(con, getJDBCClassLoader());

        return con;
    }

	/**
	 * Gets the cached Driver for the specified class name.  If one does NOT exist, then it creates one with the
	 * JDBC ClassLoader and remembers it for later retrieval.
 	 * 
 	 * @return a valid Driver
 	 * 
 	 * @throws InstantiationException
 	 * @throws IllegalAccessException
 	 * @throws ClassNotFoundException
 	 */
	public Driver getDriver(String classname) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		return getDriverStatic(classname, classLoaderFactory);
	}
	/**
	 * Synchronized and static, so concurrent callers share one cache and never create two
	 * instances for the same class name.
	 */
	private static synchronized Driver getDriverStatic(String classname, JdbcClassLoaderFactory classLoaderFactory) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		Driver jdbcDriver = null;
		SoftReference<Driver> driverRef = _drivers.get(classname);
		if(driverRef!=null) {
			// The soft reference may have been cleared under memory pressure. In that case a fresh
			// instance is made.
			jdbcDriver = driverRef.get();
			if (jdbcDriver!=null) {
				return jdbcDriver;
			}
		}
		Logger.getLogger().debug("Instantiating new JDBC Driver: "+classname); //$NON-NLS-1$
		// This call may replace the loader and clear the cache, so the new driver is put in only
		// after it.
		ClassLoader classloader = getJDBCClassLoaderStatic(classLoaderFactory);
		// The driver class needs an accessible no-argument constructor.
		jdbcDriver = (Driver) classloader.loadClass(classname).newInstance();
		_drivers.put(classname, new SoftReference<Driver>(jdbcDriver));

		return jdbcDriver;
	}

    /**
     * Gets the ClassLoader in which JDBC drivers can be loaded for use.  If one does NOT exist, then it creates one using the
     * JDBCPreferenceProvider configuration information and remembers it for later retrieval.
     *
     * @return the ClassLoader from the JdbcClassLoaderFactory
     */
	public ClassLoader getJDBCClassLoader() {
		return getJDBCClassLoaderStatic(classLoaderFactory);
	}
	/**
	 * Reads the preference URLs on every call. A new loader is made when the old one was collected
	 * or when any URL differs, compared element by element.
	 */
	private static synchronized ClassLoader getJDBCClassLoaderStatic(JdbcClassLoaderFactory classLoaderFactory) {
		ClassLoader classloader = null;
		if (_classLoaderRef!=null) {
		    classloader = _classLoaderRef.get();
		}

		URL[] latestJdbcDriverUrls = AppPreferenceProvider.getJDBCPreferenceProvider().getClasspathURLs();
		if (classloader==null
			|| /*
				* If this is not true then the classloader is no longer current!
				* In that case, create a new classloader with the latest Driver URLs.
				*/
			!Arrays.equals(_jdbcDriverUrls,latestJdbcDriverUrls)) {
			Logger.getLogger().debug("Creating new JDBC ClassLoader"); //$NON-NLS-1$
			classloader = classLoaderFactory.createClassLoader(latestJdbcDriverUrls);
			_classLoaderRef = new SoftReference<ClassLoader>(classloader);

			_drivers.clear(); // cached Driver instances may belong to the previous ClassLoader
			// Recorded only after createClassLoader returns, so if that call throws, the old URLs
			// and loader stay in place.
			_jdbcDriverUrls = latestJdbcDriverUrls;
		}
		return classloader;
	}
}
