/*
 * Builds an HTMLData from the node stream that the HTMLReader superclass yields through getNext().
 * Each node is linked into one chain with setNext and then visited. The visits thread per-kind
 * chains: begin anchors per lowercase tag, texts, comments and specials. They also keep a stack of
 * open begin anchors, whose top becomes the parent of each newly created node. The
 * useSocketTimeouts flag chooses between parsing on the caller's thread and parsing on a daemon
 * thread that the caller watches with the TelnetConnection timeout. Afterwards, include directives
 * can be resolved by parsing the named files and splicing their nodes into the chain.
 */
package com.ellelia.html;

import com.ellelia.api.html.Attribute;
import com.ellelia.file.FileUtil;
import com.ellelia.net.TelnetConnection;
import com.ellelia.net.URLUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.EncodedReader;
import com.ellelia.util.FileLineMessage;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.WrappedIOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class HTMLDataReader extends HTMLReader implements HTMLVisitor, HTMLConstants
{
    private static final String NL_FILE = "file="; //$NON-NLS-1$
    private static final String NL_VIRTUAL = "virtual="; //$NON-NLS-1$
    private static final String NL_PAGE = "page="; //$NON-NLS-1$
    private static final String NL_UNEXPECTED_TYPE = "Unexpected type: "; //$NON-NLS-1$
    /**
     * Prefixes that getNodeIncludeType matches against the start of a node body, and the parameter
     * names read from it.
     */
    private static final String NL_INCLUDE = "<!--#include"; //$NON-NLS-1$
    private static final String NL_INCLUDE2 = "include"; //$NON-NLS-1$
    private static final String NL_JSP_INCLUDE = "<jsp:include"; //$NON-NLS-1$

    private static final String STR_CANNOT_PROCESS = HTMLLocalizationConstants.get("cannot.process"); //$NON-NLS-1$


    private static final String STR_CANNOT_PROCESS2 = HTMLLocalizationConstants.get("cannot.process"); //$NON-NLS-1$
    private static final String STR_MELRIRIX_CANNOT = HTMLLocalizationConstants.get("melririx.cannot"); //$NON-NLS-1$
    private static final String STR_TIMEOUT_PARSING = HTMLLocalizationConstants.get("timeout.parsing"); //$NON-NLS-1$

    /**
     * When true, parsing runs on the caller's thread through original__parse, with no progress
     * watchdog and no merging of adjacent text nodes.
     */
    public static boolean useSocketTimeouts = false;

    public static final int NO_INCLUDES = 0;
    public static final int REQUIRE_INCLUDES = 1;
    public static final int OPTIONAL_INCLUDES = 2;

    /**
     * Global include policy. NO_INCLUDES skips resolution. REQUIRE_INCLUDES turns any unresolved
     * include into an IncludeException. OPTIONAL_INCLUDES reports the problem and keeps parsing.
     */
    public static int processIncludes = NO_INCLUDES;

    //
    //  comment types used for defining include statements
    //
    private static final int NON_INCLUDE = 0;
    /**
     * Classification returned by getNodeIncludeType. It selects which parameter (file=, virtual=
     * or page=) names the included file.
     */
    private static final int INCLUDE_COMMENT = 1;
    private static final int INCLUDE_DIRECTIVE_JSP = 2;
    private static final int INCLUDE_JSP = 3;

    /**
     * First begin anchor seen for each lowercase tag name; it is handed to HTMLData as the head of
     * each per-tag chain.
     */
    Map<String, BeginAnchor> tops;

    /**
     * Most recent begin anchor per lowercase tag, so the next one with that tag can be appended
     * with nextSimilar.
     */
    Map<String, BeginAnchor> ends;

    /**
     * Head and tail pairs: each head is set by the first node of its kind, and the matching tail
     * is where the next one is appended.
     */
    HTMLText topText;

    HTMLText lastText;

    HTMLComment firstComment;

    HTMLComment lastComment;

    HTMLSpecial topSpecial;

    HTMLSpecial lastSpecial;

    /**
     * Set by subclasses while pairing end tags, and copied onto the result with setHasOverlaps.
     */
    boolean foundOverlaps;

    // parser thread state
    HTMLNode node;

    /**
     * Kept as fields rather than locals so the ParserThread can build the chain and the waiting
     * thread can read it after the worker ends.
     */
    HTMLNode top;

    HTMLNode prev;

    /**
     * Number of nodes the worker has read since the last wait started. __parse resets it to zero
     * before each join, so a value still at zero afterwards means no progress was made.
     */
    int ct;

    protected HTMLDataReader(MessageStrategy ms)
    {
        super(ms);
    }

    /**
     * Appends to the per-tag chain. For example, with two <p> tags, tops keeps the first, the
     * first's nextSimilar gets the second, and ends then holds the second.
     */
    public void visit(BeginAnchor begin)
    {
        String tag = begin.getTag().toLowerCase();
        BeginAnchor b = ends.get(tag);
        if (b != null) {
            b.nextSimilar(begin);
        } else {
            tops.put(tag, begin);
        }
        ends.put(tag, begin);
        push(begin);
    }

    public void visit(EndAnchor end)
    {
        pop(end);
    }

    public void visit(HTMLComment comment)
    {
        if (firstComment == null) {
            firstComment = comment;
        } else {
            lastComment.nextSimilar(comment);
        }
        lastComment = comment;
    }

    public void visit(HTMLText text)
    {
        if (topText == null) {
            topText = text;
        } else {
            lastText.nextSimilar(text);
        }
        lastText = text;
    }

    public void visit(HTMLSpecial special)
    {
        if (topSpecial == null) {
            topSpecial = special;
        } else {
            lastSpecial.nextSpecial(special);
        }
        lastSpecial = special;
    }

    /**
     * Copies the buffer into a String; every do* factory goes through this hook.
     */
    protected String myCVT(StringBuffer sb)
    {
        return sb.substring(0);
    }

    /**
     * Stack of open, non-self-closing begin anchors; its top is the parent given to each node
     * created by the factories.
     */
    Stack<BeginAnchor> context = new Stack<BeginAnchor>();

    protected BeginAnchor currParent()
    {
        if (context.isEmpty()) {
            return null;
        }
        return context.peek();
    }

    /**
     * Self-closing tags never receive an end tag to pop them, so they are kept off the stack.
     */
    protected void push(BeginAnchor b)
    {
        if (! b.isSelfClosing()) {
            context.push(b);
        }
    }

    /**
     * Truncates the stack at the matched begin anchor, removing it and anything opened after it
     * and left unclosed. For example, with [html, body, div, span], an end tag paired with div
     * calls setSize(2) and leaves [html, body]. If the end tag is unpaired, or its begin is not on
     * the stack, nothing changes.
     */
    protected void pop(EndAnchor end)
    {
        if (end.getBegin() != null) {
            int i = context.lastIndexOf(end.getBegin());
            if (i >= 0) {
                context.setSize(i);
            }
        }
    }

    /**
     * Parent is the open anchor at the moment the token is read, before the node itself is
     * visited.
     */
    protected HTMLNode doText(StringBuffer sb, int startLine, int startCol)
    {
        return new HTMLText(currParent(), myCVT(sb), startLine, startCol);
    }

    protected HTMLNode doBeginAnchor(StringBuffer sb, int startLine, int startCol)
    {
        return new BeginAnchor(currParent(), myCVT(sb), startLine, startCol);
    }

    protected HTMLNode doEndAnchor(StringBuffer sb, int startLine, int startCol)
    {
        return new EndAnchor(currParent(), myCVT(sb), startLine, startCol);
    }

    protected HTMLNode doComment(StringBuffer sb, int startLine, int startCol)
    {
        return new HTMLComment(currParent(), myCVT(sb), startLine, startCol);
    }

    protected HTMLNode doScript(StringBuffer sb, int startLine, int startCol)
    {
        return new HTMLScript(currParent(), myCVT(sb), startLine, startCol);
    }

    protected HTMLNode doScriptlet(StringBuffer sb, int startLine, int startCol)
    {
        return new HTMLScriptlet(currParent(), myCVT(sb), startLine, startCol);
    }

    protected HTMLNode doStyle(StringBuffer sb, int startLine, int startCol)
    {
        return new HTMLStyle(currParent(), myCVT(sb), startLine, startCol);
    }

    /**
     * Called at the start of every parse so that subclass pairing state from an earlier document
     * is discarded.
     */
    protected abstract void init();

    HTMLData createData(HTMLNode top, HTMLText topText, HTMLSpecial topSpecial, HTMLComment firstComment,
            Map<String, BeginAnchor> tops, String encoding)
    {
        return new HTMLData(top, topText, topSpecial, firstComment, tops, type, taglibPrefixes, encoding);
    }

    protected final HTMLData _parse(Reader reader, String name)
            throws IOException, InterruptedException
    {
        return _parse(reader, name, -1);
    }

    /**
     * After setup, a non-negative initialState replaces the superclass's inSpecial mode; -1, which
     * the two-argument overload passes, keeps the default. The reader's encoding is passed through
     * to HTMLData.
     */
    protected final HTMLData _parse(Reader reader, String name, int initialState)
            throws IOException, InterruptedException
    {
        setup(reader, name);
        if (initialState != -1) {
            inSpecial = initialState;
        }
        return __parse(URLUtil.getEncoding(reader));
    }
    /**
     * Runs the node loop on a daemon worker thread and waits on it in slices of the telnet default
     * timeout. It gives up only when a whole slice passes without the worker producing a node, so
     * long documents that keep progressing are not cut off.
     */
    protected final HTMLData __parse(String encoding)
        throws IOException, InterruptedException {
        if (useSocketTimeouts) {
            return original__parse(encoding);
        }
        init();
        // Reads nodes until getNext returns null or the thread is interrupted. A text node that
        // directly follows another text node is merged into the previous node's body and is
        // neither linked nor visited. Failures are stored so the waiting thread can rethrow them.
        final class ParserThread extends Thread {
            IOException exception = null;
            public void run() {
                try {
                    do {
                        if ((node = getNext()) == null) {
                            break;
                        }
                        boolean merged = false;
                        if (top == null) {
                            top = node;
                        }
                        else if (node instanceof HTMLText && prev instanceof HTMLText) {
                            String body = prev.getBody() + node.getBody();
                            prev.setBody(body);
                            merged = true;
                        }
                        else {
                            prev.setNext(node);
                        }
                        if (! merged) {
                            prev = node;
                            // Visiting only linked nodes keeps the per-kind chains consistent with
                            // the main chain.
                            node.accept(HTMLDataReader.this);
                        }
                        // Merged text nodes count as progress too.
                        ct += 1;
                    }
                    while (! Thread.interrupted());
                }
                catch (IOException ioe) {
                    this.exception = ioe;
                }
                catch (Throwable th) {
                    AppLogger.logException(th);
                    this.exception = new WrappedIOException(th);
                }
            }
        };
        ParserThread th = null;
        try {
            foundOverlaps = false;
            tops = new Hashtable<String, BeginAnchor>();
            ends = new Hashtable<String, BeginAnchor>();
            topText = null;
            firstComment = null;
            topSpecial = null;
            this.top = null;
            this.prev = null;
            th = new ParserThread();
            th.setDaemon(true);
            th.start();
            // Each pass waits up to defaultTimeout milliseconds; a negative value becomes join(0),
            // which waits until the worker ends. The loop repeats while ct shows that at least one
            // node arrived during the slice. For example, with a 5000 ms timeout, a parse that
            // keeps yielding nodes keeps looping, while a 5 s stall ends the loop and raises a
            // timeout.
            do {
                ct = 0;
                th.join((TelnetConnection.defaultTimeout < 0) ? 0 : TelnetConnection.defaultTimeout);
                // Checked before isAlive so that a worker that died with an error is reported
                // rather than returning a partial result.
                if (th.exception != null) {
                    cleanup();
                    throw th.exception;
                }
                // Thread.interrupted clears the caller's interrupt flag, and the interrupt is
                // reported by throwing InterruptedException.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                if (! th.isAlive()) {
                    // Once isAlive is false, the worker's writes to these fields are visible here,
                    // because thread termination happens-before isAlive returns false.
                    HTMLData data = createData(top, topText, topSpecial, firstComment, tops, encoding);
                    data.setHasOverlaps(foundOverlaps);
                    cleanup();
                    return data;
                }
            }
            while (ct != 0);
            // The worker is stopped so it does not keep reading the source after the timeout is
            // reported.
            th.interrupt();
            String message = STR_TIMEOUT_PARSING + " " + currentFile; //$NON-NLS-1$
            cleanup(false);
            AppLogger.showMessage(message);
            throw new InterruptedIOException(message);
        }
        catch (InterruptedException ie) {
            if (th != null && th.isAlive()) {
                th.interrupt();
            }
            cleanup(false);
            throw ie;
        }
    }

    /**
     * Same node loop on the caller's thread, using local top and prev and no text merging.
     * Interruption is checked after each node. Non-I/O failures are logged and yield null, and
     * cleanup always runs in the finally block.
     */
    protected final HTMLData original__parse(String encoding)
            throws IOException, InterruptedException
    {
        init();
        foundOverlaps = false;
        try {
            tops = new Hashtable<String, BeginAnchor>();
            ends = new Hashtable<String, BeginAnchor>();
            HTMLNode top = null;
            HTMLNode prev = null;
            topText = null;
            firstComment = null;
            topSpecial = null;
            do {
                HTMLNode node;
                if ((node = getNext()) == null) {
                    HTMLData data = createData(top, topText, topSpecial, firstComment, tops, encoding);
                    data.setHasOverlaps(foundOverlaps);
                    return data;
                }
                if (top == null) {
                    top = node;
                }
                else {
                    prev.setNext(node);
                }
                prev = node;

                node.accept(this);
            }
            while (! Thread.interrupted());
            throw new InterruptedException();
        } catch (IOException e1) {
            throw e1;
        } catch (InterruptedException e1) {
            throw e1;
        } catch (Exception e2) {
            AppLogger.logException(e2);
            return null;
        } finally {
            cleanup();
        }
    }


    /**
     * Reads the file with the encoding from preferences. Includes are resolved only when the
     * global policy allows them and doProcessIncludes is set.
     */
    public final HTMLData parse(File file, boolean doProcessIncludes)
        throws IOException, InterruptedException
    {
        HTMLData data = _parse(FileUtil.createReader(new FileInputStream(file), true,
                PreferencesDependentUtil.getPreferencesEncoding(false)), file.getPath());
        if ((processIncludes != NO_INCLUDES) && doProcessIncludes) {
            processIncludes(this, file, data);
        }
        return data;
    }

    /**
     * Never resolves includes, whatever the global policy.
     */
    public final HTMLData parse(File file)
        throws IOException, InterruptedException
    {
        return _parse(FileUtil.createReader(new FileInputStream(file), true,
                PreferencesDependentUtil.getPreferencesEncoding(false)), file.getPath());
    }

    public final HTMLData parse(Reader reader, String name)
         throws IOException, InterruptedException
    {
        return _parse(reader, name);
    }

    public final HTMLData parse(Reader reader, String name, int initialState)
         throws IOException, InterruptedException
    {
        return _parse(reader, name, initialState);
    }

    /**
     * Include paths are resolved against the given file, so a null file disables include
     * processing.
     */
    public final HTMLData parse(Reader reader, String name, File file)
         throws IOException, InterruptedException
    {
        HTMLData data = _parse(reader, name);
        if ((processIncludes != NO_INCLUDES) && (file != null)) {
            processIncludes(this, file, data);
        }
        return data;
    }

    /**
     * Always returns the overlap-tolerant OL variant.
     */
    public static HTMLDataReader getReader(MessageStrategy ms)
    {
        return new HTMLDataReaderOL(ms);
    }


    /**
     * Under REQUIRE_INCLUDES the failure is thrown. Otherwise it is posted as a file/line message
     * to the reader's error strategy, or, when that is null, shown through AppLogger.
     */
    protected static void includeError(HTMLDataReader reader, File file, HTMLNode node) throws IncludeException
    {
        if (processIncludes == REQUIRE_INCLUDES) {
            throw new IncludeException(file, node.getLine(), STR_CANNOT_PROCESS + ' ' + node.getBody());
        }
        else if (reader.errors != null) {
            reader.errors.post(new FileLineMessage(file.toString(), node.getLine(),
                    file.toString() + ':' + node.getLine() + STR_CANNOT_PROCESS2 + ' ' + node.getBody()));
        }
        else {
            AppLogger.showMessage(file.toString() + ':' + node.getLine() + STR_CANNOT_PROCESS2 + ' ' + node.getBody());
        }


    }

    /**
     * Walks the chain while tracking prev, the last node kept before the current one. Each include
     * node whose file resolves is replaced by that file's parsed nodes, and prev becomes the last
     * inserted node. Because the replaced node keeps its own next, the walk resumes at its
     * original successor and does not rescan inserted nodes. rebuild runs only if a splice
     * happened, and the result is true only when no include failed.
     */
    protected static boolean processIncludes(HTMLDataReader reader, File currentFile, HTMLData data)
        throws InterruptedException, IOException
    {
        int nErrors = 0;
        HTMLNode prev = null;
        HTMLNode node = data.top;
        boolean dirty = false;
        while (true) {
            if (node == null) {
                if (dirty) {
                    data.rebuild();
                }
                return (nErrors == 0) ? true:false;
            }
            boolean skip = false;
            int includeType = getNodeIncludeType(node);
            if (includeType != NON_INCLUDE) {
                String file = getIncludeFileName(includeType, node);
                if (file == null) {
                    includeError(reader, currentFile, node);
                    nErrors += 1;
                } else {
                    File f = lookup(currentFile, file);
                    if (f == null) {
                        includeError(reader, currentFile, node);
                        nErrors += 1;
                    } else {
                        try {
                            // Set before the splice so that prev keeps the value returned by
                            // parseAndInline instead of the removed include node. It is reset on
                            // failure, and the node then stays in the chain.
                            skip = true;
                            String relPath = FileUtil.getRelativePath(currentFile, f);
                            prev = parseAndInline(f, reader, data, node, prev, includeType, relPath);
                            dirty = true;
                        } catch (IOException e) {
                            skip = false;
                            if (processIncludes == REQUIRE_INCLUDES) {
                                throw new IncludeException(currentFile, node.getLine(), e);
                            }
                            includeError(reader, currentFile, node);
                            nErrors += 1;
                        }
                    }
                }
            }
            if (! skip) {
                prev = node;
            }
            node = node.getNext();
        }
    }


    /*
     * to get full file name from Parameter. if no such param return null
     */
    private static String getIncludeFileName(String nodeBody, String parameterName) {
        int indexOfParameter = nodeBody.indexOf(parameterName);
        if (indexOfParameter >= 0) {
            nodeBody = nodeBody.substring(indexOfParameter + parameterName.length());
            if (nodeBody.charAt(0) == '"') {
                int x = nodeBody.indexOf('"', 1);
                if (x > 0) {
                    return nodeBody.substring(1, x);
                }
            }
            else if (nodeBody.charAt(0) == '\'') {
                int x = nodeBody.indexOf('\'', 1);
                if (x > 0) {
                    return nodeBody.substring(1, x);
                }
            }
        }
        return null;
    }
    /*
     * to find out name of included file in node
     */
    private static String getIncludeFileName(int includeType, HTMLNode node) {
        String name = null;
        String body = node.getBody();
        switch (includeType) {
        case INCLUDE_COMMENT:
            name = getIncludeFileName(body, NL_FILE);
            if (name == null) {
                name = getIncludeFileName(body, NL_VIRTUAL);
            }
            break;
        case INCLUDE_DIRECTIVE_JSP:
            name = getIncludeFileName(body, NL_FILE);
            break;
        case INCLUDE_JSP:
            name = getIncludeFileName(body, NL_PAGE);
            break;
        default:
            AppLogger.firewall(NL_UNEXPECTED_TYPE + includeType);
        }
        return name;
    }

    /*
     * Checks existing of include directive in the node
     */
    private static int getNodeIncludeType(HTMLNode node) {
        String nodeBody = node.getBody();
        if ((node instanceof HTMLComment) && (nodeBody.startsWith(NL_INCLUDE))) {
            return INCLUDE_COMMENT;
        } else if (node instanceof HTMLScriptlet && nodeBody.startsWith("<%@")) { //$NON-NLS-1$
            if (nodeBody.substring(3).trim().startsWith(NL_INCLUDE2)) {
                return INCLUDE_DIRECTIVE_JSP;
            }
        } else if (nodeBody.startsWith(NL_JSP_INCLUDE)) {
            return INCLUDE_JSP;
        }
        return NON_INCLUDE;
    }

    /*
     * to find dynamic HTML
     */
    private static boolean isDynamic(HTMLData includeData) {
        BeginAnchor ba;
        HTMLNode currentNode;
        Enumeration<HTMLNode> enumr = includeData.elements();

        switch(includeData.getType()) {
        case JSP:
            while (enumr.hasMoreElements()) {
                currentNode = enumr.nextElement();
                if (currentNode instanceof BeginAnchor) {
                    ba = (BeginAnchor)currentNode;
                    if (includeData.isJSPTag((BeginAnchor)currentNode)) {
                        return true;
                    }
                    List<Attribute> attributeList = ba.getAttributes();
                    for (Iterator<Attribute> iterator = attributeList.iterator(); iterator.hasNext();){
                        Attribute current = iterator.next();
                        String name = current.getName();
                        String value = current.getValue();
                        if ((name != null) && (includeData.isJSPAttribute(name))) {
                            return true;
                        }
                        if ((value != null) && includeData.isJSPAttribute(value)) {
                            return true;
                        }
                    }
                } else if (currentNode instanceof HTMLScriptlet) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Insert file into data
     */
    private static HTMLNode parseAndInline(File file, HTMLDataReader reader, HTMLData data, HTMLNode node, HTMLNode prev, int includeType, String relPath) throws IOException, InterruptedException {
        HTMLData sub = reader.parse(file, true);
        if ((includeType == INCLUDE_JSP) && (isDynamic(sub))) {
            throw new IncludeException(file, node.getLine(), STR_MELRIRIX_CANNOT + ' ' + file.getName());
        } else {
            sub.setInsertInfo(new IncludeFileInfo(relPath, node.getLine()));
            if (sub.top == null) {
                if (prev == null) {
                    data.top = node.getNext();
                } else {
                    prev.setNext(node.getNext());
                }
            } else {
                HTMLNode end = sub.top.getLast();
                end.setNext(node.getNext());
                if (prev == null) {
                    data.top = sub.top;
                } else {
                    prev.setNext(sub.top());
                }
                prev = end;
            }
            return prev;
        }
    }

    /**
     * Resolves the name against the including file's directory after converting '/' to the
     * platform separator. For example, base /site/a/index.shtml with inc/h.html gives
     * /site/a/inc/h.html. It returns null when that file does not exist.
     */
    static File lookup(File base, String filename)
    {
        filename = filename.replace('/', File.separatorChar);
        File file = new File(base.getParentFile(), filename);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public static HTMLData parse(String html, String encoding) throws InterruptedException
    {
        return parse(html, encoding, false);
    }

    /**
     * A null input gives null. An I/O failure is logged and also gives null. The reader has no
     * message strategy and no file, so includes are not resolved.
     */
    public static HTMLData parse(String html, String encoding, boolean xhtmlMode) throws InterruptedException
    {
        HTMLData ret = null;
        if (html != null) {
            HTMLDataReader reader = HTMLDataReader.getReader(null);
            reader.setXHTMLMode(xhtmlMode);
            try {
                ret = reader.parse(new EncodedReader(new StringReader(html), encoding), null);
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
        return ret;
    }
}
