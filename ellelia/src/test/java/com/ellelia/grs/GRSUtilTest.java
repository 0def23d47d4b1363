package com.ellelia.grs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.Arrays;

import junit.framework.TestCase;

import com.ellelia.reporting.StandardReportLogger;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.TestMessage;
import com.ellelia.tool.CommandLineTool;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

/**
 * Result logging through the GRS facade, and requirement IDs.
 */
public class GRSUtilTest extends TestCase {

    public void testResultLogging() throws Exception {
        StringWriter out = new StringWriter();
        TestGroup group = GRSUtil.beginGroup(new StandardReportLogger(out), "checks");
        Test test = GRSUtil.beginTest(group, new CommandLineTool("checker"), "/src/a.java", "a.java", null);
        TestMessage msg = GRSUtil.beginMessage(test, "unused import", "java.util.List", 3, 1, "style");
        GRSUtil.setProperty(msg, "rule", "UI-1");
        GRSUtil.beginMessage(test, "ID-1", Arrays.asList("PR-7", "PR-9").iterator());
        GRSUtil.endTestGroup(group);
        String xml = out.toString();
        assertTrue(xml, xml.contains("tool_name=\"checker\""));
        assertTrue(xml, xml.contains("Path=\"/src/a.java\""));
        assertTrue(xml, xml.contains("testcase_name=\"a.java\""));
        assertTrue(xml, xml.contains("<property name=\"rule\" value=\"UI-1\"/>"));
        assertTrue(xml, xml.contains("PR0=\"PR-7\" PR1=\"PR-9\""));
    }

    public void testRequirementIds() throws Exception {
        RequirementProperty pr = new RequirementProperty("PR-1", "http://h/1", RequirementProperty.TYPE_PR);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        pr.writeOn(out);
        out.flush();
        assertEquals(pr, RequirementProperty.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        StringWriter xml = new StringWriter();
        pr.writeXML(xml);
        assertEquals("<ID url=\"http://h/1\">PR-1</ID>", xml.toString());
    }
}
