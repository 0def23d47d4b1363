package com.ellelia.db;

/**
 * Holds one DBConnectionProvider per DbAccount within a session, so the provider for an account
 * can be fetched again.
 */
public interface DbSessionContext {

	//A unique key in the session context for storing and retrieving the DBConnectionProvider. Reusing this key outside
	//of storing a DBConnectionProvider in the session context leads to undefined behavior when retrieving a database
	//connection.
	public static final String NL_DB_CONNECTION_PROVIDER_KEY = "DB_CONNECTION_PROVIDER_KEY"; //$NON-NLS-1$

	public DBConnectionProvider getDbConnectionProvider(DbAccount account);
	public void setDbConnectionProvider(DbAccount account, DBConnectionProvider provider);
}
