package com.ellelia.net;

/**
 * a factory class for FTPEcho instances
 * @see com.ellelia.net.FTPEcho com.ellelia.net.FTPEcho
 */
public interface FTPEchoFactory {
	/**
	 * returns a new FTPEcho Instance to monitor the given connection
	 * @param conn the connection to monitor
	 * @return a new FTPEcho for the given connection
	 */
	public abstract FTPEcho getFTPEcho(AbstractFTPConnection conn);
}
