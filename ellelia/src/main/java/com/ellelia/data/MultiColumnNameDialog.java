/*
 * Collects base column names and a repeat count, then expands them into a full list of column
 * names. The Add button appends the typed name to the list, and Remove deletes the selected one.
 * Button states follow the text, the selection and the list size, and OK stays enabled only while
 * the list holds a name. apply does nothing, so callers read the result through getColumnNames;
 * cancelling empties the list so that call returns null.
 */
package com.ellelia.data;

import com.ellelia.gui.GenericDialog;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.WholeNumberField;
import com.ellelia.util.SortableDefaultListModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MultiColumnNameDialog extends GenericDialog {
   
   //-------------------------------------------------------------------------
   // Private members
   //-------------------------------------------------------------------------
    
    private static final String STR_COUNT             = GuiConstants.get("count");
    private static final String STR_ADD               = GuiConstants.get("add");
    private static final String STR_REMOVE            = GuiConstants.get("remove");
    private static final String STR_ADD_MULTIPLE      = GuiConstants.get("add.multiple.column.names");
    private static final String STR_COLUMN_NAME       = GuiConstants.get("column.name");
    
    private WholeNumberField countField;
    private JButton myAddButton;
    private JButton removeButton;
    private JTextField addField;
    private JList list;
    private SortableDefaultListModel listModel;
    private JPanel listPanel;
    
    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------
    
    public MultiColumnNameDialog() {
        super(STR_ADD_MULTIPLE);
        
        // One GridBag holds three rows: the count panel across the top; then the label, name
        // field, Add and Remove; then the scrolling list taking all spare height.
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0;
        c.weighty = 0;
        c.gridwidth = 1;
        
        JPanel panel = new JPanel(bag);
        getContentPane().add(panel);
        
        JPanel northPanel = new JPanel();
        JLabel label = new JLabel(STR_COUNT);
        northPanel.add(label);
        countField = new WholeNumberField(1, 1, 999, null);
        northPanel.add(countField);
        
        // layout the panel for multiple columns
        c.weightx = 1;
        // REMAINDER ends the row, so the count panel spans the full width.
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(northPanel, c);
        panel.add(northPanel);
        
        // now add the text field, label, and 'add' button
        // on the second row
        // label first
        JLabel label2 = new JLabel(STR_COLUMN_NAME);
        c.weightx = 0;
        c.gridwidth = 1;
        bag.setConstraints(label2, c);
        panel.add(label2);
        // add the text field
        addField = new JTextField(20);
        // Every edit re-evaluates the Add button, so it is enabled only while the text has a
        // non-blank character.
        addField.getDocument().addDocumentListener(new DocumentListener() {
           public void changedUpdate(DocumentEvent e) { updateAddButton(); }
           public void insertUpdate(DocumentEvent e) { updateAddButton(); }
           public void removeUpdate(DocumentEvent e) { updateAddButton(); }
        });
        c.weightx = 1;
        bag.setConstraints(addField,c);
        panel.add(addField);
        // add the 'add' button
        myAddButton = new JButton(STR_ADD);
        myAddButton.setEnabled(false);
        myAddButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
              // The untrimmed text is stored, so leading or trailing spaces become part of the
              // column name; only the blank check trims.
              String text = addField.getText();
              
              // ensure the column name isn't all blank
              if (text.trim().length() > 0) {
                 // add the element to the list
                 listModel.addElement(text);
                 // clear the text field
                 addField.setText("");
                 // Enables OK now that the list holds at least one name.
                 onAdd();
                 // update the remove button
                 updateRemoveButton();
              }
           }
        });
        c.weightx = 0;
        c.gridwidth = 1;
        bag.setConstraints(myAddButton,c);
        panel.add(myAddButton);
        // add the 'remove' button
        removeButton = new JButton(STR_REMOVE);
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
              attemptRemove();
           }
        });
        c.weightx = 0;
        // Remove closes the second row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(removeButton,c);
        panel.add(removeButton);
        
        listModel = new SortableDefaultListModel();
        list = new JList(listModel);
        // Single selection fits attemptRemove, which removes just the selected index.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
           public void valueChanged(ListSelectionEvent e) {
              updateRemoveButton();                 
           }
        });
        
        listPanel = new JPanel(new BorderLayout());
        
        listPanel.add(list);
        
        JScrollPane scroll = new JScrollPane(listPanel);
        
        // layout the JList in a JScrollPane to fill the rest of the dialog
        c.weighty = 1;
        // gridwidth is still REMAINDER from the Remove button and weighty is now 1, so the scroll
        // pane takes its own row and all spare height.
        bag.setConstraints(scroll, c);
        panel.add(scroll);
                        
        // OK starts disabled; onAdd and onDelete then keep it in step with whether the list is
        // empty.
        okButton.setEnabled(false);
        
        // Called last, after every component and listener exists.
        display();
    }
    
   private void attemptRemove() {
      int index = list.getSelectedIndex();
      // -1 means nothing is selected, so the click has no effect.
      if (index != -1) {
         listModel.remove(index);
         onDelete();
         updateRemoveButton();
      }
   }
    
   private void updateRemoveButton() {
      // Enabled only when the list is non-empty and an entry is selected.
      removeButton.setEnabled(listModel.size() > 0 && list.getSelectedIndex() > -1);
   }

   private void updateAddButton() {
      myAddButton.setEnabled(addField.getText().trim().length() > 0);
   }

   public void apply() {
        // don't do anything -- we handle the adding/removing
        // on the user's behalf
   }
   
   protected void onAdd() {
      okButton.setEnabled(true);
   }
   
   protected void onDelete() {
      // Disables OK once the last name has been removed.
      if (listModel.getSize() == 0) {
         okButton.setEnabled(false);
      }
   }
   
   /**
    * Resets state before closing: the count is set to "0" and the list is emptied, so a cancelled
    * dialog yields no names and getColumnNames returns null.
    */
   protected void onCancel() {
      countField.setText("0");
      listModel.clear();
      super.onCancel();
   }
    
   /**
    * Repeats the whole list count times and suffixes each name with its 1-based pass number only
    * when count exceeds 1. Names a, b with count 2 give a1, b1, a2, b2; with count 1 they give a,
    * b. Returns null when count is below 1 or the list is empty.
    */
   public Vector getColumnNames() {
        Vector ret = null;
        
        // make sure count is at least 1 and there's at least one element
        // in the displayed list
        int count = countField.getValue();
        if (count < 1 || listModel.size() == 0) {
            return ret;
        }
        
        ret = new Vector();
        for (int i=0; i<count; i++) {
            String index = Integer.toString(i+1);
            for (int j=0; j<listModel.size(); j++) {
               String name = (String)listModel.get(j);
               if (count > 1) {
                  name = name + index;
               }
               ret.add(name);
            }
        }
        return ret;
   }
   
   protected void adjustSize() {
      // Fixes the dialog at 400 by 300 pixels.
      setSize(400, 300);
   }
}
