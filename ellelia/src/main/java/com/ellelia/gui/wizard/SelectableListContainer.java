package com.ellelia.gui.wizard;

/**
   A container that will hold a list of things to be selected from.
*/
public interface SelectableListContainer extends WizardContainer {

  /**
     @return the item selected in the list
  */
  public Object getSelectedItem();

}
