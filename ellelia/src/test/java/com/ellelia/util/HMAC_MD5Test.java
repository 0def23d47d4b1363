package com.ellelia.util;

import junit.framework.TestCase;

public class HMAC_MD5Test extends TestCase {

    public void testRfc2104Vector() throws Exception {
        assertEquals("750c783e6ab0b503eaa86e310a5db738",
                HMAC_MD5.toString(HMAC_MD5.hmac_md5("Jefe".getBytes(), "what do ya want for nothing?".getBytes())));
    }
}
