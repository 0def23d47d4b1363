package com.ellelia.util;

import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import junit.framework.TestCase;

public class LoggingTest extends TestCase {

    public void testExceptionRecordAndBundleTexts() {
        final Vector<LogRecord> records = new Vector<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                records.add(r);
            }
            public void flush() {
            }
            public void close() {
            }
        };
        java.util.logging.Logger.getLogger(SimpleLogger.class.getName()).addHandler(handler);
        try {
            AppLogger.setLogger(SimpleLogger.SIMPLE_LOGGER);
            Exception e = new Exception("boom");
            AppLogger.logException(e);
            assertSame(e, records.get(0).getThrown());
            assertEquals("Custom", UtilConstants.get("custom"));
            assertNull(UtilConstants.get("no.such.key"));
            assertEquals(2, records.size());
        } finally {
            java.util.logging.Logger.getLogger(SimpleLogger.class.getName()).removeHandler(handler);
        }
    }
}
