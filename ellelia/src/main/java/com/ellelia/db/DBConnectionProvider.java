package com.ellelia.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Provides a database {@link java.sql.Connection} using
 * some method. This includes any additional properties and metadata that need
 * to know before the {@link java.sql.Connection} object is returned.
 */
public interface DBConnectionProvider {

    /**
     * Gets the connection to a database.
     *
     * @return a {@link java.sql.Connection} object.
     */
    public Connection getConnection() throws SQLException;

    /**
     * Closes any existing opened connection with the database.
     *
     * @see Connection#close()
     */
    public void closeConnection() throws SQLException;

    /**
     * Used to check if a connection with the database has already been opened,
     * knowing this can help to know whether we would need to create a new
     * connection or there is an existing one we can work with.
     *
     * @return
     * returns true when have a connection to the database open else returns
     * false
     * @exception SQLException
     * if there is a problem with the connection while being checked.
     *
     */
    public boolean hasExistingConnection() throws SQLException;
}
