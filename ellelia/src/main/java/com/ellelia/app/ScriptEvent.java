package com.ellelia.app;

import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.util.AppLogger;
import com.ellelia.util.QStringTokenizer;
import com.ellelia.util.QuoteMismatchException;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Action that can be executed from a script.
 *
 */
public class ScriptEvent extends ActionEvent {
    protected String args;
    protected TestGroup group;
    protected Test test;
    /**
     * Null until abort is called; it serves as both the aborted flag and the reason.
     */
    String aborted = null;
    /**
     * Constructor
     * @param source the source
     * @param str the script command line
     */
    public ScriptEvent(Object source,String str) {
        this(source,str,null,null);
    }

    /**
     * Constructor with test group, test.
     * @param source the source
     * @param str the script command line
     */
    public ScriptEvent(Object source,String str,TestGroup grp,Test tst) {
        // The action command is always empty; the script text is kept in args instead.
        super(source,ActionEvent.ACTION_PERFORMED,"");

        args = str;

        group = grp;
        test = tst;
    }

    /**
     * args
     * @return the command line string we were created with
     */
    public String getArgs()
    {
        return args;
    }

    /**
     * group
     * @return the group
     */
    public TestGroup getGroup()
    {
        return group;
    }

    /**
     * test
     * @return the Test
     */
    public Test getTest()
    {
        return test;
    }

    /**
     * getArgList
     * @return the Strings in the input string
     */
    public Vector<String> getArgList() {
        // Returns null rather than an empty list when the quotes in args do not match.
        try {
            Vector<String> v = new Vector<String>();

            QStringTokenizer scanner = new QStringTokenizer(args);
                while (scanner.hasMoreTokens()) {
                    v.addElement(scanner.nextToken());
                }

            return v;
        } catch (QuoteMismatchException ex) {
            return null;
        }
    }

    /**
     * Record a message to indicate that the requested action could not be
     * completed.  A non-null message is shown to the user.
     * @param message the message.  If null, we use "Command Failed."
     */
    public void abort(String message) {
        // A null message records the default text without showing it; any other message is shown
        // to the user first.
        if (message == null) {
            message = AppConstants.get("command.failed");
        } else {
            AppLogger.showMessage(message);
        }

        // A later call replaces the recorded reason.
        aborted = message;
    }

    /**
     * ask if this command was aborted (which implies failure)
     * @return true if it was
     */
    public boolean aborted() {
        // True once a non-null reason has been recorded.
        if (aborted != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * the message summarizing the reason why the command was aborted.
     * @return the String
     */
    public String getReason() {
        return aborted;
    }
}
