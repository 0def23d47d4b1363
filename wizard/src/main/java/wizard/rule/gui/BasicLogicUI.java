package wizard.rule.gui;

import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.node.Property;
import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.LogicComponent;
import wizard.rule.MethodNodeComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.Query;
import wizard.rule.RuleComponent;
import wizard.rule.SetComponent;
import wizard.rule.UndoAction;
import wizard.rule.WizardLicense;

/**
 * A RuleComponentUI for displaying LogicComponents
 * 
 */
public abstract class BasicLogicUI extends BasicParentPropertyUI {

  protected static final String STR_MOVE_UP_ONE = WizardConstants.get("move.up.one");
  protected static final String STR_MOVE_DOWN_ONE = WizardConstants.get("move.down.one");
  protected static final String STR_MOVE_TO_TOP = WizardConstants.get("move.to.top");
  protected static final String STR_MOVE_TO_BOTTOM = WizardConstants.get("move.to.bottom");
  protected static final String STR_CHANGE_TYPE = WizardConstants.get("change.type");
  
  protected LogicComponent lc;
  /**
   * This is the 1-based position of the last right-clicked child, set by setChildToMove. A value
   * of 0 or below keeps the move menu from appearing.
   */
  protected int childToMove = 0;
  
  /**
   * Creates a new BasicLogicUI, using the specified FragmentViewer, LogicComponent and Drawer as
   * its internal parts
   * 
   * @param viewer the FragmentViewer to display this Drawable
   * @param c the LogicComponent that this UI controls
   * @param d the Drawer in charge of drawing the contents of this ParentUI
   */
  public BasicLogicUI(FragmentViewer viewer, LogicComponent c, Drawer d) {
    super(viewer, c, d);
    lc = c;
  }

  /**
   * Takes the fields and field tags from the nearest enclosing parent UI that is not a logic UI
   */
  protected void _createFields() {
    BasicParentUI basicUI = getBasicParentUI();
    // If no non-logic ancestor exists, fields and fieldTags keep their current values. Otherwise
    // they share the ancestor's objects rather than holding copies.
    if (basicUI != null) { // Can be null
      fields = basicUI.getFields();
      fieldTags = basicUI.getFieldTags();
    }
  }

  /**
   * A callback method used to add a query to this logic component.
   * 
   * @param p the Property of the query to add
   */
  protected UndoAction addQuery(Property p) {
    final RuleComponent newQuery = lc.addQuery(p);
    viewer.ruleFragmentChanged();
    return new UndoAction() {
      public void fire() {
        // Undo removes the new query through its own UI, so the usual delete handling applies.
        newQuery.getUI().delete();
      }
    };
  }
 
  protected UndoAction swapChildren(final int first, final int second) {
    lc.swapChildren(first, second);
    refreshChildren();
    return new UndoAction() {  
      public void fire() {
        // A swap is its own inverse, so undo swaps the same pair again.
        swapChildren(first, second);
      }
    };
  }
  
  protected UndoAction moveToTop(final int childNumber) {
    // The UI methods take 1-based positions and convert to the 0-based indices lc uses. Example:
    // childNumber 3 calls lc.moveUp(2, 0), and undo moves position 1 back down to 3.
    lc.moveUp(childNumber-1, 0);
    refreshChildren();
    return new UndoAction() {  
      public void fire() {
        // Undo goes through the UI method, which also refreshes; the UndoAction it returns is
        // dropped.
        moveDown(1, childNumber);
      }
    };
  }

  protected UndoAction moveToBottom(final int childNumber) {
    // The target is the last 0-based index. Example: with 5 queries and childNumber 2, this calls
    // lc.moveDown(1, 4), and undo moves position 5 back up to 2.
    lc.moveDown(childNumber-1, lc.getQueryCount()-1);
    refreshChildren();
    return new UndoAction() {  
      public void fire() {
        moveUp(lc.getQueryCount(), childNumber);
      }
    };
  }

  protected UndoAction moveUp(final int childNumber, final int targetNumber) {
    lc.moveUp(childNumber-1, targetNumber-1);
    refreshChildren();
    return new UndoAction() {  
      public void fire() {
        moveDown(targetNumber, childNumber);
      }
    };
  }
  
  protected UndoAction moveDown(final int childNumber, final int targetNumber) {
    lc.moveDown(childNumber-1, targetNumber-1);
    refreshChildren();
    return new UndoAction() {  
      public void fire() {
        // Undo moves the child from where it landed back to its starting position.
        moveUp(targetNumber, childNumber);
      }
    };
  }

  protected void refreshChildren() {
    // Right children are rebuilt from scratch in query order, so the display follows lc. Queries
    // whose component has no UI are left out.
    drawer.removeRightChildren();
    Enumeration enumr = lc.getQueries().elements();
    while (enumr.hasMoreElements()) {
      Query q = (Query)enumr.nextElement();
      RuleComponent rc = q.getComponent();
      RuleComponentUI ui = rc.getUI();
      if (ui != null) {
        drawer.addRightChild(ui);
      }
    }
    viewer.ruleFragmentChanged();
  }

  protected UndoAction changeType(final int iType) {
    final int oldType = lc.getType();
    // Applies the type and refreshes at once. The returned undo restores the old type.
    lc.setType(iType);
    viewer.ruleFragmentChanged();
    return new UndoAction() {  
      public void fire() {
        lc.setType(oldType);
      }
    };
  }

  protected void addPasteAsMenuItems(JMenu pasteAsMenu, final RuleComponent comp) {
    // Method-node components get no paste-as entries at all. Property components other than sets
    // are offered as fields.
    if (comp instanceof MethodNodeComponent)
      return;
    else if (comp instanceof LogicComponent)
      addLogicComponentMenuItems(pasteAsMenu, (LogicComponent) comp);
    else if ((comp instanceof PropertyComponent) && !(comp instanceof SetComponent))
      addFieldMenuItems(pasteAsMenu, (PropertyComponent) comp, false);
    else
      super.addPasteAsMenuItems(pasteAsMenu, comp);
  }
  /**
   * Upon popup, shows menu options including Rename and Fields
   * 
   * @param invoker the Component invoking this popup
   * @param e The MouseEvent causing this popup
   */
  public boolean popup(final Component invoker, final MouseEvent e) {
    if (!super.popup(invoker, e))
      return false;
    // A nested logic UI gets the standard and logic menus. A top-level one gets only the edit,
    // disable and enable entries.
    if (lc.getParent() instanceof LogicComponent) {
      addStandardMenu(menu);
      addLogicComponentMenu(menu);
    } else {
      addEditMenu(menu);
      addDisableComponentMenu(menu);
      addEnableComponentMenu(menu);
    }
    if (!WizardLicense.isReadOnly() && !viewer.getRuleFragment().getRule().isReadOnly()) {
      JMenu changeTypeMenu = new JMenu(STR_CHANGE_TYPE);
      // One entry per logic type; the current type is shown but disabled.
      for (int count = 0; count < LogicComponent.types.length; count++) {
        JMenuItem item = new JMenuItem(LogicComponent.getTypeName(count));
        changeTypeMenu.add(item);
        if (lc.getType() != count) {
          final int fCount = count;
          item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              viewer.addUndoAction(changeType(fCount));
            }
          });
        }
        else {
          item.setEnabled(false);
        }
      }
      menu.add(changeTypeMenu);
      int childCount = lc.getQueryCount();
      // With a selected child and at least two queries, a separate move popup replaces the main
      // menu. The change-type and other entries built above are then not shown.
      if (childToMove > 0 && childCount > 1) {
        JPopupMenu moveChildMenu = new JPopupMenu();
        JMenuItem moveChildUp = new JMenuItem(STR_MOVE_UP_ONE);
        JMenuItem moveChildDown = new JMenuItem(STR_MOVE_DOWN_ONE);
        JMenuItem moveToTop = new JMenuItem(STR_MOVE_TO_TOP);
        JMenuItem moveToBottom = new JMenuItem(STR_MOVE_TO_BOTTOM);
        moveChildUp.addActionListener(new ActionListener() {  
          public void actionPerformed(ActionEvent e) {
            viewer.addUndoAction(swapChildren(childToMove-1, childToMove));
          }
        });
        moveChildDown.addActionListener(new ActionListener() {  
          public void actionPerformed(ActionEvent e) {
            viewer.addUndoAction(swapChildren(childToMove, childToMove+1));
          }
        });
        moveToTop.addActionListener(new ActionListener() {  
          public void actionPerformed(ActionEvent e) {
            viewer.addUndoAction(moveToTop(childToMove));
          }
        });
        moveToBottom.addActionListener(new ActionListener() {  
          public void actionPerformed(ActionEvent e) {
            viewer.addUndoAction(moveToBottom(childToMove));
          }
        });
        // The first child cannot move up, and the last cannot move down.
        if (childToMove == 1) {
          moveToTop.setEnabled(false);
          moveChildUp.setEnabled(false);
        }
        if (childToMove == childCount) {
          moveChildDown.setEnabled(false);
          moveToBottom.setEnabled(false);
        }
        moveChildMenu.add(moveChildUp);
        moveChildMenu.add(moveChildDown);
        moveChildMenu.add(moveToTop);
        moveChildMenu.add(moveToBottom);
        PopupUtil.show(moveChildMenu, invoker, e.getX(), e.getY());
        return true;
      }
    }
    parentPopup(invoker, e, menu, true);
    return true;
  }

  protected void parentPopup(Component invoker, MouseEvent e, JPopupMenu menu, boolean allowOutput) {
    // If parent is logic, do fields
    if (getParentUI() instanceof BasicLogicUI) {
      doFields();
    }
    PopupUtil.show(menu, invoker, e.getX(), e.getY());
  }

  /**
   * Sets the child that was just rt-clicked on, so the "move" related methods know which child to
   * use
   * 
   * @param child The Drawable that was just right clicked on
   */
  public void setChildToMove(Drawable child) {
    // The child is stored by its position, so the move actions act on whatever is at that position
    // when they run.
    childToMove = lc.getChildNumber(child.getComponent());
  }

  /**
   * Returns true if the given component should be pastable in this LogicUI.
   * 
   * @param comp The component to test.
   */
  protected boolean canAcceptPaste(RuleComponent comp) {
    if (comp instanceof LogicComponent) {
      return true;
    } else if ((comp instanceof CollectorComponent) && !lc.isAttached()) {
      return true;
    } else if (comp instanceof CodeComponent) {
      return true;
    } else if (comp instanceof PropertyComponent) {
      return lc.isChildPropertyLegal(((PropertyComponent)comp).getProperty());
    }
    return super.canAcceptPaste(comp);
  }

  protected BasicParentUI getBasicParentUI() {
    RuleComponentUI nextUI = getParentUI();
    // Walks past any chain of nested logic UIs. The result is null when the chain ends at null.
    // The first non-logic ancestor must be a BasicParentUI, or the cast fails.
    while (nextUI instanceof BasicLogicUI) {
      nextUI = nextUI.getParentUI();
    }
    return (BasicParentUI) nextUI;
  }
  
  /**
   * Logic UIs do not react to mouse clicks
   * 
   * @param e a MouseEvent object describing the relevant event
   */
  public void process(MouseEvent e) {
    // Both outcomes return without acting, so clicks never trigger an action here.
    if (!WizardLicense.isReadOnly() && !viewer.getRuleFragment().getRule().isReadOnly()) {
      return;
    }
  }

  /**
   * Logic UIs have no default action
   * 
   * @param e a MouseEvent object describing the relevant event
   * @see #process
   */
  public void defaultAction(MouseEvent e) {
  }

  protected void addCollectorMenu(JPopupMenu menu) {
    // Attached logic components get no collector menu.
    if (!lc.isAttached()) {
      super.addCollectorMenu(menu);
    }
  }
  
  protected void addStandardMenu(JPopupMenu menu) {
    super.addStandardMenu(menu);
    // The logic menu is added here only when the parent UI is not itself a logic UI.
    if (!(getParentUI() instanceof BasicLogicUI)) {
      addLogicComponentMenu(menu);
    }
  }

  public int getQueryCount() {
    return lc.getQueryCount();
  }

  /**
   * A logic UI is not displayed when logic components are hidden, or when it has no queries and
   * its parent is not a LogicComponent.
   */
  public boolean isVisible() {
    if (!viewer.getRuleFragment().getDictionary().getShowLogicComponents()) {
      return false;
    } else if (getQueryCount() == 0 && !(parent instanceof LogicComponent)) {
      return false;
    } else {
      return true;
    }
  }

}
