/*
 * Lists a SelectableListWizardState's items in a JList that allows one selection, inside a scroll
 * pane. Each selection change is passed to the state's listeners as a WizardChangeEvent. The items
 * are fixed when the panel is built, and getSelectedItem reads the live selection.
 */
package com.ellelia.gui.wizard;

import com.ellelia.gui.WizardChangeEvent;
import com.ellelia.gui.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
   This panel shows the items of a SelectableListWizardState.
*/
public class SelectableListPanel extends WizardPanel implements SelectableListContainer {

  private JList list;

  public SelectableListPanel(final SelectableListWizardState state) {
    super(new BorderLayout());

    // The items are copied into an array once, so later changes to the state's list do not appear
    // here.
    list = new JList( state.getList().toArray() );
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    class MyListCellRenderer extends DefaultListCellRenderer {
      public Component getListCellRendererComponent( JList list,
                                                     Object value,
                                                     int index,
                                                     boolean isSelected,
                                                     boolean cellHasFocus ) {
        // The border is set after the super call because that call sets its own border, which this
        // replaces. The padding is 5 pixels at top and bottom and 10 at left and right.
        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (comp instanceof JComponent) {
          ((JComponent)comp).setBorder( new EmptyBorder(5,10,5,10) );
        }
        return comp;
      }
    }
    list.setCellRenderer( new MyListCellRenderer() );

    list.addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent event) {
          // The event is fired on the state, not on this panel. It fires for every selection
          // event, including the interim ones sent while a selection is still adjusting.
          state.alertListeners( new WizardChangeEvent(event) );
        }
      }
    );
    this.add( new JScrollPane(list), BorderLayout.CENTER );
  }

  public Object getSelectedItem() {
    // This returns null when nothing is selected.
    return list.getSelectedValue();
  }

  /**
     Nothing to apply.
   */
  public void apply() {

  }

}
