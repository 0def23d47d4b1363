/*
 * Computes an HMAC over MD5 and renders digests as lowercase hex. The string entry point turns
 * both arguments into bytes and hex-encodes the 16-byte result. It returns null for null input or
 * when MD5 is unavailable. main prints computed digests next to fixed expected strings.
 */
package com.ellelia.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HMAC_MD5 {
	private static final String NL_MD5 = "MD5";
	public static String hmac_md5(String input_key, String input_body) {
		//Ensure that none of the inputs are null.
		if(input_key == null || input_body == null) {
			return null;
		}
		
		try {
			// getBytes uses the platform default charset, so the same strings can produce
			// different digests on different platforms.
			return toString(hmac_md5(input_key.getBytes(), input_body.getBytes()));
		}
		catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	public static byte[] hmac_md5(byte[] key, byte[] data)
	throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance(NL_MD5);
	
		// block size constant
		int B = 64;
		byte[] ipad = new byte[B];
		byte[] opad = new byte[B];
		byte[] b = null;
		
		// Keys longer than the 64-byte block are first hashed down to 16 bytes. Shorter keys are
		// zero-padded, because new byte arrays start as zeros.
		if (key.length > B)
			key = md5.digest(key);
		
		System.arraycopy(key, 0, ipad, 0, key.length);
		System.arraycopy(key, 0, opad, 0, key.length);
		
		// These are the standard HMAC inner and outer pad bytes, XORed over the whole 64-byte
		// block.
		for (int i = 0; i < B; i++) {
			ipad[i] ^= 0x36;
			opad[i] ^= 0x5C;
		}
		
		// Builds the inner message as ipad followed by data, so its length is 64 plus the data
		// length.
		b = new byte[B + data.length];
		for (int i = 0; i < b.length; i++) {  
			if (i < B)
				b[i] = ipad[i];
			else
				b[i] = data[i - B];
		}
		byte[] hash = md5.digest(b);
		// Builds the outer message as opad followed by the 16-byte inner hash, 80 bytes in all.
		b = new byte[B + hash.length];
		for (int i = 0; i < b.length; i++) {  
			if (i < B)
				b[i] = opad[i];
			else
				b[i] = hash[i - B];
		}
		byte[] fp = md5.digest(b);
		return fp;
	}
	private static final String HEX_CONSTANTS = "0123456789abcdef";
	public static String toString(byte[] b) {		
		StringBuffer buf = new StringBuffer();
		int c;
		for (int i = 0; i < b.length; i++) {
			// Masking with 0x0f drops sign extension, so a negative byte such as 0xA5 still gives
			// the nibbles a and 5, rendered as "a5".
			c = (b[i]>>4)&0x0f;
			buf.append(HEX_CONSTANTS.charAt(c));
			c = b[i]&0x0f;
			buf.append(HEX_CONSTANTS.charAt(c));
		}
		return buf.toString();
	}
	/**
	 * Prints each computed digest above its expected string for visual comparison; it asserts
	 * nothing.
	 */
	public static void main(String[] args) throws NoSuchAlgorithmException {
		// Write some test input
		byte[] key = new byte[16];
		for (int i = 0; i < key.length; i++)
			key[i] = 0x0B;
		byte[] data = "Hi There".getBytes();

		System.out.println("Test 1\nGot:      " + toString(hmac_md5(key, data)));
		System.out.println("Expected: 9294727a3638bb1c13f48ef8158bfc9d");

		key = "Jefe".getBytes();
		data = "what do ya want for nothing?".getBytes();

		System.out.println("Test 2\nGot:      " + toString(hmac_md5(key, data)));
		System.out.println("Expected: 750c783e6ab0b503eaa86e310a5db738");

		key = new byte[16];
		for (int i = 0; i < key.length; i++)
			key[i] = (byte)0xaa;
		data = new byte[50];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)0xdd;

		System.out.println("Test 3\nGot:      " + toString(hmac_md5(key, data)));
		System.out.println("Expected: 56be34521d144c88dbb8c733f0e8b3f6");
	}
}
