/*
 * Runs a tool over its input on a worker thread after choosing the input, unwrapping or wrapping
 * it, and picking a silent or an interactive run. The doActionPerformed entry points move work off
 * the event dispatch thread and build the input from script arguments or the event's item. They
 * then call the apply chain. apply fills in missing input from the app's selection or default and
 * checks acceptance. It then either runs the batch itself with test-group logging or hands off to
 * doApply, which sends it to goBatch or goItem. Both run paths take the app's tool lock and
 * release it, with the top batch context, in a finally block; the static askIterate, showOutput
 * and maximumBatch settings are read by every run.
 */
package com.ellelia.gui;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.app.ScriptEvent;
import com.ellelia.app.ToolLock;
import com.ellelia.data.DataSourceException;
import com.ellelia.grs.GRSUtil;
import com.ellelia.net.URLUtil;
import com.ellelia.reporting.GRTLoggerException;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchUsableGroupProvider;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.FileCache;
import com.ellelia.tool.PrepareContext;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolInputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUsableEvent;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.tool.URLUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.Util;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Charged with firing up tools on batches.
 * Intended to be run from a dedicated thread and _not_ from the swing thread
 */
public class BatchExecutor {
    /**
     * Script arguments starting with one of these prefixes become URLUsable inputs instead of
     * FileCache inputs.
     */
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String FTP_PREFIX = "ftp://";

    /**
     * These are the values for askIterate. They are consulted only for an unwrapped batch with
     * nested items that was not picked as the app default.
     */
    public static final int ALWAYS_ITERATE = 0;
    public static final int NEVER_ITERATE  = 1;
    public static final int ASK            = 2;
    /**
     * The default, ALWAYS_ITERATE, matches none of the branches in apply, so the caller's iterate
     * flag is kept unchanged.
     */
    public static int askIterate = ALWAYS_ITERATE;

    /**
     * Decides whether the SHOW_OUTPUT bit is added to the output mode. It is shared by all runs
     * and changed through setShowOutput.
     */
    private static boolean showOutput = true;

    /**
     * Only static members exist, so no instance is ever made.
     */
    private BatchExecutor() {}

    /**
     * Passed to BatchContext.setLimit, but only on the silent path. The default of -1 is forwarded
     * as is.
     */
    public static int maximumBatch=-1;

    /**
     * Uses the app context and reaches the full apply with fwd and iterate both true.
     */
    public static boolean apply(Tool tool, Usable input) throws InterruptedException {
        return apply(tool,input,App.getAppContext());
    }

    public static boolean apply(Tool tool, Usable input, Context cx)
        throws InterruptedException
    {
        return apply(tool,input,true,cx);
    }

    /**
     * The caller's iterate is kept, but fwd is always passed as true.
     */
    public static boolean apply(Tool tool, Usable input, boolean iterate, Context cx)
        throws InterruptedException
    {
        return apply(tool,input,true,iterate,cx);
    }

    /**
     * Batch inputs are judged by Tool.accepts, and every other input, null included, by
     * acceptsDrop with a null first argument.
     */
    public static boolean toolAccepts(Tool tool, Usable input) {
        if (input instanceof BatchUsable && !tool.accepts((BatchUsable)input)) {
            return false;
        }
        // if input is not a batch usable (such as a ToolUsable),
        // use the Tool.acceptsDrop method
        if (!(input instanceof BatchUsable) && !tool.acceptsDrop(null, input)) {
            return false;
        }
        return true;
    }

    public static boolean apply(Tool tool, Usable input, boolean fwd, boolean iterate, Context cx)
        throws InterruptedException
    {
        return apply(tool, input, fwd, iterate, cx, null, null, false);
    }

    public static boolean apply(Tool tool, Usable input, boolean fwd, boolean iterate, Context cx, TestGroup g, Test t, boolean silent)
        throws InterruptedException
    {
        return apply(tool, input, fwd, iterate, cx, g, t, silent, false);
    }

    /**
     * Returns false when the tool is not ready, the input is rejected, a URL is inaccessible or
     * the user cancels the input provider. Otherwise it returns the outcome of the silent run or
     * of doApply. InterruptedException from the silent run is rethrown after cleanup.
     */
    public static boolean apply(Tool tool, Usable input, boolean fwd, boolean iterate, Context cx, TestGroup gr, Test t, boolean silent, boolean fromScript)
        throws InterruptedException
    {
        // The whole tool run happens inside this call and can block, so it is kept off the event
        // dispatch thread.
        SwingUtil.assertNotSwingThread();

        if (!tool.isReady()) {
            AppLogger.showMessage(tool.getName() + " " + GuiConstants.get("is.not.ready"));
            return false;
        }

        App app = App.getApp();
        Console console = app.getConsole();

        boolean success = true;
        // dfit marks input taken from the app's default usable rather than an explicit selection.
        // Such input skips the recursion prompt and, on the interactive path, triggers a
        // confirmation in goBatch.
        boolean dfit = false;
        // Without a console there is nothing to interact with, so the run is forced silent.
        if (silent || console == null) {
            silent = true;
        }
        Usable sel;
        // A tool that ignores arguments runs on null input and skips the acceptance, URL and
        // wrapping steps.
        if (tool.ignoreArguments()) {
            input = null;
        } else if (input instanceof AssortedBatch) {
            AssortedBatch ab = (AssortedBatch)input;
            // An empty AssortedBatch gets the current selection or else the default. If that is
            // neither a BatchUsable nor a ToolUsable, the batch stays empty.
            if (ab.size() == 0) {
                // empty assorted batch
                // we assume that it's been created to run specially on the current selection
                boolean dflt = false;
                sel = app.getSelectedUsable();
                if (sel == null) {
                    sel = app.getDefaultUsable();
                    dflt = true;
                }
                if (sel instanceof BatchUsable) {
                    ab.add((BatchUsable)sel);
                    dfit = dflt;
                } else if (sel instanceof ToolUsable) {
                    ab.add((ToolUsable)sel);
                    dfit = dflt;
                }
            }
            // The AssortedBatch branch never calls toolAccepts, so no does-not-apply dialog is
            // shown for it.
            input = ToolUtil.parseUsableIfNecessary(ab);
        } else {
            if (input == null) {
                sel = app.getSelectedUsable();
                if (sel == null) {
                    sel = app.getDefaultUsable();
                    if (sel != null) {
                        dfit = true;
                    }
                }
                input = sel;
            }
            input = ToolUtil.parseUsableIfNecessary(input);
            boolean accept = toolAccepts(tool, input);
            // The tool's input provider is asked only when nothing was chosen or the default was
            // used, the input was rejected, and the run is not silent.
            if (((input == null) || dfit) && !accept && !silent) {
                // only if there's a GUI visible
                if (App.getAppConsole() != null) {
                    ToolInputProvider tip = tool.getInputProvider();
                    if (tip != null) {
                        // nothing acceptable was selected, so let the tool ask for its input
                        input = tip.getInput(tool);
                        // A null from the provider means the user cancelled, so apply stops with
                        // false.
                        if (input == null) {
                            return false;
                        } else {
                            input = ToolUtil.parseUsableIfNecessary(input);
                            accept = toolAccepts(tool, input);
                        }
                    }
                }
            }

            // The URL is validated before acceptance, so an inaccessible URL is reported even if
            // the tool would also reject it.
            if (input instanceof URLUsable) {
                URLUsable uu = (URLUsable)input;
                String urlString = uu.getURL();
                if (!URLUtil.validateURL(urlString, true)) {
                    AppLogger.showMessage(GuiConstants.get("inaccessible.url", new Object[] {urlString}), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }

            if (!accept) {
                showDoesNotApplyDialog(tool, input);
                return false;
            }

            // If a ToolUsable wraps a batch then make it raw
            if(input instanceof BatchUsable || !(input instanceof ToolUsable) ||
                    !(((ToolUsable)input).getSpecific() instanceof BatchUsable)) {
                // The empty statement leaves the input as is. Only a ToolUsable whose specific
                // object is a BatchUsable reaches the else branch, where it is replaced by that
                // batch so the batch handling below applies to it.
                ;
            } else {
                input = (Usable)((ToolUsable)input).getSpecific();
            }

            // Check if the tool wants the batch wrapped
            if (input instanceof BatchUsable) {
                // Wrapping wins over the iterate choices. A batch that is flat, or that was picked
                // by default, keeps the caller's iterate value.
                if (tool.wrapBatchUsable((BatchUsable)input)) {
                    input = new BatchWrapper((BatchUsable)input);
                } else if (dfit || !((BatchUsable)input).hasNestedItems()) {
                    // no action
                } else if (askIterate == ASK && console != null) {
                    // ask if they want to iterate
                    iterate = JOptionPane.showConfirmDialog(console,
                        GuiConstants.get("want.to.process.recursively", new Object[] {input.toString()}),
                        GuiConstants.get("process.recursively"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
                } else if (askIterate == NEVER_ITERATE) {
                    // don't iterate
                    iterate = false;
                }
            }
        }

        // A silent tool forces the silent path even when a console exists.
        if (tool.isSilent()) {
            silent = true;
        }
        // The silent path first turns the input into one BatchUsable. Single items and null go
        // into a SingleBatch, and a BatchWrapper is unwrapped when the tool would not wrap its
        // batch. Any other type throws.
        if (silent) {
            BatchUsable batch;
            if (input instanceof BatchUsable) {
                batch = (BatchUsable)input;
            } else if (input instanceof BatchWrapper && !tool.wrapBatchUsable(((BatchWrapper)input).getBatch())) {
                // This one could be unwrapped.
                batch = ((BatchWrapper)input).getBatch();
            } else if (input instanceof ToolUsable) {
                batch = new SingleBatch((ToolUsable)input);
            } else if (input == null) {
                batch = new SingleBatch(null);
            } else {
                throw new UnreachableCodeException();
            }
            Test gt=null;
            TestGroup g=null;
            BatchContext b=null;
            TopBatchContext top=null;
            try {
                TestGroup localGroup=null;
                Test localTest = null;
                boolean makeTestCasesForToolUsables = false;
                // A caller-supplied group takes precedence, and analysis_type is set only if it is
                // absent. Otherwise an autoLog tool begins its own group g, which the finally
                // block ends.
                if(gr!=null) {
                    localGroup=gr;
                    if (localGroup.getAttribute("analysis_type")==null) {
                        localGroup.setAttribute("analysis_type", tool.getAnalysisType());
                    }
                } else if(tool.autoLog()) {
                    // Set attributes and  begin the test group
                    g=GRSUtil.beginGroup(tool.getGroupName(batch));
                    if(g!=null) {
                        tool.setAttributes(g);
                        localGroup=g;
                    }
                }
                // With a group but no caller test, a wrapTest tool gets one test for the whole
                // batch, gt, ended below. Any other tool gets per-item test cases through the
                // monitor's group.
                if(localGroup!=null) {
                    localTest=t;
                    if(t==null) {
                        if(tool.wrapTest()) {
                            gt=localGroup.beginTest(ToolUtil.getTestName(batch));
                            localTest=gt;
                        } else {
                            makeTestCasesForToolUsables=true;
                        }
                    }
                }
                LockWatcher watcher = app.getLockWatcher(tool.getName());
                Lock lock = new ToolLock(tool, watcher);
                app.lock(lock);
                // The top context receives the caller's test t, not localTest, so a test begun
                // here is not passed to it.
                top = TopBatchContext.create(tool,input,iterate,t);
                // CREATE_OUTPUT is always set; SHOW_OUTPUT is added when forwarding with output shown.
                int outputMode = Tool.CREATE_OUTPUT;
                if (fwd && showOutput)
                    outputMode |= Tool.SHOW_OUTPUT;
                // Begin the batch
                b = tool.beginBatch(batch,iterate,outputMode, cx, localTest, top);
                b.setLimit(maximumBatch);
                ToolMonitor wm = new ToolMonitor(null,tool,batch);
                if(makeTestCasesForToolUsables) {
                    wm.setGroup(localGroup);
                } else {
                    //calculate items, set attributes
                    int count = ToolUtil.countAppliedUsables(tool, batch, iterate, outputMode, cx, top);
                    if(localTest!=null) {
                        localTest.setAttribute("testcase_count", Math.max(count,1));
                    }
                }
                // A failed iteration clears success, but endBatch in the finally block decides the
                // final value.
                boolean iterSuccess=batch.iterate(wm, b, cx);
                if(!iterSuccess) {
                    success=false;
                }
            } catch(DataSourceException dse) {
                // Data-source errors are shown to the user and other exceptions only logged.
                // Neither is rethrown, so endBatch decides success; interruption is rethrown after
                // the finally block runs.
                AppLogger.showMessage(GuiConstants.get("error.with.data.source") + Util.getMessage(dse),0);
            } catch(InterruptedException e) {
                throw e;
            } catch(Exception e) {
                AppLogger.logException(e);
            } finally {
                // May only output if we began.
                if (b!=null) {
                    // If beginBatch never returned a context, the run counts as failed and
                    // endBatch is not called.
                    success=tool.endBatch(b,cx,success);
                } else {
                    success=false;
                }
                tool.setIsCanceled(false); //Tool's state regarding process killing needs to be reset
                // The cleanup order is test, then group, then top context, then the app lock.
                if(gt!=null) {
                    gt.end(success);
                }
                if(g!=null) {
                    try {
                        g.end();
                    } catch(GRTLoggerException grle) {
                        AppLogger.logException(grle);
                    }
                }
                if(top!=null) {
                    top.unlock();
                }
                app.unlock(); // ToolLock
            }
        } else { // not silent
            // Script-started runs always pass dfit as false, so goBatch shows no default-input
            // confirmation and doApply does not force iteration.
            success=doApply(tool, input, iterate, cx, fwd, fromScript ? false : dfit);
        }
        return success;
    }

    /**
     * The message is built from localized parts. Null data gives "tool: " plus the no-objects
     * text. Otherwise the quoted tool name is followed by "does not apply to selected", then the
     * items word for batches or the file word for other inputs. "or any of" is added for nested
     * batches, and the dot text ends the message.
     */
    public static String getDoesNotApplyMessage(String tool, Usable data) {
        StringBuffer message = new StringBuffer();
        if (data == null) {
            message.append(tool+": ");
            message.append(GuiConstants.get("no.objects.to.work.on"));
        } else {
            message.append("\""+tool+"\" ");
            message.append(GuiConstants.get("does.not")+" ");
            message.append(GuiConstants.get("apply.to.selected")+" ");
            if (data instanceof BatchUsable) {
                message.append(GuiConstants.get("items"));
            } else {
                message.append(GuiConstants.get("file"));
            }
            if (data instanceof BatchUsable && ((BatchUsable)data).hasNestedItems()) {
                message.append(" "+GuiConstants.get("or.any.of"));
            }
            message.append(GuiConstants.get("dot"));
        }
        return message.toString();
    }

    static void showDoesNotApplyDialog(Tool tool, Usable data) {
        AppLogger.showMessage(getDoesNotApplyMessage(tool.getName(), data), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * A null source is reported and replaced by the tool, so the event gets a non-null source.
     */
    public static void doActionPerformed(final Tool tool, Object source, Usable selectedUsable) {
        if (source == null) {
            AppLogger.firewall("Null source");
            source = tool;
        }
        doActionPerformed(tool, new ToolUsableEvent(source, selectedUsable));
    }

    /**
     * A new action is refused while the app holds a lock, meaning another run is active. Calls
     * from the event dispatch thread start a new thread; any other caller runs inline.
     */
    public static void doActionPerformed(final Tool tool, final ActionEvent event) {
        if (App.getApp().isLocked()) {
            AppLogger.firewall("Starting new action with lock in place!");
            AppLogger.showMessage(GuiConstants.get("wait.for.the.current.task"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (SwingUtil.isEventDispatchThread()) {
            new Thread() {
                public void run() {
                    _doActionPerformed(tool, event);
                }
            }.start();
        } else {
            _doActionPerformed(tool, event);
        }
    }

    /**
     * Script arguments become one AssortedBatch: tool switches are added as arguments,
     * URL-prefixed strings as URLUsable, and the rest as FileCache. A malformed URL is logged and
     * skipped.
     */
    private static void _doActionPerformed(Tool tool, ActionEvent event) {
        Usable item = null;
        if (event instanceof ScriptEvent) {
            ScriptEvent script = (ScriptEvent)event;
            Vector v = script.getArgList();
            // A null or empty argument list leaves item null, so apply falls back to the selection
            // or default.
            if (v != null && v.size() != 0) {
                AssortedBatch batch = new AssortedBatch();
                for (Iterator it = v.iterator(); it.hasNext(); ) {
                    String s = (String)it.next();
                    if (tool.isSwitch(s)) {
                        batch.addArg(s);
                    } else if (s.startsWith(HTTP_PREFIX) || s.startsWith(HTTPS_PREFIX) || s.startsWith(FTP_PREFIX)){
                        try {
                            batch.add(new URLUsable(new URL(s)));
                        } catch (MalformedURLException ex) {
                            AppLogger.logException(ex);
                        }
                    } else {
                        batch.add(new FileCache(s));
                    }
                }
                item = batch;
            }
            // this came from a script with its own test group & test
            TestGroup group = script.getGroup();
            Test test = script.getTest();
            try {
                // With a visible console the run is forwarded and not silent. Without one it is
                // unforwarded and silent, and it always uses the script's group and test.
                if (App.showAppConsole()) {
                    apply(tool, item, true, true, App.getAppContext(), group, test, false, true);
                } else {
                    apply(tool, item, false, true, App.getAppContext(), group, test, true, true);
                }
            } catch (InterruptedException e) {
                // An interruption aborts the script unless it has already been aborted.
                if (!script.aborted()) {
                    script.abort(GuiConstants.get("interrupted"));
                }
            }
            return;
        }

        // Non-script events supply their item only through ToolUsableEvent; otherwise item stays
        // null.
        if (event instanceof ToolUsableEvent) {
            item = ((ToolUsableEvent)event).getItem();
        }

        try {
            PrepareContext pc = new PrepareContext(item);
            // tool.prepare() may ask the user for information needed to be able to run the tool
            if (tool.prepare(pc)) {
                apply(tool,pc.getItem());
            }
        } catch (InterruptedException e) {
            Thread.interrupted(); // clear the interrupted flag
            //stopped by user
        }
    }

    /**
     * Returns false on interruption, on any exception, or when the input is neither a batch, a
     * ToolUsable nor null. Interruption is reported to the watcher and not rethrown.
     */
    private static boolean doApply(Tool tool, Usable usable, boolean iterate, Context cx, boolean fwd, boolean dfit) {
        App app = App.getApp();

        // Default-chosen input is always processed recursively, so a false iterate is reported and
        // overridden.
        if (dfit && !iterate) {
            // this should not be allowed here
            AppLogger.firewall("");
            iterate = true;
        }

        String name = tool.getName();
        LockWatcher watcher = app.getLockWatcher(name);
        Lock lock = new ToolLock(tool,watcher);
        app.lock(lock);
        // Out here so that finally can unlock if needed.
        TopBatchContext top = null;
        try {
            top = TopBatchContext.create(tool,usable, iterate,null);
            top.setToNewPosition();
            boolean success = false;
            if (usable instanceof BatchUsable) {
                success = goBatch(watcher,tool,(BatchUsable)usable, top, iterate, cx, fwd, dfit);
            } else if (usable == null || usable instanceof ToolUsable) {
                // Null input reaches goItem as a null ToolUsable, so the tool runs on a
                // SingleBatch holding null.
                success = goItem(watcher, tool, (ToolUsable)usable, top, cx, fwd);
            } else {
                AppLogger.firewall(Util.debugString(usable));
            }
            return success;
        } catch (InterruptedException e) {
            watcher.showMessage("\n" + name + " "+GuiConstants.get("stopped.by.user"));
            return false;
        } catch (Exception e) {
            AppLogger.logException(e);
            // Falls back to the exception's string form when it has no message.
            if (e.getMessage() != null) {
                watcher.showMessage(GuiConstants.get("task.interrupted.due.to.exception")+": "+ e.getMessage());
            } else {
                watcher.showMessage(GuiConstants.get("task.interrupted.due.to.exception")+": "+ e);
            }
            return false;
        } finally {
            if(top!=null) {
                top.unlock();
            }
            app.unlock(); //ToolLock
        }
    }


    /**
     * applies the Tool to a single item
     * @param watcher listens for updates (by task)
     * @param tool the Tool being applied
     * @param item the item to apply it to
     * @param top the top batch context
     * @param cx the Context
     * @return true if the tool reported success for all its items
     */
    private static boolean goItem(LockWatcher watcher, Tool tool, ToolUsable item, TopBatchContext top, Context cx, boolean fwd) throws InterruptedException {
        boolean isSuccess=true;
        // The watcher is updated only for a real item.
        if (watcher != null && item != null) {
            watcher.update(item);
        }
        int outputMode = Tool.CREATE_OUTPUT;
        if (fwd && showOutput)
            outputMode |= Tool.SHOW_OUTPUT;
        TestGroup g=null;
        BatchContext b=null;
        try {
            // Each single-item run gets its own test group, named after the item.
            g = GRSUtil.beginGroup(ToolUtil.getTestName(item));
            // the single item is wrapped in a simple batch
            BatchUsable batch = new SingleBatch(item);
            // Recursion is off and no test is passed, because the batch holds exactly one item.
            b = tool.beginBatch(batch, false, outputMode, cx, null, top);
            ToolMonitor wm = new ToolMonitor(watcher,tool,batch);
            // The item's result becomes the proposed success that endBatch may override.
            boolean result = ToolUtil.isSuccess(wm, item, b, cx);
            result=tool.endBatch(b,cx,result);
            // show elapsed time and test results
            watcher.summarize(tool, b, result);
            if(!result) {
                isSuccess=false;
            }
        } finally {
            tool.setIsCanceled(false);//Tool's state regarding process killing needs to be reset
            // The group is completed in the finally block even if the run throws. Tool attributes
            // and the context's GRS data are written only at this point.
            if(g!=null) {
                tool.setAttributes(g);
                if(b!=null)
                    b.writeGRS(g);
                GRSUtil.endTestGroup(g);
            }
        }
        return isSuccess;
    }

    /**
     * Apply the Tool to a BatchUsable.
     * @param watcher Listens for updates (by task)
     * @param tool the tool being applied
     * @param batch the batch to apply it to
     * @param top the top batch context
     * @param iterate whether to process the batch recursively
     * @param cx the context
     * @return true if the tool succeeds for all its items
     */
    private static boolean goBatch(LockWatcher watcher, Tool tool, BatchUsable batch, TopBatchContext top, boolean iterate, Context cx, boolean fwd, boolean dfit) throws InterruptedException {
        boolean isSuccess = true;
        int outputMode = Tool.CREATE_OUTPUT;
        if (fwd && showOutput)
            outputMode |= Tool.SHOW_OUTPUT;
        // Items are counted before any confirmation, so a batch that applies to 0 items is
        // rejected without asking.
        int ct = ToolUtil.countAppliedUsables(tool, batch, iterate, outputMode, cx, top);
        // The singular label is used only when the count is exactly 1.
        watcher.setMaximum((ct==1? GuiConstants.get("item"):GuiConstants.get("items") ), ct);

        if (ct == 0) {
            showDoesNotApplyDialog(tool, batch);
            return false;
        } else if(dfit) {
            // Tool was applied to the default batch - confirm before running it.
            StringBuffer msg=new StringBuffer();
            msg.append(GuiConstants.get("want.to.run.tool", new Object[] {tool.getName()}));
            boolean spew=true;
            if(batch instanceof BatchUsableGroupProvider) {
                BatchUsableGroupProvider gp=(BatchUsableGroupProvider)batch;
                if(gp.isGroup()) {
                    int size=gp.getGroupSize();
                    String name=gp.getGroupName(size!=1);
                    spew=false;
                    msg.append(" ");
                    msg.append(GuiConstants.get("on")+" ");
                    msg.append(size+" ");
                    msg.append(name+", ");
                    msg.append(GuiConstants.get("containing")+" ");
                    msg.append(ct+" ");
                    msg.append(gp.getChildrenName(ct!=1));
                }
            }
            if(spew) {
                msg.append(" ");
                msg.append(GuiConstants.get("on")+" ");
                msg.append(ct+" ");
                msg.append(ct==1? GuiConstants.get("item"):GuiConstants.get("items"));
            }
            msg.append("?");
            if(JOptionPane.showConfirmDialog(App.getAppConsole(),
                    msg.toString(),
                    GuiConstants.get("run.tests"),
                    JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION) {
                // Declining returns false before any group or batch is begun; doApply still
                // releases the lock.
                return false;
            }
        }

        try {
            BatchContext b=null;
            TestGroup g=null;
            boolean result=false;
            try {
                Test localTest=null;
                boolean makeTestCasesForToolUsables=false;
                // Begin the test group
                g=GRSUtil.beginGroup(tool.getGroupName(batch));
                // fwd is not consulted here: SHOW_OUTPUT is added whenever output is shown.
                int outMode = Tool.CREATE_OUTPUT;
                if (showOutput)
                    outMode |= Tool.SHOW_OUTPUT;
                b = tool.beginBatch(batch, iterate, outMode, cx, localTest, top);
                ToolMonitor wm = new ToolMonitor(watcher,tool,batch);
                if(makeTestCasesForToolUsables) {
                    wm.setGroup(g);
                }
                result=batch.iterate(wm, b, cx);
            } finally {
                if (b!=null) {
                    // endBatch has the final say on the result, and a batch that never began
                    // counts as failed.
                    result=tool.endBatch(b, cx, result);
                } else {
                    result=false;
                }
                if(!result) {
                    isSuccess=false;
                }
                tool.setIsCanceled(false); //Tool's state regarding process killing needs to be reset
                if(g!=null) {
                    tool.setAttributes(g);
                    if(b!=null)
                        b.writeGRS(g);
                    GRSUtil.endTestGroup(g);
                }
            }
            // show elapsed time and test results, if we started successfully
            if (b != null)
                watcher.summarize(tool, b, result);
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.logException(e);
        }
        return isSuccess;
    }

    /**
     * Changes the shared setting for every later run in this class.
     */
    public static void setShowOutput(boolean sshow) {
        showOutput = sshow;
    }
}
