package com.ellelia.swing;

import com.ellelia.app.App;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * A sortable table header that can be decorated with a small icon.
 * 
 */
public abstract class DecoratedSortableTableHeader extends JTableHeader {

	protected boolean reversed = false;

	/**
	 * Column index as returned by columnAtPoint; -1 means no column is selected.
	 */
	protected int selectedColumn;

	protected JLabel upIcon;

	protected JLabel downIcon;

	protected String prefix = null;

	/**
	 * Default constructor.
	 */
	public DecoratedSortableTableHeader() {
		super();
		init();
	}

	/**
	 * Constructor with a given column model.
	 * 
	 * @param model the column model
	 */
	public DecoratedSortableTableHeader(TableColumnModel model) {
		super(model);
		init();
	}

	/**
	 * Sets a decorated cell renderer and installs the sorting mouse listener.
	 */
	protected void init() {
		// The renderer keeps the current default renderer as its delegate, so it must be created
		// before that default is replaced.
		setDefaultRenderer(new DecoratedTableCellRenderer(this));
		selectedColumn = -1;
		addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				doMouseClicked(e);
			}
		});
	}

	/**
	 *
	 * @see javax.swing.table.JTableHeader#setColumnModel(javax.swing.table.TableColumnModel)
	 */
	public void setColumnModel(TableColumnModel columnModel) {
		super.setColumnModel(columnModel);
	}

	/**
	 * Sorts the table according to the last selected column name and the
	 * reversed flag.
	 */
	protected void doMouseClicked(MouseEvent e) {
		// Only left-button presses count, and not while the user is dragging a column edge to
		// resize it.
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && getResizingColumn() == null) {
			int col = columnAtPoint(e.getPoint());

			// Clicking the selected column again flips the order; choosing a new column resets it
			// to not reversed.
			if (selectedColumn == col) {
				reversed = !reversed;
			}
			else {
				selectedColumn = col;
				reversed = false;
			}
			sortBy();
		}
	}

	/**
	 * @return Returns the prefix.
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix The prefix to set.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * @return the selected column.
	 */
	public int getSelectedColumn() {
		return selectedColumn;
	}

	/**
	 * @param selectedColumn the selected column to set.
	 */
	public void setSelectedColumn(int selectedColumn) {
		this.selectedColumn = selectedColumn;
	}

	/**
	 * @return the reversed flag.
	 */
	public boolean getReversed() {
		return reversed;
	}

	/**
	 * @param reversed the reversed flag to set.
	 */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	/**
	 * Cell contents decoration.
	 * 
	 * @return the decoration component
	 */
	public Component getDecoration() {
		JLabel arrow = null;
		// Arrow labels are built once and reused; without an App, plain text arrows stand in for
		// the icons.
		if (!reversed) {
			if (upIcon == null) {
				if (App.getApp() != null) {
					upIcon = new JLabel(App.getApp().getIcon("sortUp"));
				}
				else {
					upIcon = new JLabel(" ^ ");
				}
			}
			arrow = upIcon;
		}
		else {
			if (downIcon == null) {
				if (App.getApp() != null) {
					downIcon = new JLabel(App.getApp().getIcon("sortDown"));
				}
				else {
					downIcon = new JLabel(" v ");
				}
			}
			arrow = downIcon;
		}
		// With a prefix, the prefix and arrow share one row in two equal cells.
		if (this.prefix != null) {
			JPanel panel = new JPanel(new GridLayout(1, 2));
			panel.add(new JLabel(this.prefix));
			panel.add(arrow);
			return panel;
		}
		else {
			return arrow;
		}
	}

	/**
	 * Sorts the table. The sorted column is determined by selectedColumn field.
	 * The sorting order is determined by the reversed field.
	 */
	protected abstract void sortBy();

}
