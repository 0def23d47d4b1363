/*
 * Callback with one method, serverStarted, for being told that a server has started.
 */
package com.ellelia.net;

public interface ServerStartedListener {
    void serverStarted();
}
