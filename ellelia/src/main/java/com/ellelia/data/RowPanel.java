/*
 * Edits a DataSource's row selection. Two radio buttons choose all rows or a range, two integer
 * fields hold that range, and a button opens the source's options dialog. The fields show 1-based
 * row numbers, while the source and the getters use 0-based indices. The focus checks run only
 * after initRange sets a bound, and apply writes the choices back to the source.
 */
package com.ellelia.data;

import com.ellelia.gui.GradientPanel;
import com.ellelia.gui.GuiConstants;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.IntegerTextField;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

class RowPanel extends GradientPanel implements RowSpecifier {
	JRadioButton all;
	JRadioButton range;
	JLabel from;
	IntegerTextField fromField;
	JLabel to;
	IntegerTextField toField;
	private JButton loadTestOptions;
	/**
	 * Highest row number the to field may hold. The value -1 means initRange has not run, and
	 * while it stays -1 both focus checks are skipped.
	 */
	int maxRange = -1;

	private DataSource source;

	private DisableableTitledBorder rowsBorder
		 = new DisableableTitledBorder(null, GuiConstants.get("rows"), TitledBorder.LEFT, TitledBorder.TOP);

	RowPanel(final DataSource source) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBorder(rowsBorder);

		this.source = source;

		int firstRow = source.getFirstRow();
		int lastRow = source.getLastRow();
		final boolean useAll = source.getUseAllRows();

		ButtonGroup g = new ButtonGroup();
		all = new JRadioButton(GuiConstants.get("all"), useAll);
		// Final copy so the anonymous listener can read it. Both radio buttons share this
		// listener, which enables the range widgets whenever all is not selected.
		final JRadioButton but = all;
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setRangeEnabled(!but.isSelected());
			}
		};
		all.addActionListener(l);
		g.add(all);
		add(all);

		range = new JRadioButton(GuiConstants.get("range"), !useAll);
		range.addActionListener(l);
		g.add(range);
		add(range);

		from = new JLabel(GuiConstants.get("from"));
		add(from);

		fromField = new IntegerTextField();
		fromField.setColumns(5);
		// Only a valid stored range fills the fields; for example, firstRow 0 and lastRow 9 show 1
		// and 10.
		if (firstRow > -1 && lastRow >= firstRow) {
			int i = firstRow + 1;
			fromField.setText(i);
		}
		fromField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent event) {
				if (maxRange == -1)
					return;
				// A start of 0 or less, or one above the to value, falls back to row 1.
				if (fromField.getInt() <= 0 || fromField.getInt() > toField.getInt())
					fromField.setText(1);
			}
		});
		add(fromField);

		to = new JLabel(GuiConstants.get("to"));
		add(to);

		toField = new IntegerTextField();
		toField.setColumns(5);
		toField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent event) {
				if (maxRange == -1)
					return;
				// An end above maxRange or below the start is replaced by maxRange.
				if (toField.getInt() > maxRange || toField.getInt() < fromField.getInt())
					toField.setText(maxRange);
			}
		});
		if (lastRow > -1 && lastRow >= firstRow) {
			int i = lastRow + 1;
			toField.setText(i);
		}
		add(toField);

		setRangeEnabled(range.isSelected());

		loadTestOptions = new JButton(GuiConstants.get("data.source.options"));
		loadTestOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new OptionsDialog(source);
			}
		});
		add(loadTestOptions);
	}

	private void setRangeEnabled(boolean enable) {
		from.setEnabled(enable);
		to.setEnabled(enable);
		fromField.setEnabled(enable);
		toField.setEnabled(enable);
	}

	public void setEnabled(boolean enable) {
		all.setEnabled(enable);
		range.setEnabled(enable);
		// Disabling always turns the range widgets off, but enabling turns them back on only when
		// range is selected.
		if (!enable || range.isSelected())
			setRangeEnabled(enable);
		loadTestOptions.setEnabled(enable);
		rowsBorder.setEnabled(this, enable);
	}

	public int getFirstRow() {
		return fromField.getInt() - 1;
	}

	public int getLastRow() {
		return toField.getInt() - 1;
	}

	public void initRange(int start, int end) {
		fromField.setText(start);
		// The end value becomes the bound that the focus checks enforce.
		maxRange = end;
		toField.setText(end);
	}

	public boolean getUseAllRows() {
		return all.isSelected();
	}

	protected void apply() {
		source.setUseAllRows(getUseAllRows());
		source.setFirstRow(getFirstRow());
		source.setLastRow(getLastRow());
	}
}
