/*
 * Moves through wizardModelStates as a flat list by index, keeping currentPos in step with
 * currentState so that next and back each move one position. Next is allowed only when the current
 * state canFinish, and finish calls finish on every state in list order.
 */
package com.ellelia.gui.wizard;

import com.ellelia.gui.WizardModel;
import com.ellelia.gui.WizardModelState;

import java.util.Iterator;

public abstract class StepWizardModel extends WizardModel {

  /** Keeps track of the position of the current cursor in the sequence of wizardModelStates */
  private int currentPos = 0;

  public StepWizardModel() {
    super();
  }

  public boolean hasNext() {
    // For example, with 3 states at position 1, 3 > 2, so a next exists if the state can finish.
    // At position 2 the state is the last one.
    if (wizardModelStates.size() > currentPos + 1 && getCurrentState().canFinish()) {
      return true;
    }
    else {
      return false;
    }
  }

  public boolean hasPrevious() {
    if (currentPos > 0) {
      return true;
    }
    else {
      return false;
    }
  }

  protected void increment() {
    currentPos++;
    selectState(currentPos);
  }

  protected void decrement() {
    currentPos--;
    selectState(currentPos);
  }

  /** @inheritdoc */
  public void setCurrentState(WizardModelState state) {
    super.setCurrentState(state);
    // If the state is not in the list, indexOf gives -1. hasPrevious is then false, and increment
    // would select index 0.
    currentPos = indexOf(state);
  }

  /** @inheritdoc */
  public void finish() {
    for (Iterator iter = wizardModelStates.iterator(); iter.hasNext(); ) {
      ((WizardModelState)iter.next()).finish();
    }
  }

}
