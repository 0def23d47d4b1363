/*
 * Callback with one method, serverStopped, for being told that a server has stopped.
 */
package com.ellelia.net;

public interface ServerStoppedListener {
    void serverStopped();
}
