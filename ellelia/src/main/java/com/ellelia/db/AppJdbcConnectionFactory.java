package com.ellelia.db;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;

/**
 * Application connection factory for DB connections. Any
 * application specific rules that need to be checked will happen here.
 * 
 * @see JdbcConnectionFactory
 */
public class AppJdbcConnectionFactory
{
    private static JdbcConnectionFactory factory = new JdbcConnectionFactory( new DefaultJdbcClassLoaderFactory() );

    /**
     * Sets the {@link JdbcConnectionFactory} to use when connections are needed from
     * the Connection Factory.
     * 
     * @param factory The factory to be used to create connections. A
     *            <code>null</code> value is ignored.
     */
    public static void setFactory( JdbcConnectionFactory factory )
    {
        if( factory != null )
        {
            AppJdbcConnectionFactory.factory = factory;
        }
    }

    /**
     * Returns a database connection to the specified database.
     *
     * @param classname The class to use for creating the driver for the
     *            connection. [required]
     * @param url The url for the connection. This is driver specific. [required]
     * @param user The username to connect as. This is driver specific.
     *            [optional]
     * @param password The password used in the username, password combination.
     *            This is driver specific. [optional]
     * @return The connection to the database. [required]
     * @throws SQLException if there is an error creating the connection
     */
    public static Connection getJDBCConnection( String classname, String url,
                                                String user, String password ) throws SQLException
    {
        return factory.getJDBCConnection( classname, url, user, password );
    }

    /**
     * Retrieves the JDBC class loader to use when dealing with anything relating to the
     * JDBC ({@link java.sql.Driver}, {@link java.sql.Connection}, etc.)
     * 
     * @return The {@link ClassLoader} that can be used to load JDB related
     *         classes. This should be the only {@link ClassLoader} used to load
     *         related JDBC classes. [optional]
     */
    public static ClassLoader getJDBCClassLoader()
    {
        return factory.getJDBCClassLoader();
    }

    public static Driver getDriver( String className )
                                                       throws InstantiationException, IllegalAccessException,
                                                       ClassNotFoundException
    {
        return factory.getDriver( className );
    }

    private static final class DefaultJdbcClassLoaderFactory implements JdbcClassLoaderFactory
    {
        public ClassLoader createClassLoader( URL[] jdbcClasspathUrls )
        {
            // The preference gives null when no driver path is set: drivers then come from the
            // application's class path, the parent loader.
            return new URLClassLoader( jdbcClasspathUrls == null ? new URL[0] : jdbcClasspathUrls );
        }

    }
}
