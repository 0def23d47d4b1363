package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * Extend this class instead of JDialog, and you get the use of only one little
 * method ('close') which by default does the right things to dispose of this
 * frame. Sub-classes can override the 'close' method to do something more, if
 * they wish, but they should still call this method.
 */
public class PlainDialog extends JDialog {
	/** Create an empty PlainDialog */
	public PlainDialog() {
		// These constructors need App.getApp().getConsole() available when the dialog is built.
		super(App.getApp().getConsole());
	}

	/** Create a PlainDialog owned by the Frame f. */
	public PlainDialog(Frame f) {
		super(f);
	}

	public PlainDialog(String title, boolean modal) {
		super(App.getApp().getConsole(), title, modal);
	}

	public PlainDialog(String title) {
		super(App.getApp().getConsole(), title);
	}

	public PlainDialog(String title, String help) {
		this(App.getApp().getConsole(), title, help, false);
	}

	public PlainDialog(Frame f, String title, boolean modal) {
		super(f, title, modal);
	}

	public PlainDialog(Frame f, String title) {
		super(f, title);
	}

	public PlainDialog(Frame f, String title, String help) {
		this(f, title, help, false);
	}

	public PlainDialog(Frame f, String title, String help, boolean modal) {
		super(f, title, modal);
		if (help != null) {
			App.enableHelp(getRootPane(), help);
		}
	}

	/**
	 * This calculates an optimal window size, sets the geometry depending on
	 * this size, centers the dialog on the screen, and shows the dialog.
	 */
	protected void doit() {
		// Order matters: pack sets the preferred size, which is then clamped, adjusted by
		// setGeometry and centered before showing; a modal dialog blocks in setVisible.
		pack();
		reduceSize();
		setGeometry();
		App.centerDialog(this);
		setVisible(true);
	}

	private void reduceSize() {
		// Leaves at least 100 pixels of screen free per axis: on a 1920x1080 screen the dialog is
		// at most 1820x980.
		int offset = 100;

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int sw = screen.width;
		int sh = screen.height;
		int w = getSize().width;
		int h = getSize().height;

		if (w > sw - offset) {
			w = sw - offset;
		}
		if (h > sh - offset) {
			h = sh - offset;
		}

		setSize(new Dimension(w, h));
	}

	/**
	 * In sub-classes, override this to set the geometry of the window after
	 * it's packed, but before it's centered on and popped up on-screen.
	 */
	public void setGeometry() {}

	/**
	 * Close this dialog.
	 */
	public void close() {
		setVisible(false);
		dispose();

		// Revalidates the console after disposal, so close requires a console.
		Console console = App.getApp().getConsole();
		console.validate();
	}
}
