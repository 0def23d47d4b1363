package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;

/**
   Manages viewing of a dynamic, updated load test results console.
   By putting this window in a result window manager and updating the
   contents of the load test results console, results can be viewed
   dynamically for the load test.
*/
public class LoadTestWindow extends ResultWindow {
    protected static final String STR_TITLE = 
	GuiConstants.get("load.test.progress");
    protected JComponent contents;
    protected Runnable stopSequence;
  
    public LoadTestWindow(JComponent contents, Runnable stopSequence) {
	super(STR_TITLE);
	this.contents = contents;
	this.stopSequence = stopSequence;
    }
  
    public JComponent getComponent() {
	return contents;
    }
  
    /**
     * Nothing to clear; the contents component is updated elsewhere.
     */
    public void clear() {
    }
  
    public void write(Writer out) throws IOException {
	// No file associated with this
    }
  
    public String getText() {
	return null;
    }
  
    public void lockAndLoad() {
	App app = App.getApp();
	if (app.isLocked()) {
	    Runnable r = new Runnable() {
		    // The synchronized flag makes stopSequence start at most once, even if the interrupt
		    // action fires repeatedly.
		    boolean interrupted = false;
		    public synchronized void run() {
			if (!interrupted) {
			    interrupted = true;
			    // The stop sequence runs on its own thread, so the interrupting caller does not
			    // wait for it.
			    Thread t = new Thread() {
				    public void run() {
					stopSequence.run();
				    }
				};
			    t.start();
			}
		    }
		};
	    app.getLock().addInterruptAction(r);
	} else {
	    AppLogger.firewall("App not locked!");
	}
	final Console console = app.getConsole();
	ResultWindowManager rwm = console.getResultWindowManager();
	if (rwm != null) {
	    rwm.addWindow(STR_TITLE, this);
	    SwingUtil.invokeSoonest(new Runnable() {
		    public void run() {
			console.showResults(LoadTestWindow.this);
		    }
		});
	}
    }
}
