package com.ellelia.net;

/**
 * @see com.ellelia.net.FTPEchoFactory com.ellelia.net.FTPEchoFactory
 */
public interface FTPEcho {
    /**
     * called with a message to output
     * @param s the message to output
     */
    public abstract void output(String s);

    /**
     * called once the connection has been made to the FTP server indicated
     * @param location the address of the FTP server
     */
    public abstract void connect(java.lang.String location);

    /**
     * called once the connection is disconnected
     */
    public abstract void disconnect();
}
