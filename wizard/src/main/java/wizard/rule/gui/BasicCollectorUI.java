package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;

import wizard.WizardConstants;
import wizard.rule.CollectorComponent;
import wizard.rule.LogicComponent;
import wizard.rule.RuleComponent;
import wizard.rule.UndoAction;
import wizard.rule.WizardLicense;

/**
 * A BasicCollectorUI is a RuleComponentUI for displaying CollectorComponents
 * 
 */

public abstract class BasicCollectorUI extends BasicSetUI {

  protected static final String STR_TRIGGER_POINT = WizardConstants.get("trigger.point");

  protected CollectorComponent cc;
  /**
   * When true, popup shows only the trigger-point items and the tool tip shows the trigger-point
   * text.
   */
  protected boolean triggerSelected = false;

  /**
   * Creates a new BasicCollectorUI, using the specified FragmentViewer, CollectorComponent and
   * Drawer as its internal parts
   * 
   * @param viewer the FragmentViewer to display this Drawable
   * @param c the CollectorComponent that this UI controls
   * @param d the Drawer in charge of drawing the contents of this ParentUI
   */
  public BasicCollectorUI(FragmentViewer viewer, CollectorComponent c, Drawer d) {
    super(viewer, c, d);
    cc = c;
  }

  /**
   * Upon popup, shows menu options including Rename and Fields
   * 
   * @param invoker the Component invoking this popup
   * @param e The MouseEvent causing this popup
   */
  public boolean popup(Component invoker, MouseEvent e) {
    // Unlike the other UIs, read-only suppresses the whole popup, including the standard entries.
    if (WizardLicense.isReadOnly() || viewer.getRuleFragment().getRule().isReadOnly() || !super.popup(invoker, e))
      return false;

    if (triggerSelected) {
      Vector items = addTriggerMenuItems();
      Enumeration enumr = items.elements();
      while (enumr.hasMoreElements())
        menu.add((JMenuItem) enumr.nextElement());
      PopupUtil.show(menu, invoker, e.getX(), e.getY());
      return true;
    }
    triggerSelected = false;
    addStandardMenu(menu);
    addLabelMenu(menu);
    parentPopup(invoker, e, menu, true);
    return true;
  }

  /**
   * Builds one item per eligible ancestor, numbered from 1 upward. Ancestors that are attached
   * LogicComponents are skipped and take no number. Example: parents are an attached logic, a set,
   * an attached logic, then the root; the items are 1 (the set) and 2 (the root).
   */
  public Vector addTriggerMenuItems() {
    Vector possibleTriggers = new Vector();
    Vector v_menuItems = new Vector();
    int generation = 1;
    RuleComponent comp = cc;
    while (comp.getParent() != null) {
      comp = comp.getParent();
      if (!(comp instanceof LogicComponent) || !((LogicComponent) comp).isAttached()) {
        possibleTriggers.addElement(new Integer(generation));
        ++generation;
      }
    }
    int currentTriggerPoint = cc.getTriggerPoint();
    Enumeration enumr = possibleTriggers.elements();
    while (enumr.hasMoreElements()) {
      Integer nextInt = (Integer) enumr.nextElement();
      JMenuItem triggerItem = new JMenuItem(nextInt.toString());
      final int point = nextInt.intValue();
      triggerItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          viewer.addUndoAction(setTriggerPoint(point));
        }
      });
      // The current trigger point is listed but disabled.
      if (point == currentTriggerPoint)
        triggerItem.setEnabled(false);
      v_menuItems.addElement(triggerItem);
    }
    return v_menuItems;
  }

  /**
   * Applies the new point and refreshes the fragment immediately. The returned undo restores the
   * previous point.
   */
  protected UndoAction setTriggerPoint(final int point) {
    final int oldTrigger = cc.getTriggerPoint();
    cc.setTriggerPoint(point);
    viewer.ruleFragmentChanged();
    return new UndoAction() {
      public void fire() {
        cc.setTriggerPoint(oldTrigger);
      }
    };
  }

  /**
   * Gets the tool tip string to use when the mouse hovers over this CollectorUI
   * 
   * @return The tool tip string
   */
  public String getToolTip() {
    if (triggerSelected)
      return STR_TRIGGER_POINT;
    else
      return super.getToolTip();
  }

  /**
   * Returns true if the given component should be pastable in this CollectorUI.
   * 
   * @param comp The component to test.
   */
  protected boolean canAcceptPaste(RuleComponent comp) {
    // A collector cannot be pasted into another collector. All other types follow the superclass
    // rule.
    if (comp instanceof CollectorComponent)
      return false;
    return super.canAcceptPaste(comp);
  }
}
