package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * A JDialog, not modal by default, that imitates modality by disabling its parent window. The
 * parent is re-enabled on window closing, dispose, or setVisible(false).
 */
public class ModalDialog extends JDialog {

	private Window parent;
	private WindowAdapter defaultAdapter;
	
	public ModalDialog() { this(App.getAppConsole()); }
	public ModalDialog(Frame f) {
		super(f);
		parent = f;
		_mdinit();
	}
	
	public ModalDialog(String title) { this(App.getAppConsole(), title, null); }
	public ModalDialog(String title, String help) { this(App.getAppConsole(), title, help); }

	public ModalDialog(Dialog d, String title) { this(d, title, null); }
	public ModalDialog(Frame f, String title) { this(f, title, null); }

	public ModalDialog(Dialog d, String title, String help) {
		super(d, title);
		parent = d;
		if(help!=null) {
			App.enableHelp(getRootPane(), help);
		}
		_mdinit();
	}

	public ModalDialog(Frame f, String title, String help) {
		super(f, title);
		parent = f;
		if(help!=null) {
			App.enableHelp(getRootPane(), help);
		}
		_mdinit();
	}

	/**
	 * disables the parent and re-enables it
	 * when this dialog's window is closed
	 */
	protected void _mdinit() {
		// A null parent, for example from ModalDialog(Frame) with null, skips both the disabling
		// and the closing listener.
		if(parent != null) {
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
		Console console = App.getAppConsole();
		// The console, if any, is brought forward before dispose so focus returns to it.
		if (console != null) {
			console.toFront();
			console.requestFocus();
		}
		dispose();
	}

    public void dispose() {
		// Re-enables the parent even if clearDefaultWindowListener removed the closing listener.
		if(parent != null) {
			parent.setEnabled(true);
		}
		super.dispose();
		System.gc();
    }
    
	/**
	 * display dialog after packing it
	 */
	protected void doit() {
		pack();
		adjustSize();
		App.centerDialog(this);
		setVisible(true);
	}

	/**
	 * Hook called after sizing and before centering. Subclasses may resize here.
	 */
	protected void adjustSize() { }
        
	/** 
	 * display dialog after packing it,
	 * ensuring minimum width and height
	 * prior to displaying it on the screen
	 * @param minWidth minimum width to ensure (in pixels)
	 * @param minHeight minimum height to ensure (in pixels)
	 */
	protected void doit(int minWidth, int minHeight) {
		pack();
		Dimension d = new Dimension();
		// getSize(d) fills d with the packed size. Packed 300x120 with minimum 400x100 gives
		// 400x120.
		getSize(d);
		if(d.width<minWidth) {
			d.width = minWidth;
		}
		if(d.height<minHeight) {
			d.height = minHeight;
		}
		setSize(d);
		adjustSize();

		App.centerDialog(this);
		setVisible(true);
	}

	public void setVisible(boolean flagVisible) {
		// A modal dialog blocks its parent itself, and setVisible(true) does not return until it
		// is hidden, so enable toggling is skipped.
		if(isModal()) {
			super.setVisible(flagVisible);
		} else {
			// The parent is re-enabled before the dialog hides and disabled only after it shows.
			if(flagVisible==false && parent != null) {
				parent.setEnabled(true);
			}  
			super.setVisible(flagVisible);
			if(flagVisible==true && parent != null) {
				parent.setEnabled(false);
			}
		}
	}
}
