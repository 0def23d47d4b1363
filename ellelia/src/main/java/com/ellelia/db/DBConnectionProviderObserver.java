package com.ellelia.db;

/**
 * An interface that allows observers of connection providers to adjust
 * according to the stats of connection loading.
 */
public interface DBConnectionProviderObserver {

    /**
     * Called when a new connection has been created by the provider.
     */
    public void providedNewConnection();

    /**
     * Called when the provider has used an existing connection already
     * opened.
     */
    public void providedExistingConnection();
}
