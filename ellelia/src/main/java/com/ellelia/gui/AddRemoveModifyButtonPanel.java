package com.ellelia.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel holds the add, remove and modify JButtons, which call
 * {@link #onAdd}, {@link #onRemove} and {@link #onModify}.
 */
public abstract class AddRemoveModifyButtonPanel extends JPanel {

  /**
   * The strings are looked up once, when the class loads.
   */
  private static final String STR_ADD = GuiConstants.get("add.right.arrow");
  private static final String STR_REMOVE = GuiConstants.get("left.arrow.remove");
  private static final String STR_MODIFY = GuiConstants.get("modify");

  private JButton addButton = new JButton(STR_ADD);
  private JButton removeButton;
  private JButton modifyButton;

  /**
   * Creates a new instance of AddRemoveModifyButtonPanel
   */
  public AddRemoveModifyButtonPanel() {
    // rows, columns, horizontal gap, vertical gap
    super(new GridLayout(4, 1, 0, 2));

    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AddRemoveModifyButtonPanel.this.onAdd();
      }
    });

    removeButton = new JButton(STR_REMOVE);
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        AddRemoveModifyButtonPanel.this.onRemove();
      }
    });

    modifyButton = new JButton(STR_MODIFY);
    modifyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        AddRemoveModifyButtonPanel.this.onModify();
      }
    });

    // The grid has four rows: add, remove, an empty label as a spacer, then modify.
    add(addButton);
    add(removeButton);
    add(new JLabel());
    add(modifyButton);
  }

  /**
   * The add button was pressed.
   */
  public abstract void onAdd();

  /**
   * The remove button was pressed.
   */
  public abstract void onRemove();

  /**
   * The modify button was pressed.
   */
  public abstract void onModify();

  /**
   * Enables or disables the add JButton.
   *
   * @param enable What are we going to do to the JButton?
   */
  public void enableAdd(boolean enable) {
    addButton.setEnabled(enable);
  }

  /**
   * Enables or disables the remove JButton.
   *
   * @param enable What are we going to do to the JButton?
   */
  public void enableRemove(boolean enable) {
    removeButton.setEnabled(enable);
  }

  /**
   * Enables or disables the modify JButton.
   *
   * @param enable What are we going to do to the JButton?
   */
  public void enableModify(boolean enable) {
    modifyButton.setEnabled(enable);
  }

  /**
   * This will enable or disable all of the buttons at the same time.
   *
   * @param enable What are we going to do to the JButtons?
   */
  @Override
  public void setEnabled(boolean enable) {
    // JPanel.setEnabled does not reach the children, so each button is set as well.
    super.setEnabled(enable);
    enableAdd(enable);
    enableRemove(enable);
    enableModify(enable);
  }

}
