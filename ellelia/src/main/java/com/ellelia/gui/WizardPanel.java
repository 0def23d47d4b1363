package com.ellelia.gui;

import com.ellelia.gui.wizard.SwingWizardContainer;

import java.awt.Component;
import java.awt.LayoutManager;

/**
   All wizard panels should subclass this class in order
   to contrain properly in a wizard dialog.  Takes care of
   all of the apply, event listeners, etc.
   @see com.ellelia.gui.WizardDialog
*/
public abstract class WizardPanel extends GradientPanel
implements Applyable, WizardChangeListener, SwingWizardContainer
{

  public WizardPanel() {
    // Every panel gets its own listener collection, which is separate from any state's collection.
    listenerCollection = new WizardChangeListenerCollection();
  }

  public WizardPanel(LayoutManager layout) {
    super(layout);
    listenerCollection = new WizardChangeListenerCollection();
  }

  /**
   * The field is declared after the constructors but is set in both, so it is never null once the
   * panel is built.
   */
  private WizardChangeListenerCollection listenerCollection;

  public void addChangeListener(WizardChangeListener l) {
    listenerCollection.addChangeListener(l);
  }

  public void alertListeners() {
          alertListeners(new WizardChangeEvent(this));
  }

  public void alertListeners(boolean applyable) {
          alertListeners(new WizardChangeEvent(this), applyable);
  }

        public void alertListeners(WizardChangeEvent e) {
                alertListeners(e, false);
        }

  /**
     Alerts listeners, applying the changes of the
     current panel first if requested.
  */
  public void alertListeners(WizardChangeEvent e, boolean applyable) {
          // Changes are applied before listeners are notified, so listeners see the values already
          // applied.
          if (applyable) {
                apply();
          }
          listenerCollection.alertListeners(e);
  }


  public void stateChanged(WizardChangeEvent e) {
          // Events forwarded from states are passed on without applying the panel first.
          alertListeners(e);
  }

  public Component getComponent() {
          return this;
  }

}
