package com.ellelia.reporting;

import java.util.Vector;

/**
 * A group of tests and nested groups. Ending a top-level group writes it through its logger.
 */
public class TestGroup extends AttributeHolder {
    private final StandardReportLogger logger;
    private final TestGroup parent;
    private final String name;
    private final Vector<Object> children = new Vector<Object>();

    TestGroup(StandardReportLogger logger, TestGroup parent, String name) {
        this.logger = logger;
        this.parent = parent;
        this.name = name;
    }

    public Test beginTest(String testName) {
        Test result = new Test(this, testName);
        children.add(result);
        return result;
    }

    public TestGroup beginGroup(String groupName) {
        TestGroup result = new TestGroup(logger, this, groupName);
        children.add(result);
        return result;
    }

    public void end() throws GRTLoggerException {
        if (parent == null) {
            logger.write(this);
        }
    }

    void write(StringBuffer out) {
        out.append("<group name=\"").append(StandardReportLogger.escape(name)).append('"');
        StandardReportLogger.appendAttributes(out, attributes);
        out.append(">\n");
        for (Object child : children) {
            if (child instanceof Test) {
                ((Test) child).write(out);
            } else {
                ((TestGroup) child).write(out);
            }
        }
        out.append("</group>\n");
    }
}
