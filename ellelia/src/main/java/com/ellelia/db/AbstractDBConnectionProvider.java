package com.ellelia.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * An abstract implementation of what's necessary to provide a
 * {@link java.sql.Connection} object.
 * In general all that is needed are the functions of closing connection and
 * knowing what an existing connection is, but from there any properties that
 * are needed can be added to allow to know when and which connection needs to
 * be loaded.
 */
public abstract class AbstractDBConnectionProvider implements
        DBConnectionProvider {

    /** The connection that is provided. */
    protected Connection connection;

    /** An Observer that should be updated as to the connection loading. */
    protected static DBConnectionProviderObserver connectionObserver;

    public void closeConnection() throws SQLException {
        if (hasExistingConnection()) {
            connection.close();
        }
    }

    public boolean hasExistingConnection() throws SQLException {
        if (connection != null && !connection.isClosed()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the observer that will update when new connections are created
     * or example when already existing connection may be being used.
     *
     * @param connectionObserver the observer that will update when there is
     * a loading of a new or existing connection.
     * 
     * @see DBConnectionProvider#getConnection()
     */
    public static void setConnectionObserver(
            DBConnectionProviderObserver connectionObserver) {
        AbstractDBConnectionProvider.connectionObserver = connectionObserver;
    }
}
