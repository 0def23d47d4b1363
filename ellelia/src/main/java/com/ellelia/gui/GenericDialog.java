package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Dialog with OK handling inherited from OkDialog and an optional Cancel button. Add and Delete
 * buttons are created only on request, and subclasses must place them.
 */
public abstract class GenericDialog extends OkDialog {
	/**
	 * The label is looked up once, when the class loads.
	 */
	protected static final String STR_CANCEL = GuiConstants.get("cancel");

	/**
	 * These stay null until initAddButton or initDeleteButton is called.
	 */
	protected JButton addButton, deleteButton;

	/**
	 * Constructs dialog with default owner frame.
	 */
	public GenericDialog() {
		// The application console frame becomes the owner.
		this(App.getAppConsole());
	}

	/**
	 * Constructs dialog with default owner frame and given title.
	 * @param title		dialog title
	 */
	public GenericDialog(String title) {
		this(App.getAppConsole(), title);
	}

	/**
	 * Constructs dialog with given frame as owner.
	 * @param f		owner frame
	 */
	public GenericDialog(Frame f) {
		this(f, null);
	}

	/**
	 * Constructs dialog with given frame as owner and given title.
	 * @param f			owner frame
	 * @param title		dialog title
	 */
	public GenericDialog(Frame f, String title) {
		this(f, title, true);
	}

	/**
	 * Constructs dialog with given owner frame and title; optionally adds
	 * a cancel button.
	 * @param f			owner frame
	 * @param title		dialog title
	 * @param hasCancel	if true, a cancel button is added
	 */
	public GenericDialog(Frame f, String title, boolean hasCancel) {
		super(f, title);

		// Add 'Cancel' button
		if (hasCancel) {
			JButton cancelButton = new JButton(STR_CANCEL);
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onCancel();
				}
			});
			buttonPanel.add(cancelButton);
		}
	}

	/**
	 * Creates the Add button and sets handler of its actionPerformed
	 * to dialog's onAdd() method. Calls and placement must be done by subclass.
	 * @param name		label of this button
	 */
	protected void initAddButton(String name) {
		addButton = new JButton(name);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAdd();
			}
		});
	}

	/**
	 * Creates the Delete button and sets handler of its actionPerformed
	 * to dialog's onDelete() method. Calls and placement must be done by subclass.
	 * @param name		label of this button
	 */
	protected void initDeleteButton(String name) {
		deleteButton = new JButton(name);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onDelete();
			}
		});
	}

	/**
	 * Applies the choice made in this dialog, if any.
	 * Abstract: must be reimplemented in subclass.
	 */
	protected abstract void apply();

	/**
	 * Performs "actionPerformed" for "&Add" button.
	 * Abstract: must be reimplemented in subclass.
	 */
	protected abstract void onAdd();

	/**
	 * Performs "actionPerformed" for "&Delete" button.
	 * Abstract: must be reimplemented in subclass.
	 */
	protected abstract void onDelete();

	/**
	 * Handles the Cancel action by closing the dialog without applying.
	 */
	protected void onCancel() {
		close();
	}

	/**
	 * Calls apply() to use this dialog's choice, if any, and closes the dialog.
	 * Redefines "OK" event handler in OkDialog super class.
	 */
	protected void onOk() {
		// apply runs before close. If apply throws, close is never reached and the dialog stays
		// open.
		apply();

		close();
	}

	/**
	 * Adjusts dialog to default size.
	 */
	protected void adjustSize() {
		// Fixed size of 650 x 650 pixels, regardless of content.
		setSize(650, 650);
	}

	/**
	 * Calls onCancel() or onOk() depending on which key is pressed.
	 */
	public void keyPressed(KeyEvent e) {
		// A key event has one key code, so at most one of Escape (cancel) or Enter (OK) is
		// handled.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			onCancel();
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			onOk();
	}
}
