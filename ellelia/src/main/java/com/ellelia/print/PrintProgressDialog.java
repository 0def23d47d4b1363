/*
 * Modal progress dialog with a message label and a stop button. attachWorker enables stop and
 * stores the thread that stop will interrupt; until one is attached, stop does nothing. update
 * shows the zero-based page index as a one-based number, so 0 displays as page 1.
 */
package com.ellelia.print;

import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.ModalDialog;
import com.ellelia.util.AppLogger;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* This dialog is used to show the Printing Progress.
*
*/
public class PrintProgressDialog extends ModalDialog {

	private static final String NL_CENTER = "Center";
	private static final String NL_SOUTH = "South";

	private static final String STR_PRINTING = GuiConstants.get("printing");

	JButton cancel;
	JLabel label;

	Thread worker;

	public void attachWorker(Thread worker) {
		cancel.setEnabled(true);
		this.worker = worker;
	}

	public PrintProgressDialog() {
		super(STR_PRINTING);
		initDialog();
	}
	
	public PrintProgressDialog(Dialog d) {
		super(d, STR_PRINTING);
		initDialog();
	}

	private void initDialog() {
		worker = null;
		JPanel p = new JPanel();
		label = new JLabel(GuiConstants.get("init.please.wait"));
		p.add(label);
		getContentPane().add(p, NL_CENTER);

		cancel = new JButton(GuiConstants.get("stop"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (worker != null) {
					try {
						// Interrupting only sets the flag; the worker must check it, as
						// PrintTable.drawPage does for each row.
						worker.interrupt();
					}
					catch (Exception e) {
						AppLogger.logException(e);
					}
				}
			}
		});
		JPanel cancelPanel = new JPanel();
		cancelPanel.add(cancel);
		getContentPane().add(cancelPanel, NL_SOUTH);
		doit();
	}
	
	public void update(int ct) {
		label.setText(GuiConstants.get("printing.page", new Object[]{String.valueOf(ct+1)}));
	}

}
