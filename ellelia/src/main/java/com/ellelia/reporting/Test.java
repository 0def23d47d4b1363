package com.ellelia.reporting;

import java.util.Vector;

/**
 * One test of a group: its attributes, its messages and how it ended (passed, failed or aborted).
 */
public class Test extends AttributeHolder {
    private final TestGroup group;
    private final String name;
    private final Vector<TestMessage> messages = new Vector<TestMessage>();
    private String status;

    Test(TestGroup group, String name) {
        this.group = group;
        this.name = name;
    }

    public TestGroup getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public void end(boolean success) {
        status = success ? "passed" : "failed";
    }

    public void abort() {
        status = "aborted";
    }

    public TestMessage beginMessage(String description, int line, String message, int errorType,
        String category)
    {
        TestMessage result = beginMessage(description, message, errorType, category);
        result.setAttribute("line", String.valueOf(line));
        return result;
    }

    public TestMessage beginMessage(String description, String message, int errorType,
        String category)
    {
        TestMessage result = beginMessage(errorType, null);
        result.setAttribute("description", description);
        result.setAttribute("message", message);
        result.setAttribute("category", category);
        return result;
    }

    public TestMessage beginMessage(int errorType, String uniqueId) {
        TestMessage result = new TestMessage();
        result.setAttribute("error_type", String.valueOf(errorType));
        if (uniqueId != null) {
            result.setAttribute("unique_id", uniqueId);
        }
        messages.add(result);
        return result;
    }

    void write(StringBuffer out) {
        out.append("<test name=\"").append(StandardReportLogger.escape(name)).append('"');
        if (status != null) {
            out.append(" status=\"").append(status).append('"');
        }
        StandardReportLogger.appendAttributes(out, attributes);
        out.append(">\n");
        for (TestMessage message : messages) {
            message.write(out);
        }
        out.append("</test>\n");
    }
}
