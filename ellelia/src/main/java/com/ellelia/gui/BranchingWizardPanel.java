/*
 * Shows the next states of a BranchingWizardModelState as a single-selection list and turns user
 * actions into WizardChangeEvents. A selection change is reported to the owning branching state,
 * while a double click is reported to the state that is selected. While the list has entries,
 * clearing the selection puts it back on the first entry, so getSelectedState returns null only
 * when there are no next states.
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

public class BranchingWizardPanel extends WizardPanel
        implements GradientListenerExcluder, WizardStateProvider {


    private JList tasksList;

    public BranchingWizardPanel(final BranchingWizardModelState state) {
        super(new BorderLayout());

        tasksList = new JList(state.getNextStates());
        tasksList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tasksList.setCellRenderer(new WizardCellRenderer());

        tasksList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(final ListSelectionEvent e) {
                // if no item is selected, in order to save the currently selected state
                // it's selected 0th in the tasks list
                if (tasksList.getSelectedIndex() == -1
                        && state.getNextStates().size() > 0) {
                    tasksList.setSelectedIndex(0);
                }

                // The owning state, not the selected entry, receives ordinary selection changes.
                state.stateChanged(new WizardChangeEvent(e));
            }

        });

        tasksList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only double clicks are handled here; single clicks arrive through the selection
                // listener above.
                if (e.getClickCount() == 2) {
                    doDoubleClick(e);
                }
            }
        });


        add(tasksList, BorderLayout.CENTER);
        // Preselecting after the listener is registered means the owning state is notified of the
        // initial choice as well.
        if (state.getNextStates().size() > 0) {
            tasksList.setSelectedIndex(0);
        }
        final Border border = new LineBorder(Color.LIGHT_GRAY);
        setBorder(border);
        setOrientation(NONE);
        // Matches the panel background to the list so the area inside the border looks like one
        // surface.
        setBackground(tasksList.getBackground());
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    public WizardModelState getSelectedState() {
        // Entries are expected to be WizardModelState; the result is null when the list is empty.
        return (WizardModelState) tasksList.getSelectedValue();
    }


    private void doDoubleClick(final MouseEvent e) {
        Object obj = tasksList.getSelectedValue();
        // The instanceof check also skips a null value when nothing is selected.
        if (obj instanceof WizardModelState) {
            WizardModelState selected = (WizardModelState) obj;
            selected.stateChanged(new WizardChangeEvent(e));
        }
    }

    public void selectState(Object state) {
        if (state != null) {
            // The second argument scrolls the entry into view; a value not in the list clears the
            // selection, and the listener then falls back to the first entry.
            tasksList.setSelectedValue(state, true);
        }
    }

    /**
     * Nothing to apply, since choices are passed on through events as they happen.
     */
    public void apply() {} //do nothing

}
