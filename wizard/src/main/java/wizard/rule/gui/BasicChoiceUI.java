package wizard.rule.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

import wizard.rule.ChoiceComponent;
import wizard.rule.WizardLicense;

/**
 * A BasicChoiceUI is a parent UI that represents a ChoiceComponent
 * 
 */

public abstract class BasicChoiceUI extends BasicParentUI {

  protected ChoiceComponent cc;

  /**
   * Creates a new BasicChoiceUI, using the specified FragmentViewer, ChoiceComponent and Drawer
   * as its internal parts
   * 
   * @param viewer the FragmentViewer to display this Drawable
   * @param c the ChoiceComponent that this UI controls
   * @param d the Drawer in charge of drawing the contents of this ParentUI
   */
  public BasicChoiceUI(FragmentViewer viewer, ChoiceComponent c, Drawer d) {
    super(viewer, c, d);
    cc = c;
  }

  /**
   * Make the user select from several options when a popup requests a pop up menu
   * 
   * @param invoker the Component invoking this popup
   * @param e The MouseEvent causing this popup
   */
  public boolean popup(Component invoker, MouseEvent e) {
    // When the base popup declines, no menu is built or shown.
    if (!super.popup(invoker, e))
      return false;
    // Modify is offered only when neither the license nor the rule is read-only.
    if (!WizardLicense.isReadOnly() && !component.getRuleFragment().getRule().isReadOnly()) {
      JMenuItem item = new JMenuItem(STR_MODIFY);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // A menu item has no mouse event to hand over, so this dialog is built without one,
          // unlike the double-click path.
          JDialog dlg = new ModifyChoiceDialog(cc, viewer);
          dlg.setVisible(true);
        }
      });
      menu.add(item);
    }
    addStandardMenu(menu);
    parentPopup(invoker, e, menu, true);
    return true;
  }

  /**
   * Calls <code>defaultAction</code> if necessary
   * 
   * @param e a MouseEvent object describing the relevant event
   * @see #defaultAction
   */
  public void process(MouseEvent e) {
    if (!WizardLicense.isReadOnly() && !viewer.getRuleFragment().getRule().isReadOnly()) {
      // Only a double-click opens the dialog, and only when editing is allowed.
      if (e.getClickCount() == 2)
        defaultAction(e);
    }
  }

  /**
   * Shows the dialog for modifying the choice
   * 
   * @param e a MouseEvent object describing the relevant event
   */
  public void defaultAction(MouseEvent e) {
    // The double-click event is passed on to the dialog together with the component and viewer.
    JDialog dlg = new ModifyChoiceDialog(e, cc, viewer);
    dlg.setVisible(true);
  }

}
