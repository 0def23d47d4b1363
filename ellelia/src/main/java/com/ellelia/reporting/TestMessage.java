package com.ellelia.reporting;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One message of a test, with attributes and properties.
 */
public class TestMessage {
    final Map<String, String> attributes = new LinkedHashMap<String, String>();
    final Map<String, String> properties = new LinkedHashMap<String, String>();

    TestMessage() {
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    void write(StringBuffer out) {
        out.append("<message");
        StandardReportLogger.appendAttributes(out, attributes);
        out.append(">\n");
        for (Map.Entry<String, String> e : properties.entrySet()) {
            out.append("<property name=\"").append(StandardReportLogger.escape(e.getKey()))
                .append("\" value=\"").append(StandardReportLogger.escape(e.getValue()))
                .append("\"/>\n");
        }
        out.append("</message>\n");
    }
}
