/*
 * A modal-style editor for the code text of a BasicCodeAttachment, owned by the application
 * console and titled from WizardConstants. While the dialog is up the console is disabled, and
 * Cancel, OK and closing the window each re-enable it. The text area is prefilled from the
 * attachment, and only OK copies the edited text back and calls update. The dialog opens next to
 * the mouse event when one is given, otherwise centred on the console.
 */
package wizard.code.gui;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.DialogUtil;
import com.ellelia.swing.ClipboardUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import wizard.WizardConstants;
import wizard.code.BasicCodeAttachment;
import wizard.rule.gui.RuleViewer;

public class BasicCodeDialog extends JDialog {
	private static final String NL_SOUTH = /*NOI18N*/"South"/*NOI18N*/;
	private static final String NL_CENTER = /*NOI18N*/"Center"/*NOI18N*/;
	protected BasicCodeAttachment cc;
	protected JTextArea code;
	protected RuleViewer ruleViewer;

	public BasicCodeDialog(MouseEvent mouse, BasicCodeAttachment _cc, RuleViewer viewer) {
		super(App.getAppConsole(), WizardConstants.get("modify.code"));

		// The console may be null, and each re-enable path below repeats the same null check, so a
		// missing console never stops the dialog from opening or closing.
		Console console = App.getAppConsole();
		if (console != null) {
			console.setEnabled(false);
		}
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Console console = App.getAppConsole();
				if (console != null) {
					console.setEnabled(true);
				}
			}
		});

		cc = _cc;
		ruleViewer = viewer;
		code = new JTextArea(cc.getCode());
		ClipboardUtil.addMenu(code);
		// A text area built from a string starts with 0 rows and 0 columns, so these minimums give
		// even a one-line snippet a 4 by 40 area.
		if (code.getRows() < 4) code.setRows(4);
		if (code.getColumns() < 40) code.setColumns(40);

		JScrollPane scroll = new JScrollPane(code);
		getContentPane().add(NL_CENTER, scroll);

		JPanel  panel = new JPanel();

		JButton b = new JButton(WizardConstants.get("ok"));
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Console console = App.getAppConsole();
				if (console != null) {
					console.setEnabled(true);
				}
				// The edited text is written back only here, and setCode runs before update so the
				// update sees the new code.
				cc.setCode(code.getText());
				cc.update();
				setVisible(false);
				dispose();
			}
		});
		panel.add(b);

		b = new JButton(WizardConstants.get("cancel"));
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Console console = App.getAppConsole();
				if (console != null) {
					console.setEnabled(true);
				}
				setVisible(false);
				dispose();
			}
		});
		panel.add(b);

		b = new JButton(WizardConstants.get("help"));
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				throw new Error(WizardConstants.get("help.NYI"));
			}
		});
		panel.add(b);

		getContentPane().add(NL_SOUTH, panel);

		// Packing first fixes the dialog's size, which both positioning helpers need to place it.
		pack();
		if (mouse == null) {
			DialogUtil.centerDialog(App.getApp().getConsole(), this);
		} else {
			DialogUtil.positionDialog(mouse, this);
		}
	}
}
