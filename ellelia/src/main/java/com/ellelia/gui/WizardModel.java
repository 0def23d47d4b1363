package com.ellelia.gui;

import java.util.Iterator;
import java.util.Vector;

/**
   Manages state for multi-panel wizards.
   Listeners may subscribe to this class via the WizardChangeListener
   interface. The model subscribes itself to every WizardModelState passed
   to initialize(Vector), including their next states.
   WizardModelStates can call alertListeners() when any properties of the object
   change in order to invoke the callbacks on the WizardChangeListeners.
*/
public abstract class WizardModel extends WizardChangeListenerCollection {

        /** The states this model is managing */
        protected Vector<WizardModelState> wizardModelStates;

        /** The current wizard model state */
        protected WizardModelState currentState;

        /**
           Initialize this object with the states it will manage.

           @param wiz the WizardModelState objects this model will manage
        */
        protected void initialize(Vector<WizardModelState> wiz) {
                // This must be set before selectState(0), which reads from it. An empty vector
                // makes elementAt(0) throw ArrayIndexOutOfBoundsException.
                wizardModelStates = wiz;
                selectState(0);
                registerListeners(wiz);
        }

        /**
         * Walks every state depth first through getNextStates(). A state that lists itself among
         * its own next states would recurse until the stack overflows.
         */
        private void registerListeners(Vector<WizardModelState> wizTree) {
                Iterator<WizardModelState> iter = wizTree.iterator();
                while (iter.hasNext()) {
                        WizardModelState state = iter.next();
                        // A state that already belongs to a model keeps it, so a state shared by
                        // two models stays with the first one.
                        if (state.getWizardModel() == null) {
                                state.setWizardModel(this);
                        }
                        state.addChangeListener(this);
                        registerListeners(state.getNextStates());
                }
        }

        /**
         * The index must lie within wizardModelStates. Only top-level states can be chosen this
         * way.
         */
        protected void selectState(int state) {
                currentState = wizardModelStates.elementAt(state);
        }

        public Vector<WizardModelState> getWizardModelStates() {
                return wizardModelStates;
        }

        public WizardModelState getCurrentState() {
                return currentState;
        }

        /**
           Return true if the current state has a finishable component.

           @return whether the current state can be finished
           @see #finish()
        */
        public boolean canFinish() {
                return currentState.canFinish();
        }

        /**
           Return true if there is a previous state

           @return whether there is a previous state
        */
        public boolean hasPrevious() {
                return currentState.hasPrevious();
        }

        /**
           Return true if there is a next state

           @return whether there is a next state
        */
        public boolean hasNext() {
                return currentState.hasNext();
        }

        /**
           Backs up one state in the wizard model.  Calling
           this function alerts all listeners.
        */
        public void back() {
                if (hasPrevious()) {
                        decrement();
                        alertListeners();
                }
        }

        /**
           Perform any operations the current state may need before
           progressing to the next state.

           @return true if okay to progress to next state
           @see #next()
        */
        public boolean preNext() {
                return currentState.preNext();
        }

        /**
           Progresses to the next state in the wizard model.  Calling
           this function alerts all listeners.

           @see #preNext()
           @return true if moved to next state
        */
        public boolean next() {
                // The model moves only when hasNext() holds and preNext() agrees. Listeners hear
                // only about an actual move.
                if (hasNext()) {
                        if ( preNext() ) {
                                increment();
                                alertListeners();
                return true;
                        }
                }
        return false;
        }

        protected void increment() {
                // getNext() may build the next state on demand, so stepping forward can create new
                // states.
                currentState = currentState.getNext();
        }

        protected void decrement() {
                currentState = currentState.getBack();
        }

        /**
           Finishes the wizard.
        */
        public abstract void finish();

        public abstract int getPreferredWidth();
        public abstract int getPreferredHeight();

        public void cancel() {
                currentState.cancel();
        }

  /**
     Used to set the current state to another (possibly partially
     constructed) state object.
  */
  public void setCurrentState(WizardModelState currentState) {
        // Listeners are not alerted here, and the state is not checked against wizardModelStates.
        this.currentState = currentState;
  }

  protected String getHelpFile() {
        return null;
  }

        protected int indexOf(WizardModelState state) {
                // Returns -1 for a state reached only through next states, because only the
                // top-level vector is searched.
                return wizardModelStates.indexOf(state);
        }
}
