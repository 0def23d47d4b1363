/*
 * Connection provider that opens its connection lazily. When no connection exists, getConnection
 * resolves variables in the account's driver, URL, username and password against the resolver and
 * parent branch, then opens a connection through the application's JDBC factory and keeps it.
 * While hasExistingConnection reports one, later calls return the kept connection.
 */
package com.ellelia.db;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.VariableResolver;
import com.ellelia.util.VariableResolverUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;

/**
 * Provides a connection for a DbAccount, resolving any variables in its
 * driver, URL, username and password before connecting.
 */
public class VariableDbConnectionProvider extends AbstractDBConnectionProvider{
	
	private DbAccount account;
	private VariableResolver resolver;
	private Branch parentBranch;
	
	public VariableDbConnectionProvider(DbAccount account, VariableResolver resolver, Branch parentBranch) {
		this.account = account;
		this.resolver = resolver;
		this.parentBranch = parentBranch;
	}
	
	public Connection getConnection() throws SQLException {
		// The observer, when set, hears on each call whether the connection was new or reused.
		if(!hasExistingConnection()){
			String driver = resolve(account.getDriver());
			String url = resolve(account.getURL());
			String user = resolve(account.getUsername());
			String password = resolve(account.getPassword());
			
			connection = AppJdbcConnectionFactory.getJDBCConnection(driver, url, user, password);
			if(connectionObserver != null){
				connectionObserver.providedNewConnection();
			}
		} else if(connectionObserver != null){
			connectionObserver.providedExistingConnection();
		}
		return connection;
	}
	
	private String resolve(String argString){
		String ret = argString;
		// If resolution throws ParseException, it is logged and the raw text is returned
		// unchanged, so a malformed variable reaches the driver as typed.
		try {
			ret = VariableResolverUtil.resolve(argString, resolver, parentBranch);
		} catch (ParseException e) {
			logParseException(e);
		}
		return ret;
	}
	
	/** Override this as needed. */
	protected void logParseException(ParseException e) {
		// Subclasses can override logParseException to change how failed resolutions are reported.
		AppLogger.logException(e);
	}
}
