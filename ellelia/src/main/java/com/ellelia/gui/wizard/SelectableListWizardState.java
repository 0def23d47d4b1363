package com.ellelia.gui.wizard;

import com.ellelia.gui.WizardModelState;

import java.util.List;

/**
   A wizard state that merely wraps a bunch of items to select from,
   just like a JList would show.
   Subclasses should provide the items in the list (getList()) and
   they can also choose to handle the event.
   The SelectableListPanel can sometimes be used to support this class.
*/
public abstract class SelectableListWizardState extends WizardModelState {

  public SelectableListWizardState() {
    super();
  }

  /**
   * SelectableListPanel reads this list once, when it builds its JList.
   */
  public abstract List getList();

    @Override
    public String getHelpContextId() {
        // No help context is given for list states unless a subclass overrides this.
        return null;
    }
}
