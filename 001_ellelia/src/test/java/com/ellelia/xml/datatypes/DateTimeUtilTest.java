package com.ellelia.xml.datatypes;

import java.util.Date;

import junit.framework.TestCase;

public class DateTimeUtilTest extends TestCase {

    public void testParseAndFormat() throws Exception {
        Date d = DateTimeUtil.getDate("2024-12-31T23:59:58Z");
        assertEquals("2024-12-31T23:59:58Z", DateTimeUtil.format(d).replaceAll("\\.0+Z", "Z"));
        try {
            DateTimeUtil.getDate("not a date");
            fail();
        } catch (NoSuchDateFormatException e) {
        }
    }
}
