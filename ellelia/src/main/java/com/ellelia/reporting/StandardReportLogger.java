package com.ellelia.reporting;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Keeps test results as groups, tests and messages, and writes each top-level group as XML to the
 * writer given at construction when the group ends. Registered with App.addAppFeature, it receives
 * the results of Tool runs.
 */
public class StandardReportLogger {
    private final Writer out;
    private long start;

    public StandardReportLogger(Writer out) {
        this.out = out;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public TestGroup beginGroup(String name) {
        return new TestGroup(this, null, name);
    }

    void write(TestGroup group) throws GRTLoggerException {
        StringBuffer text = new StringBuffer();
        text.append("<results start=\"").append(start).append("\">\n");
        group.write(text);
        text.append("</results>\n");
        try {
            out.write(text.toString());
            out.flush();
        } catch (IOException e) {
            throw new GRTLoggerException(e.getMessage(), e);
        }
    }

    static void appendAttributes(StringBuffer out, Map<String, String> attributes) {
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            out.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue()))
                .append('"');
        }
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '&': result.append("&amp;"); break;
                case '"': result.append("&quot;"); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }
}
