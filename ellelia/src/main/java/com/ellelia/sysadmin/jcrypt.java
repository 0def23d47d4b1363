package com.ellelia.sysadmin;

import org.apache.commons.codec.digest.UnixCrypt;

/**
 * Traditional Unix crypt of a password, with a random two-character salt (13 characters).
 */
public class jcrypt {

	public static String crypt(String plain) {
		return UnixCrypt.crypt(plain);
	}
}
