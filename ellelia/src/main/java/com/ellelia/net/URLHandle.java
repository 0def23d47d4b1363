package com.ellelia.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * Mirrors part of java.net.URLConnection, plus disconnect and getResponseCode from
 * HttpURLConnection. Under those contracts, getContentLength returns -1 and getLastModified 0 when
 * unknown, and getHeaderField returns null for an absent header.
 */
public interface URLHandle
{

	/**
	 * This method has the same meaning as the corresponding method
	 * on java.net.URLConnection
	 * 
	 */
	public InputStream getInputStream() throws IOException;

	/**
	 * This method has the same meaning as the corresponding method
	 * on java.net.URLConnection
	 * 
	 */
	public String getHeaderField(String httpHeaderName);

	/**
	 * This method has the same meaning as the corresponding method
	 * on java.net.URLConnection
	 * 
	 */
	public long getLastModified();

	/**
	 * This method has the same meaning as the corresponding method
	 * on java.net.URLConnection
	 * 
	 */
	public int getContentLength();

	/**
	 * This method has the same meaning as the corresponding method
	 * on java.net.HttpURLConnection
	 * 
	 */
	public void disconnect();

	/**
	 * This method has the same meaning as the corresponding method
	 * on java.net.HttpURLConnection
	 * 
	 */
	public int getResponseCode() throws IOException;

	/**
	 * This method has the same meaning as the corresponding method
	 * on java.net.URLConnection
	 * 
	 */
	public String getContentEncoding() throws IOException;
}
