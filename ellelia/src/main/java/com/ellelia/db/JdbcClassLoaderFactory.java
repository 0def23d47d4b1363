package com.ellelia.db;

import java.net.URL;

/**
 * Factory used to create ClassLoader objects containing the specified 
 * URLs from which JDBC drivers will be loaded.
 * <p>
 * When the URLs passed to this factory have actually changed, new 
 * ClassLoader objects MUST be created. However, when the URLs are equal
 * to any of the previous sets of URLs passed to this factory, then the 
 * ClassLoader objects associated with those potential sets of URLs 
 * SHOULD be reused where possible, however, this remains an optimization.   
 *
 */
public interface JdbcClassLoaderFactory {
	/**
	 * @return a new ClassLoader, if appropriate, with permission to load the specified 
	 * 		   driver URLs; otherwise, returns the already existing ClassLoader, but it MUST
	 * 		   already have permission to load classes from the specified URLs.
	 */
	public ClassLoader createClassLoader(URL[] driverURLs);
}
