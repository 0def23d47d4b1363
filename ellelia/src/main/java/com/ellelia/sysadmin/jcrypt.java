package com.ellelia.sysadmin;

import org.apache.commons.codec.digest.Crypt;

/**
 * Unix crypt of a password for the passwd/shadow file: a SHA-512 crypt ("$6$") with a random salt.
 */
public class jcrypt {

	public static String crypt(String plain) {
		return Crypt.crypt(plain);
	}
}
