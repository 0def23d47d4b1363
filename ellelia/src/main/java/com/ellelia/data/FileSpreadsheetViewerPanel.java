/*
 * Shows a file-backed spreadsheet under a two-row strip of controls: importing a directory,
 * storing paths as relative, dynamic refresh and a file filter. Each control copies its setting
 * into the shared DataSource and then calls apply, which applies the spreadsheet and then
 * refreshes it from the source. The filter field commits on Enter or on focus loss. Widening the
 * filter first asks whether to refresh or clear the existing data. The constructor builds the
 * strip, so every field the listeners read exists before any listener can run.
 */
package com.ellelia.data;

import com.ellelia.gui.GradientPanel;
import com.ellelia.swing.SwingUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileSpreadsheetViewerPanel extends GradientPanel {
	private static final String STR_IMPORT_FROM_DIRECTORY =
		DataConstants.get("import.from.directory");
	private static final String STR_PERSIST_AS_RELATIVE_PATH =
		DataConstants.get("persist.as.relative.path");
	private static final String STR_REFRESH_DYNAMICALLY =
		DataConstants.get("refresh.dynamically");
	private static final String STR_FILE_FILTER =
		DataConstants.get("file.filter");
	private static final String STR_FILE_FILTER_EXPANDED_PROMPT =
		DataConstants.get("file.filter.expanded.prompt");
	private static final String STR_WARNING =
		DataConstants.get("warning");
	private static final String STR_CANCEL =
		DataConstants.get("cancel");
	private static final String STR_REFRESH_DATA =
		DataConstants.get("refresh.data");
	private static final String STR_CLEAR =
		DataConstants.get("clear");
	private FileSpreadsheet spreadsheet;
	private JButton importButton;
	private JCheckBox persistBox;
	private JCheckBox refreshBox;
	private DataSource source;
	private JTextField lastImportPathBox;
	private JTextField fileFilterBox;
	/**
	 * Guards updateFileFilter against re-entry, such as a focusLost call fired while its modal
	 * warning dialog is showing.
	 */
	private boolean fileFilterUpdateInProgress;

	public FileSpreadsheetViewerPanel(SpreadsheetModel model, DataSource source) {
		super(new BorderLayout());
		// Both spreadsheet and source must be assigned before getNorthPanel runs, because it reads
		// them to seed the checkboxes and text fields.
		this.spreadsheet = new FileSpreadsheet(model, source);
		this.source = source;
		add(getNorthPanel(), BorderLayout.NORTH);
		add(spreadsheet.getScrollPane(), BorderLayout.CENTER);
	}

	private JPanel getNorthPanel() {
		GridBagLayout bag  = new GridBagLayout();
		JPanel northPanel = new JPanel(bag);

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 4, 4, 4);
		c.weightx = 0;
		int row = 0, col = 0;

		persistBox = new JCheckBox(STR_PERSIST_AS_RELATIVE_PATH,
								   spreadsheet.getPersistAsRelative());
		persistBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Switches the path mode and rewrites the shown import path in that form through
				// getRelativePath. The rewritten path is stored back in the source, so the field
				// and the source agree.
				spreadsheet.setPersistAsRelative(persistBox.isSelected());
				String newPath = spreadsheet.getRelativePath(lastImportPathBox.getText());
				lastImportPathBox.setText(newPath);
				source.setLastImportDir(newPath);
				apply();
			}
		});
		SwingUtil.addComponent(northPanel, persistBox, bag, c, col++, 0, 1, 1);

		importButton = new JButton(STR_IMPORT_FROM_DIRECTORY);
		importButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String importDir = spreadsheet.importFromDirectory();
				// A null or empty result keeps the previous import path, though apply still runs.
				if (importDir != null && !importDir.equals("")) {
					source.setLastImportDir(importDir);
					lastImportPathBox.setText(importDir);
				}
				apply();
			}
		});
		SwingUtil.addComponent(northPanel, importButton, bag, c, row, col++, 1, 1);

		JLabel fileFilterLabel = new JLabel(STR_FILE_FILTER);
		SwingUtil.addComponent(northPanel,
							   fileFilterLabel,
							   bag,
							   c,
							   row,
							   col++,
							   1,
							   1);
		fileFilterBox = new JTextField(source.getFileFilter(), 15);
		// Enter and focus loss both commit through updateFileFilter, so pressing Enter and then
		// leaving the field calls it twice; the second call finds the filter unchanged.
		fileFilterBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateFileFilter();
			}
		});
		fileFilterBox.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				updateFileFilter();
			}
		});

		// Vertical fill lets the text field match the row height without widening it.
		c.fill = GridBagConstraints.VERTICAL;
		SwingUtil.addComponent(northPanel,
							   fileFilterBox,
							   bag,
							   c,
							   row,
							   col++,
							   0,
							   1);
		c.fill = GridBagConstraints.NONE;

		row = 1;
		col = 0;

		refreshBox = new JCheckBox(STR_REFRESH_DYNAMICALLY, source.getRefresh());
		refreshBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				source.setRefresh(refreshBox.isSelected());
				apply();
			}
		});
		lastImportPathBox = new JTextField(source.getLastImportDir(), 25);
		// Read-only: only the import button and the persist toggle change its text.
		lastImportPathBox.setEditable(false);

		JPanel refreshPanel = new JPanel(bag);
		SwingUtil.addComponent(refreshPanel, refreshBox, bag, c, 0, 0, 1, 1);
		// With weight 1 and full fill, the path field takes all spare width in the second row.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		SwingUtil.addComponent(refreshPanel, lastImportPathBox, bag, c, 0, 1, 0, 1);
		c.insets.left = 0;
		c.insets.top = 4;
		SwingUtil.addComponent(northPanel, refreshPanel, bag, c, row, col++, 0, 1);
		return northPanel;
	}

	protected SpreadsheetModel getModel() {
		return (SpreadsheetModel)spreadsheet.getModel();
	}

	protected void updateFileFilter() {
		if (!fileFilterUpdateInProgress) {
			fileFilterUpdateInProgress = true;
			boolean update = true;
			boolean refresh = false;
			String newFilter = fileFilterBox.getText();
			// An empty field means all files: the text is replaced by NL_FILE_FILTER_ALL, so
			// clearing the box and leaving it both shows and applies that filter.
			if (newFilter.length() == 0) {
				fileFilterBox.setText(DataSource.NL_FILE_FILTER_ALL);
				newFilter = DataSource.NL_FILE_FILTER_ALL;
			}
			// An unchanged filter does nothing. Only a less specific filter prompts; a narrower
			// one is applied without asking.
			if (newFilter.equals(source.getFileFilter())) {
				update = false;
			} else if (source.isFileFilterLessSpecific(newFilter)) {
				int response = JOptionPane.showOptionDialog(this, // parent
															STR_FILE_FILTER_EXPANDED_PROMPT,					 // message
															STR_WARNING,								// title
															JOptionPane.YES_NO_CANCEL_OPTION,				 // option type
															JOptionPane.WARNING_MESSAGE,				 // message type
															null,										// icon
															new String[] {STR_REFRESH_DATA,
															STR_CLEAR, STR_CANCEL},
															null								// default
				);
				// Indexes follow the button array: 0 is Refresh data and 1 is Clear. Cancel, or
				// closing the dialog (which returns -1), keeps the old filter and puts its text
				// back in the field.
				if (response == 0) {
					refresh = true;
				} else if (response == 1) {
					((SpreadsheetModel)spreadsheet.getModel()).resetData();
				} else {
					update = false;
					fileFilterBox.setText(source.getFileFilter());
				}
			}
			if (update) {
				// Reads the field rather than newFilter; both hold the same text here, because an
				// empty entry was rewritten in the field too.
				source.setFileFilter(fileFilterBox.getText());
				// Refresh is switched on only around this one refreshSpreadsheet call, so the
				// widened filter reloads data, and is then switched off.
				if (refresh) {
					source.setRefresh(true);
				}
				source.refreshSpreadsheet();
				if (refresh) {
					source.setRefresh(false);
				}
				spreadsheet.repaint();
			}
			// Cleared on every path through the method, including an unchanged filter and a
			// cancelled dialog.
			fileFilterUpdateInProgress = false;
		}
	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		persistBox.setEnabled(enable);
		importButton.setEnabled(enable);
		spreadsheet.setEnabled(enable);
		refreshBox.setEnabled(enable);
		fileFilterBox.setEnabled(enable);
	}

	/**
	 * Called by each control's listener after it has updated the source: the spreadsheet is
	 * applied first, then refreshed from the source.
	 */
	public void apply() {
		spreadsheet.apply();
		source.refreshSpreadsheet();
	}
}
