/*
 * A Swing panel that edits a Property's name, with an add-to-all button and a combo box choosing
 * shared-only or local-and-shared use. The constructor calls create to build the widgets, init to
 * fill them and present to lay them out, so subclasses can override each step. apply writes a
 * changed name back to the property and tells the nearest PropertyNameChangeListener up the branch
 * chain the old and new names. The button passes the name, type and share choice to the parent
 * branch when that branch is a PropertyOwner.
 */
package com.ellelia.property;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.NamedObjectControl;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.NamedObject;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PropertyControl extends NamedObjectControl implements Applyable, Branch, Lockable {
  private static final String STR_ADD_PROPERTY = GuiConstants.get("add.property.to.all.tests");
  private static final String STR_USE_SHARED_ONLY = GuiConstants.get("use.shared.property.only");
  private static final String STR_USE_BOTH = GuiConstants.get("use.local.and.shared.properties");
  private static final String STR_NAME = GuiConstants.get("name");

  protected GridBagLayout bag = new GridBagLayout();
  protected GridBagConstraints c = new GridBagConstraints();

  protected Property property;
  protected boolean allowShareBoth;
  protected JLabel nameLabel;
  protected JTextField nameField;
  private String initialName;
  protected JButton addAllButton;
  protected JComboBox shareTypeBox;

  public PropertyControl(Property property) {
    this(property, true);
  }

  /**
   * When allowShareBoth is false, the combo box holds only the shared-only choice and is not
   * shown.
   */
  public PropertyControl(Property property, boolean allowShareBoth) {
    setOpaque(false);
    setLayout(bag);

    this.property = property;
    this.allowShareBoth = allowShareBoth;

    create();
    init();

    int row = present();

    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    // An empty filler panel in the row below the last one takes all spare space, so the fields
    // stay at the top.
    SwingUtil.addComponent(this, new JPanel(), bag, c, ++row, 0, 0, 0);

    // Captured after init; apply compares the field against this to detect an edit.
    initialName = property.getName();
  }

  protected void create() {
    nameLabel = new JLabel(STR_NAME);
    nameLabel.setOpaque(false);

    nameField = new JTextField();
    nameField.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
      }

      public void insertUpdate(DocumentEvent e) {
        textChanged();
      }

      public void removeUpdate(DocumentEvent e) {
        textChanged();
      }
    });

    addAllButton = new JButton(STR_ADD_PROPERTY);
    addAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addAll();
      }
    });

    shareTypeBox = new JComboBox();
    shareTypeBox.addItem(STR_USE_SHARED_ONLY);
    if (allowShareBoth) shareTypeBox.addItem(STR_USE_BOTH);
  }

  protected void init() {
    nameField.setText(property.getName());
  }

  /**
   * Places the label and name field on row 0 and the button panel on row 1, then returns the last
   * row used so the constructor can add the filler below it.
   */
  protected int present() {
    c.insets = new Insets(5, 5, 2, 10);
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;

    int row = 0;
    c.weightx = 0.0;
    SwingUtil.addComponent(this, nameLabel, bag, c, row, 0, 1, 1);
    presentNameField(row);

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(addAllButton);
    if (allowShareBoth) buttonPanel.add(shareTypeBox);
    JPanel westPanel = new JPanel(new BorderLayout());
    westPanel.add(buttonPanel, BorderLayout.WEST);
    SwingUtil.addComponent(this, westPanel, bag, c, ++row, 0, 0, 1);

    return row;
  }

  /**
   * A separate method so subclasses can place the name field differently.
   */
  protected void presentNameField(int row) {
    c.weightx = 1.0;
    SwingUtil.addComponent(this, nameField, bag, c, row, 1, 1, 1);
  }

  /**
   * Returns the field's text, which may differ from the property's stored name until apply runs.
   */
  public String getName() {
    if (nameField != null) {
      return nameField.getText();
    }
    return null;
  }

  public void setName(String name) {
    nameField.setText(name);
  }

  public NamedObject getNamedObject() {
    return property;
  }

  /**
   * Does nothing while the application is locked or the name is unchanged. Otherwise the property
   * is renamed and listeners are given the old and new names.
   */
  public void apply() {
    if (App.isAppLocked())
      return;
    if (!StringUtil.equals(initialName, getName())) {
      checkUniqueName();
      textChanged();
      property.setName(getName());
      Branch parentBranch = property.getParentBranch();
      PropertyNameChangeListener owner = (PropertyNameChangeListener) BranchUtil.getBranch(
          parentBranch, PropertyNameChangeListener.class);
      if (owner != null) {
        owner.propertyNameChanged(initialName, getName());
      }
      // Resetting the baseline means a second apply without a new edit does nothing.
      initialName = getName();
    }
  }

  public void lock() {
    setEnabled(false);
  }

  /**
   * Unlocking leaves the control disabled while the property is referenced.
   */
  public void unlock() {
    setEnabled(!property.getIsReferenced());
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    nameLabel.setEnabled(enabled);
    nameField.setEnabled(enabled);
    // Null checks keep this usable if setEnabled is reached before create has built the button and
    // combo box.
    if (addAllButton != null)
      addAllButton.setEnabled(enabled);
    if (shareTypeBox != null)
      shareTypeBox.setEnabled(enabled);
  }

  private void addAll() {
    // Without the local-and-shared choice, this is always true.
    boolean sharedOnly = shareTypeBox.getSelectedItem().equals(STR_USE_SHARED_ONLY);
    if (property != null) {
      Branch b = property.getParentBranch();
      if (b instanceof PropertyOwner) {
        PropertyOwner propOwner = (PropertyOwner) b;
        propOwner.setGlobalSharedProperty(property.getName(), property.getType(), sharedOnly);
      }
    }
  }

  /**
   * Returning the property makes branch lookups from this control continue through the property to
   * its parent.
   */
  public Branch getParentBranch() {
    return property;
  }

}
