package com.ellelia.xml.datatypes;

import java.util.Date;
import java.util.TimeZone;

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

    public void testOffsetsFractionsAndOtherFormats() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals("2007-07-09T18:50:14.000Z", DateTimeUtil.format(DateTimeUtil.getDate("2007-07-09T14:50:14-04:00")));
            String v = "2007-07-09T14:50:14.1234567+05:00";
            assertEquals("2007-07-09T09:50:14.123Z", DateTimeUtil.format(DateTimeUtil.getDate(v)));
            assertEquals("2007-07-09T05:50:14.123-04:00", DateTimeUtil.getDateAsString(v, null));
            assertEquals("2007-07-09T14:50:14.000Z", DateTimeUtil.format(DateTimeUtil.getDate("07-09-2007T14:50:14Z")));
            v = "07-09-2007T14:50:14.123Z";
            assertEquals("2007-07-09T14:50:14.123Z", DateTimeUtil.format(DateTimeUtil.getDate(v)));
            assertEquals(v, DateTimeUtil.getDateAsString(v, null));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
