package wizard.rule.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

import wizard.WizardConstants;
import wizard.rule.BooleanComponent;
import wizard.rule.UndoAction;
import wizard.rule.WizardLicense;

/**
 * A BasicBooleanUI is a parent UI that represents the logic to evaluate a boolean
 * 
 */
public abstract class BasicBooleanUI extends BasicParentUI {

  protected BooleanComponent bc;

  /**
   * Creates a new BasicBooleanUI, using the specified FragmentViewer,
   * BooleanComponent and Drawer as its internal parts
   * 
   * @param viewer the FragmentViewer to display this Drawable
   * @param c the BooleanComponent that this UI controls
   * @param d the Drawer in charge of drawing the contents of this ParentUI
   */
  public BasicBooleanUI(FragmentViewer viewer, BooleanComponent c, Drawer d) {
    super(viewer, c, d);
    bc = c;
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
    // The toggle item is offered only when neither the license nor the rule is read-only. The
    // standard and parent entries below are added either way.
    if (!WizardLicense.isReadOnly() && !component.getRuleFragment().getRule().isReadOnly()) {
      JMenuItem item = new JMenuItem(WizardConstants.get("toggle"));
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Undo repeats the flip, since toggling twice restores the original value.
          bc.setValue(!bc.getValue());
          viewer.addUndoAction(new UndoAction() {
            public void fire() {
              bc.setValue(!bc.getValue());
            }
          });
          viewer.ruleFragmentChanged();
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
      // Only a double-click toggles, and only when editing is allowed.
      if (e.getClickCount() == 2)
        defaultAction(e);
    }
  }

  /**
   * Toggles the boolean; offers an undo
   * 
   * @param e a MouseEvent object describing the relevant event
   */
  public void defaultAction(MouseEvent e) {
    // As in the menu item, undo is simply a second toggle.
    bc.setValue(!bc.getValue());
    viewer.addUndoAction(new UndoAction() {
      public void fire() {
        bc.setValue(!bc.getValue());
      }
    });
    viewer.ruleFragmentChanged();
  }

}
