/*
 * Base panel that shows a data source's column names, one per line, in a read-only text area with
 * a refresh button; subclasses read the data and create the implementation. Refresh reads data
 * through readData, lists its names, and only then calls refresh on the control; a failure clears
 * the text and shows an error. updateSource turns the listed names back into an empty Data with
 * those columns and installs it on a new implementation. Names must therefore be inserted first,
 * or the source gets no columns.
 */
package com.ellelia.data;

import com.ellelia.gui.GradientPanel;
import com.ellelia.gui.GuiConstants;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

abstract class ColumnViewerPanel extends GradientPanel {

	DataSourceControl control;

	JButton button;
	JTextArea text;
	private DisableableTitledBorder columnBorder;

	ColumnViewerPanel(JComponent component, final DataSourceControl control) {
		super(new BorderLayout());
		this.control = control;

		JPanel panel = new JPanel(new BorderLayout());

		columnBorder = new DisableableTitledBorder(GuiConstants.get("column.names"));
		panel.setBorder(columnBorder);

		text = new JTextArea();
		text.setEditable(false);
		ClipboardUtil.addMenu(text);

		JScrollPane scrollPane = new JScrollPane(text);
		panel.add(scrollPane, BorderLayout.CENTER);

		button = new JButton(GuiConstants.get("refresh.data"));
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				try {
					insertNames();
					control.refresh();
				} catch (DataSourceException dse) {
					text.setText("");
					AppLogger.logException(dse);
					AppLogger.showMessage(GuiConstants
							.get("unable.to.read.source")
							+ dse.getMessage(),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		butPanel.add(button);
		panel.add(butPanel, BorderLayout.SOUTH);

		add(panel, BorderLayout.CENTER);
		// Subclasses can override getNorthComponent to wrap the given component before it is
		// placed above the list.
		add(getNorthComponent(component), BorderLayout.NORTH);
	}

	protected JComponent getNorthComponent(JComponent component) {
		return component;
	}

	abstract protected Data readData() throws DataSourceException;

	abstract protected DataSourceImpl createImpl();

	protected void updateSource(DataSource source) {
		DataSourceImpl impl = createImpl();
		impl.setCurrentData(createDataFromColumnNames());
		source.setImpl(impl);
	}

	public void insertNames() throws DataSourceException {
		insertNames(readData());
	}

	/**
	 * Null data leaves the text area empty.
	 */
	protected void insertNames(Data data) {
		text.setText("");
		if (data == null) {
			return;
		}

		Vector names = data.getColumnNames();
		for (Iterator it = names.iterator(); it.hasNext();) {
			String name = (String) it.next();
			text.append(name + "\n");
		}
	}

	/**
	 * Treats null data as zero rows.
	 */
	protected int rowCount(Data data) {
		if (data == null) {
			return 0;
		} else {
			return data.getRowCount();
		}
	}

	/**
	 * Each non-empty line becomes a column, in order; the result has column names but no rows.
	 */
	public Data createDataFromColumnNames() {
		Data data = new Data();
		String s = text.getText();
		StringTokenizer st = new StringTokenizer(s, "\n");
		while (st.hasMoreTokens()) {
			String name = st.nextToken();
			if (!name.equals("")) {
				data.addColumn(name);
			}
		}

		return data;
	}

	/**
	 * The titled border is disabled along with the button and text so the whole group looks
	 * inactive.
	 */
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		button.setEnabled(enable);
		text.setEnabled(enable);
		columnBorder.setEnabled(this, enable);
	}

	public DataSourceControl getDataSourceControl() {
		return control;
	}

}
