package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
Dialogs that block the parent by default.  
This dialog blocks the parent frame so that clicks in the parent frame
are ignored.  
<br>
The default behavior 
(for example, from the constructor
ModalDialog18(Frame f), public ModalDialog18(Frame f, String title),
and public ModalDialog18(Frame f, String title, String help)
<br>blocks events targeted for the parent frame while the dialog is visible 
<p>
<blockquote>
<b> ModalDialog18.override == true</b>
</blockquote>
<p>
turns this blocking off, which can be handy for setting a global option
about whether dialogs should block by default, or not.
**/
public class ModalDialog18 extends JDialog {

	private Window parent;
	private WindowAdapter defaultAdapter;
	
	/**
	 * The parent is App.getApp().getConsole(), unlike ModalDialog, which uses App.getAppConsole().
	 */
	public ModalDialog18() { this(App.getApp().getConsole()); }
	public ModalDialog18(Frame f) {
		super(f);
		parent = f;
		_mdinit();
	}
	
	public ModalDialog18(String title) { this(App.getApp().getConsole(), title, null); }
	public ModalDialog18(String title, String help) { this(App.getApp().getConsole(), title, help); }

	public ModalDialog18(Frame f, String title) { this(f, title, null); }

	public ModalDialog18(Frame f, String title, String help) {
		super(f, title);
		parent = f;
		if(help!=null) {
			App.enableHelp(getRootPane(), help);
		}
		_mdinit();
	}

	/**
	 * Global flag. It is read at construction, in dispose and on every setVisible call, not
	 * captured per dialog. Flipping it while a dialog is open changes which enable calls run.
	 */
	public static boolean override = false;

	/**
	 * disables the parent and re-enables it
	 * when this dialog's window is closed
	 */
	protected void _mdinit() {
		// No null check here: parent must be non-null unless override is true, or setEnabled
		// throws NullPointerException.
		if(!override) {
			parent.setEnabled(false);
			defaultAdapter = new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					parent.setEnabled(true);
				}
			};
			addWindowListener(defaultAdapter);		
		}
	}
	
	/**
	 * removes the default behavior of
	 * re-enabling the parent when the
	 * dialog's window is closed
	 */
	protected void clearDefaultWindowListener() {
		if(defaultAdapter != null) {
			removeWindowListener(defaultAdapter);
			defaultAdapter = null;
		}
	}

	public void close() {
		Console console = App.getApp().getConsole();
		console.toFront();
		console.requestFocus();
		dispose();
	}

    public void dispose() {
		// When override is true the parent was never disabled, so it is left untouched.
		if(!override) {
			parent.setEnabled(true);
		}
		super.dispose();
		System.gc();
    }
    
	/**
	 * display dialog after packing it
	 */
	protected void doit() {
		// Unlike ModalDialog, there is no adjustSize hook between pack and centering.
		pack();
		App.centerDialog(this);
		setVisible(true);
	}
        
	/** 
	 * display dialog after packing it,
	 * ensuring minimum width and height
	 * prior to displaying it on the screen
	 * @param minWidth minimum width to ensure (in pixels)
	 * @param minHeight minimum height to ensure (in pixels)
	 */
	protected void doit(int minWidth, int minHeight) {
		pack();
		// getSize() returns a new Dimension, which is raised to the minimums and passed back to
		// setSize.
		Dimension d = getSize();
		if(d.width<minWidth) {
			d.width = minWidth;
		}
		if(d.height<minHeight) {
			d.height = minHeight;
		}
		setSize(d);
		App.centerDialog(this);
		setVisible(true);
	}

	public void setVisible(boolean flagVisible) {
		// Override makes the dialog behave like a modal one here: it is shown or hidden without
		// touching the parent.
		if(isModal() || override) {
			super.setVisible(flagVisible);
		} else {
			if(flagVisible==false) {
				parent.setEnabled(true);
			}  
			super.setVisible(flagVisible);
			if(flagVisible==true) {
				parent.setEnabled(false);
			}
		}
	}
}
