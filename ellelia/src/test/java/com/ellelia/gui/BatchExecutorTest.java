package com.ellelia.gui;

import java.io.File;
import java.io.StringWriter;
import java.util.Vector;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.app.HostApp;
import com.ellelia.reporting.StandardReportLogger;
import com.ellelia.reporting.Test;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.CommandLineTool;
import com.ellelia.tool.FileCache;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.ToolUsable;

import junit.framework.TestCase;

public class BatchExecutorTest extends TestCase {

    /** A tool that only notes what it was run on and whether the app was locked meanwhile. */
    static class RecordingTool extends CommandLineTool {
        Vector<String> seen = new Vector<String>();
        boolean locked;
        RecordingTool() { super("Recorder"); }
        public boolean ignoreArguments() { return false; }
        protected Object applyTool(ToolUsable usable, BatchContext batch, Context context) {
            seen.add(String.valueOf(usable));
            locked = App.getApp().isLocked();
            return null;
        }
    }

    /** A tool whose beginBatch fails. */
    static class FailingTool extends CommandLineTool {
        boolean noArgs;
        FailingTool(boolean noArgs) { super("Failing"); this.noArgs = noArgs; }
        public boolean ignoreArguments() { return noArgs; }
        public BatchContext beginBatch(BatchUsable u, boolean r, int f, Context c, Test t, BatchContext p) {
            throw new IllegalStateException("no batch");
        }
    }

    protected void tearDown() {
        App.setApp(null);
    }

    public void testScriptCommandRunsTheToolOnEachInputUnderTheLock() throws Exception {
        HostApp app = new HostApp();
        RecordingTool tool = new RecordingTool();
        ToolAction action = new ToolAction(tool);
        action.putValue("Command", "record");
        app.addAction("tools", action);
        File a = File.createTempFile("first", ".txt"), b = File.createTempFile("second", ".txt");
        assertTrue(app.execute("record " + a + " " + b));
        assertEquals(tool.seen.toString(), 2, tool.seen.size());
        assertTrue(tool.seen.get(0).contains(a.getName()));
        assertTrue(tool.seen.get(1).contains(b.getName()));
        assertTrue(tool.locked);
        assertFalse(app.isLocked());
        a.delete();
        b.delete();
    }

    /** Opens a console and returns the report the run's test groups are written to. */
    private static StringWriter reportLog() {
        new HostApp().openConsole();
        StringWriter out = new StringWriter();
        App.addAppFeature(new StandardReportLogger(out));
        return out;
    }

    public void testSingleItemRunEndsTheTestGroupWhenBeginBatchFails() throws Exception {
        StringWriter out = reportLog();
        assertFalse(BatchExecutor.apply(new FailingTool(true), null, true, false, null));
        assertTrue(out.toString(), out.toString().contains("<group"));
    }

    public void testBatchRunEndsTheTestGroupWhenBeginBatchFails() throws Exception {
        StringWriter out = reportLog();
        File a = File.createTempFile("first", ".txt");
        assertFalse(BatchExecutor.apply(new FailingTool(false), new AssortedBatch(new Object[] {new FileCache(a.getPath())}), true, false, null));
        assertTrue(out.toString(), out.toString().contains("<group"));
        a.delete();
    }
}
