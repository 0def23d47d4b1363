package com.ellelia.tool;

import com.ellelia.grs.GRSUtil;
import com.ellelia.reporting.StandardReportLogger;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * Tool jobs: a command line tool on files, a .urls list, logged results and tool references.
 */
public class ToolJobsTest extends TestCase {

    private static File file(String text) throws IOException {
        return file(text, ".txt");
    }

    private static File file(String text, String suffix) throws IOException {
        File file = File.createTempFile("tool", suffix);
        Writer w = new FileWriter(file);
        w.write(text);
        w.close();
        return file;
    }

    private static CommandLineTool sizeCheck() {
        CommandLineTool tool = new CommandLineTool("size check");
        tool.setCommandLine(new String[] { "test", "-s", "%F" });
        tool.setExitValueMeansSuccess(true);
        return tool;
    }

    public void testCommandLineToolPassFail() throws Exception {
        assertFalse(ToolUtil.apply(sizeCheck(), new FileUsable(file(""))));
        assertTrue(ToolUtil.apply(sizeCheck(), new FileUsable(file("data"))));
    }

    public void testCommandLineToolWithMuchErrorOutputFinishes() throws Exception {
        CommandLineTool tool = new CommandLineTool("noisy");
        // timeout ends a stuck child after 10 seconds, with status 124
        tool.setCommandLine(new String[] { "timeout", "10", "sh", "-c", "head -c 200000 /dev/zero >&2" });
        tool.setExitValueMeansSuccess(true);
        assertTrue(ToolUtil.apply(tool, new FileUsable(file(""))));
    }

    public void testUrlsFile() throws Exception {
        File list = file("http://127.0.0.1:8080/a\nhttp://127.0.0.1:8080/a\nhttp://localhost:8080/b,joe,secret\n", ".urls");
        Vector<URLUsable> urls = URLFileLoader.getUrlUsables(list.getAbsolutePath());
        assertEquals(2, urls.size());
        assertNull(urls.get(0).getUsername());
        assertEquals("joe", urls.get(1).getUsername());
        assertEquals("secret", urls.get(1).getPassword());
    }

    public void testRepeatedLineWithCredentialsIsReadOnce() throws Exception {
        File list = file("http://localhost:8080/b,joe,secret\nhttp://localhost:8080/b,joe,secret\n", ".urls");
        assertEquals(1, URLFileLoader.getUrlUsables(list.getAbsolutePath()).size());
    }

    public void testResultLogging() throws Exception {
        StringWriter out = new StringWriter();
        TestGroup group = new StandardReportLogger(out).beginGroup("run");
        CommandLineTool tool = sizeCheck();
        Test test = GRSUtil.beginTest(group, tool, null, "case", null);
        FileUsable usable = new FileUsable(file(""));
        boolean ok = ToolUtil.apply(tool, usable, null, test, 1, TopBatchContext.create(tool, usable, false, test));
        test.end(ok);
        GRSUtil.beginMessage(test, "size", "file is empty", 0, 1, "check");
        group.end();
        String xml = out.toString();
        assertTrue(xml, xml.contains("<test name=\"case\" status=\"failed\" tool_name=\"size check\""));
        assertTrue(xml, xml.contains("message=\"file is empty\""));
    }

    public void testReferenceForwardsToTool() throws Exception {
        CommandLineTool tool = sizeCheck();
        ToolReference reference = new ToolReference(tool);
        assertSame(tool, reference.getTool());
        assertEquals(tool.isUsingDataSource(), reference.isUsingDataSource());
        assertFalse(ToolUtil.apply(reference, new FileUsable(file(""))));
    }

    public void testEmptiedDirectoryIsRelisted() throws Exception {
        File dir = File.createTempFile("tool", "");
        dir.delete();
        dir.mkdir();
        File child = new File(dir, "a.txt");
        child.createNewFile();
        DirCache cache = new DirCache(dir);
        assertEquals(1, cache.getChildCount());
        child.delete();
        cache.refresh(true);
        assertEquals(0, cache.getChildCount());
        assertEquals(-1, cache.getIndexOfChild(cache));
        dir.delete();
    }

    public void testCloneKeepsOwnDataSource() throws Exception {
        CommandLineTool tool = sizeCheck();
        tool.setDataSourceName("first");
        Tool copy = (Tool) tool.clone();
        copy.setDataSourceName("second");
        assertEquals("first", tool.getDataSourceName());
    }
}
