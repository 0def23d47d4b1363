package com.ellelia.util;

import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

public class DateUtilTest extends TestCase {

    public void testParseAndRange() throws Exception {
        Date d = DateUtil.parse("2024-12-31");
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
        assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
        assertTrue(DateUtil.isWithinRange("2024-01-01", "2025-01-01", "2024-12-31"));
        assertFalse(DateUtil.isWithinRange("2024-01-01", "2024-06-01", "2024-12-31"));
    }
}
