package com.ellelia.util;

import junit.framework.TestCase;

public class Base64Test extends TestCase {

    public void testRoundTripAndMalformed() {
        assertEquals("dTpw", Base64.encode("u:p"));
        assertEquals("u:p", new String(Base64.decode("dT\npw")));
        assertNull(Base64.decode("@@"));
        assertNull(Base64.decode(null));
    }
}
