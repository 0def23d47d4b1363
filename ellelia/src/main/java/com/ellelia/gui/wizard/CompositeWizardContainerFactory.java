package com.ellelia.gui.wizard;

import com.ellelia.gui.WizardModelState;
import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.Vector;

/**
   Used to create panels for the WizardDialog, normalizes WizardContainerFactory
   creation a little more to handle multiple factories.  This class also provides
   the null-filter chain functionality.

   Factories are added in the order given, and the first to be able to create
   the WizardContainer is returned.
*/
public class CompositeWizardContainerFactory implements WizardContainerFactory {

  /**
   * Factories are asked in the order they were added, and the first non-null result wins.
   */
  private Vector factories;

  public CompositeWizardContainerFactory() {
    this(null);
  }

  public CompositeWizardContainerFactory(WizardContainerFactory first) {
    factories = new Vector();
    // A null first factory is skipped, so the no-argument constructor starts with an empty chain.
    if (first != null) {
      factories.add(first);
    }
  }

  /**
     Creates and return the panel suitable for display in a WizardDialog.
  */
  public WizardContainer createContainer(WizardModelState state) {
    WizardContainer ret = null;
    for (Iterator it = factories.iterator(); it.hasNext(); ) {
      WizardContainerFactory factory = (WizardContainerFactory)it.next();
      ret = factory.createContainer(state);
      if (ret != null)
        break;
    }

    // An empty chain, or one where no factory matches, logs the failure and returns null to the
    // caller.
    if (ret == null) {
      AppLogger.firewall("WizardContainer for state " + state.getClass() + " could not be instantiated!");
    }

    return ret;
  }

  public void addFactory(WizardContainerFactory fac) {
    factories.add(fac);
  }

}
