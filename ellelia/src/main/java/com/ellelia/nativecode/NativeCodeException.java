package com.ellelia.nativecode;

/**
 * Thrown from the native interface code (JNI) when an error prevents
 * it from carrying out the requested operation.
 */
public class NativeCodeException extends Exception { 
	
	/**
	 * Callers in this package pass the name of the failed operation as the message.
	 */
	public NativeCodeException(String s) {
		super(s);
	}

	public NativeCodeException() {
		super();
	}
	
}
