/*
 * Counts how often a connection provider reports handing out a newly opened connection versus
 * reusing an existing one; both counts start at zero and only grow.
 */
package com.ellelia.db;

public class DefaultDBConnectionProviderObserver implements DBConnectionProviderObserver {

	private int numberNewConnectionsProvided = 0;
	private int numberExistingConnectionsProvided = 0;
	public void providedNewConnection() {
		numberNewConnectionsProvided++;
	}
	public void providedExistingConnection() {
		numberExistingConnectionsProvided++;
	}
	public int getNumberNewConnectionsProvided() {
		return numberNewConnectionsProvided;
	}
	public int getNumberExistingConnectionsProvided() {
		return numberExistingConnectionsProvided;
	}
}
