package com.ellelia.util;

import java.io.File;

import junit.framework.TestCase;

public class MiscTest extends TestCase {

    public void testRangesVersionsAndInstallRoot() {
        assertTrue(RangeUtil.isInRange("1-3, 5; 7", 5));
        assertTrue(RangeUtil.isInRange("1-3, 5; 7", 2));
        assertFalse(RangeUtil.isInRange("1-3, 5; 7", 4));
        assertTrue(SystemUtil.versionExceeds(1, 4));
        assertFalse(SystemUtil.versionExceeds(99, 0));
        assertTrue(ParaSystem.getInstallRoot().endsWith(File.separator));
    }

    public void testToXMLSupplementaryChar() {
        assertEquals("a&#x1f600;", StringUtil.toXML("a\uD83D\uDE00", false, false));
    }
}
