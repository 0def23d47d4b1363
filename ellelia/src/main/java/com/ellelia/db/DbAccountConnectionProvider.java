package com.ellelia.db;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connection provider for getting connections related to a 
 * {@link DbAccount}.
 */
public class DbAccountConnectionProvider extends AbstractDBConnectionProvider {

    /** The account that needs to be check for a connection. */
    private DbAccount account;

    /**
     * Constructor to create the a connection for a {@link DbAccount}.
     *
     * @param account the account we are using.
     */
    public DbAccountConnectionProvider(DbAccount account) {
        this.account = account;
    }

    public Connection getConnection() throws SQLException {
        if (!hasExistingConnection()) {
            connection = createConnection(account);
            if (connectionObserver != null) {
                connectionObserver.providedNewConnection();
            }
        } else if (connectionObserver != null) {
            connectionObserver.providedExistingConnection();
        }
        return connection;
    }

    /**
     * Creates a {@link Connection} by using the application
     * {@link AppJdbcConnectionFactory}.
     *
     * @param account the account we will use for the appropriate connection.
     * @return the connection to the database.
     * @exception SQLException if something goes wrong with setting up the connection.
     */
    public static Connection createConnection(DbAccount account)
            throws SQLException {
        return AppJdbcConnectionFactory.getJDBCConnection(account.getDriver(),
                account.getURL(), account.getUsername(), account.getPassword());
    }

}
