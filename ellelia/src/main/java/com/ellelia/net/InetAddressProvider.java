/*
 * Supplies an InetAddress, looked up under CONTEXT_KEY, the interface's fully qualified class
 * name.
 */
package com.ellelia.net;

import java.net.InetAddress;

public interface InetAddressProvider {
    public final static String CONTEXT_KEY
        = InetAddressProvider.class.getName();

    public InetAddress getInetAddress();
}
