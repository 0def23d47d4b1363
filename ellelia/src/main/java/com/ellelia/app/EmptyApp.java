/*
 * Supplies a minimal App for command-line runs, with no preferences, preferences file, icon or
 * console. Posted messages are printed to standard output.
 */
package com.ellelia.app;

import com.ellelia.gui.Console;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Message;

import java.awt.Image;

/**
 * Basic App instance that does the minimal to allow running from the command line.
 */
public class EmptyApp extends App {
    private static final String NL_EMPTY_APP = "EmptyApp";
    private static final String NL_BODY = "body";

    /**
     * Logging of exceptions is switched on, since there is no console to show them in.
     */
    public EmptyApp() {
        loggingExceptions = true;
    }

    public String getName() {
        return NL_EMPTY_APP;
    }

    public void clear() {
    }

    public Preferences getPreferences() {
        return null;
    }

    public BaseLocation getPreferencesFile() {
        return null;
    }

    public Image getAppIcon() {
        return null;
    }

    public Console getConsole() {
        return null;
    }

    /**
     * Prints the message's "body" entry; if the lookup returns null, println writes "null".
     */
    public void post(Message message) {
        System.out.println(message.lookup(NL_BODY));
    }

    public void releaseLicenseServerLicense() {
    }
}
