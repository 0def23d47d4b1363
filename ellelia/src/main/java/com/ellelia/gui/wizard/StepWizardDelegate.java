package com.ellelia.gui.wizard;

import com.ellelia.gui.ApplyableConfigurationNodePanel;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.gui.ApplyableConfigurationStepPanel;
import com.ellelia.gui.NodeController;
import com.ellelia.gui.WizardChangeEvent;
import com.ellelia.gui.WizardChangeListener;
import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.WizardModel;
import com.ellelia.gui.WizardModelState;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
   StepWizardDelegates use an ApplyableConfigurationPanel like container
   in order to visually represent the model states and handle the
   user's navigation of the wizard sequence (steps) using the left panel
   hierarchy.
*/

public class StepWizardDelegate implements WizardDialogDelegate, WizardChangeListener, TreeSelectionListener {

  private WizardDialog dialog;
  private WizardModel model;
  private WizardContainerFactory factory;

  /** The view */
  private ApplyableConfigurationPanel view;

  public StepWizardDelegate(WizardModel model, WizardDialog dialog, WizardContainerFactory factory) {
    this.dialog = dialog;
    this.model = model;
    this.factory = factory;
    // The view is built from the model's states before the listeners are attached. A model with no
    // states yet gives an empty view, because wrapConfigurations() accepts null.
    this.view = createView();
    this.view.addTreeSelectionListener(this);
    model.addChangeListener(this);
  }

  public Component getCurrent() {
    return view;
  }

  /**
     React to the progression of the wizard model steps.
     Does this by listening to the model directly (the stateChanged method here)
     and the view's interactions (the valueChanged method).
  */
  public void stateChanged(WizardChangeEvent e) {
    // A new wrapper is made for every model change and passed to the view to select.
    view.select(new WizardModelStateConfiguration(model.getCurrentState(), factory));
  }

  public void valueChanged(TreeSelectionEvent event) {
    WizardModelStateConfiguration conf = (WizardModelStateConfiguration)view.getSelected();
    if (conf != null) {
      WizardModelState state = conf.getState();
      // Choosing a step in the tree sets the state directly, skipping hasNext(), preNext() and
      // canFinish().
      model.setCurrentState(state);
      model.stateChanged(new WizardChangeEvent(state));
      // The dialog is rebuilt after the model changes, so it shows the newly chosen state.
      dialog.initFromWizardModel();
    }
  }

  protected ApplyableConfigurationPanel createView() {
    Vector configs = model.getWizardModelStates();
    configs = wrapConfigurations(configs);
    ApplyableConfigurationPanel panel =
      new ApplyableConfigurationPanel(configs, null, true, null) {
          protected ApplyableConfigurationNodePanel createNodePanel(Vector configs, NodeController conf) {
            return new ApplyableConfigurationStepPanel(configs, this, conf);
          }
      };
    panel.setControlInsets(new Insets(0, 0, 0, 0));
    // shrink the divider and stop it from reacting to the mouse
    panel.setDividerSize(1);
    // Removing the divider's mouse listeners stops the user from dragging the divider.
    disableDivider(panel);
    return panel;
  }

  private void disableDivider(JSplitPane pane) {
    // Only the split pane's direct children are searched for the divider.
    Component[] c = pane.getComponents();
    for (int i = 0; i < c.length; i++) {
      if (c[i] instanceof BasicSplitPaneDivider) {
        MouseListener[] l = c[i].getMouseListeners();
        for (int j = 0; j < l.length; j++) {
          c[i].removeMouseListener(l[j]);
        }
      }
    }
  }

  /**
   * A null vector gives an empty vector, never null.
   */
  private Vector wrapConfigurations(Vector states) {
    Vector ret = new Vector();
    if (states != null) {
      for (Iterator it = states.iterator(); it.hasNext(); ) {
        WizardModelState state = (WizardModelState)it.next();
        ret.add(new WizardModelStateConfiguration(state, factory));
      }
      return ret;
    } else {
      return ret;
    }
  }
}
