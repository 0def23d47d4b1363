package com.ellelia.util;

import junit.framework.TestCase;

public class IdTest extends TestCase {

    public void testIdShapes() {
        String id = UUIDUtil.generateID();
        assertEquals(36, id.length());
        assertFalse(Character.isDigit(id.charAt(0)));
        assertFalse(id.equals(UUIDUtil.generateID()));
        assertTrue(UniqueIdFactory.getId().matches("-?[0-9a-f]+:.+:-?[0-9a-f]+"));
    }
}
