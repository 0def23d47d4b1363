/*
 * Exposes URLConnection's default use-caches flag through static methods by building a throwaway
 * instance with no URL, which is never connected; connect throws UnreachableCodeException.
 */
package com.ellelia.util;

import java.net.URLConnection;

public class URLConnectionTwig extends URLConnection{
	
	private URLConnectionTwig(){
		super(null);
	}
	
	public static boolean getDefaultUseCachesTwig(){
		return new URLConnectionTwig().getDefaultUseCaches();
	}
	
	public static void setDefaultUseCachesTwig(boolean b){
		new URLConnectionTwig().setDefaultUseCaches(b);
	}
	
	/** This method should never be called. */
	public void connect(){
		throw new UnreachableCodeException();
	}
}
