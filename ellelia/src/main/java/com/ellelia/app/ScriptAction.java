/*
 * On an action event, runs each stored command string through the App in order, stopping at the
 * first one that App.execute reports as failed.
 */
package com.ellelia.app;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;

public class ScriptAction extends AbstractAction
{
    /**
     * The App is fetched once, when the action is constructed.
     */
    App app = App.getApp();
    Vector commands = new Vector();

    public void actionPerformed(ActionEvent evt)
    {
        Enumeration enumeration = commands.elements();
        while (enumeration.hasMoreElements()) {
            String cmd = (String) enumeration.nextElement();
            if (!app.execute(cmd)) {
                break;
            }
        }
    }
}
