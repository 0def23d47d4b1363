/*
 * Shows the owning state's next states in a single-selection list and passes selection changes
 * back to that state as wizard change events. A double-click notifies the clicked state itself.
 * The first entry is selected on construction, and again whenever the selection is cleared, so the
 * owner normally has a chosen state.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel containing a list to select the next wizard state from
 */
public class DeprecatedBranchingWizardPanel extends WizardPanel implements GradientListenerExcluder {
	private JList tasksList;

	public DeprecatedBranchingWizardPanel(final WizardModelState state) {
		super(new BorderLayout());

		tasksList = new JList(state.getNextStates());

		tasksList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tasksList.setCellRenderer(new WizardCellRenderer());

		tasksList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Reselecting index 0 fires this listener again, so the owner receives one event
				// for the clear and another for the reselect.
				if (tasksList.getSelectedIndex() == -1 && state.getNextStates().size() > 0) {
					tasksList.setSelectedIndex(0);
				}
				state.stateChanged(new WizardChangeEvent(e));
			}
		});
		tasksList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					doDoubleClick(e);
				}
			}
		});

		add(tasksList, BorderLayout.CENTER);
		// Preselect only when entries exist. With an empty list, getSelectedState returns null.
		if (state.getNextStates().size() > 0) {
			tasksList.setSelectedIndex(0);
		}

		Border border = new LineBorder(Color.LIGHT_GRAY);
		setBorder(border);
		setOrientation(NONE);
		// Takes the list's background colour, and isOpaque returns true so that background is
		// always painted.
		setBackground(tasksList.getBackground());
	}

	public WizardModelState getSelectedState() {
		// Returns null when nothing is selected.
		return (WizardModelState) tasksList.getSelectedValue();
	}

	private void doDoubleClick(MouseEvent e) {
		Object obj = tasksList.getSelectedValue();

		if (obj instanceof WizardModelState) {
			WizardModelState selected = (WizardModelState) obj;

			selected.stateChanged(new WizardChangeEvent(e));
		}
	}

	/**
	 * Sets selected state
	 */
	public void selectState(Object value) {
		if (value != null) {
			// Passing true also scrolls the list so the chosen value is visible. A null value
			// leaves the current selection unchanged.
			tasksList.setSelectedValue(value, true);
		}
	}

	/**
	 * @see com.ellelia.gui.Applyable#apply()
	 */
	@Override
	public void apply() {
	}

	@Override
	public boolean isOpaque() {
		return true;
	}
}
