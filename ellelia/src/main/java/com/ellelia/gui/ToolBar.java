package com.ellelia.gui;

import com.ellelia.tool.ActionSet;
import com.ellelia.tool.MultiToolAction;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.ToolObserver;
import com.ellelia.util.AppLogger;

import java.awt.Insets;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A toolbar based on a set of actions.
 * */
public class ToolBar extends JToolBar implements Hideable {
  private static final String NL_TOOLBAR = "Toolbar";

  protected int index;
  protected ActionSet actionSet;

  protected Vector<ToolObserver> observers = new Vector<ToolObserver>();

  /**
   * Create a ToolBar based on anActionSet as a source for the actions this toolbar should represent.
   */
  public ToolBar(ActionSet anActionSet, int index) {
    this.index = index;
    // Keeps the toolbar from being dragged out into its own window.
    setFloatable(false);
    actionSet = anActionSet;
  }

  /**
   * Create and add a button for action, which was just added to the action model.
   * @return The new button.
   */
  protected synchronized JButton addButton(Action action) {
    // Builds a button from the action. Only a ToolAction or a single-tool MultiToolAction gets a
    // tool observer.
    final JButton button = add(action);
    Tool tool = null;
    if (action instanceof ToolAction) {
      tool = ((ToolAction) action).getTool();
    } else if (action instanceof MultiToolAction) {
      MultiToolAction mta = (MultiToolAction) action;
      if (mta.size() == 1) {
        tool = mta.elementAt(0);
      }
    }
    if (tool != null) {
      // The observer resets the tooltip to the tool's name whenever the tool notifies. removeAll
      // detaches it.
      observers.add(new ToolObserver(tool) {
        public void update(Observable o, Object arg) {
          if (o == this.tool) {
            button.setToolTipText(this.tool.getName());
          } else {
            AppLogger.firewall("Observable is not the tool!");
          }
        }
      });
    }
    // Clears the label and margins so only the action's icon is shown.
    button.setText("");
    button.setMargin(new Insets(0, 0, 0, 0));
    if (action instanceof ToolAction) {
      button.setToolTipText(tool.getToolTipText());
    } else {
      String tip = (String) action.getValue(Action.SHORT_DESCRIPTION);
      if (tip == null) {
        tip = (String) action.getValue(Action.NAME);
      }
      if (tip != null) {
        button.setToolTipText(tip);
      }
    }
    return button;
  }

  /**
   * Add the buttons and separators from the actionSet to this toolbar.
   */
  protected void addButtons() {
    if (actionSet != null) {
      for (int i = 0; i < actionSet.size(); i++) {
        Action action = actionSet.elementAt(i);
        addButton(action);
      }
    }
  }

  /**
   * Throw away the existing tool buttons and recreate them from the source actionSet.
   */
  public synchronized void rebuild(boolean repaint) {
    removeAll();
    addButtons();
    if (repaint) {
      revalidate();
      repaint();
    }
  }

  public synchronized void removeAll() {
    // Observers are detached before the buttons are removed, so tools stop updating buttons that
    // are no longer shown.
    for (Iterator i = observers.iterator(); i.hasNext();) {
      ToolObserver observer = (ToolObserver) i.next();
      observer.remove();
    }
    observers.clear();
    super.removeAll();
  }

  /**
   * Clear out the mappings between tools tracked by the ToolObserver and their icons. Then, rebuild this ToolBar so
   * that it properly reflects the new icons.
   */
  public void iconsChanged() {
    // Clears icons only on ToolAction tools; multi-tool actions keep theirs. The rebuild then
    // recreates every button so the new icons are picked up.
    if (actionSet != null) {
      for (int i = 0; i < actionSet.size(); i++) {
        Action action = actionSet.elementAt(i);
        if (action instanceof ToolAction) {
          ((ToolAction) action).getTool().setIcon(null);
        }
      }
    }
    rebuild(true);
  }

  // Hideable interface.
  public String getName() {
    return NL_TOOLBAR;
  }

  public int getIndex() {
    return index;
  }

  public boolean disableHideable() {
    return false;
  }
}
