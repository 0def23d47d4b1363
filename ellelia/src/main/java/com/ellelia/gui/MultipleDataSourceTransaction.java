package com.ellelia.gui;

import com.ellelia.data.DataSourceNameWrapper;

import javax.swing.JComboBox;

/**
 * This class is an OkListener/OkCancelListener
 * to allow us to add a new data source to the 
 * data source box and to modify the data source combo 
 * boxes to display the new data source.
 */
public class MultipleDataSourceTransaction
  implements OkCancelListener { 

  private JComboBox dataSourceBox;
  private String lastSelection;
  private DataChooserControlUser dataChooserControlUser;

  //////////////////////////////////////////////////////////////
  // public methods

  public MultipleDataSourceTransaction(JComboBox aDataSourceBox,
                                       String aLastSelection,
                                       DataChooserControlUser user) {
    dataSourceBox = aDataSourceBox;
    lastSelection = aLastSelection;
    dataChooserControlUser = user;
  }
  
  public void onCancel() {
    // Restores lastSelection; Ok also lands here when it yields fewer than two sources.
    dataSourceBox.setSelectedItem(lastSelection);
  }

  public void onOk(Object okObject) {
    // null when okObject is not an Enumeration or holds no strings.
    DataSourceNameWrapper wrapper = 
      MultipleDataSourceWizard.getDataSourceName(okObject);
    
    if ((wrapper == null) || (wrapper.size() < 2)) { 
      // Cancel if 0 or 1 data sources
      onCancel();
    } else {
      // The name must be in the box first, since a non-editable combo box ignores setSelectedItem
      // for absent items.
      dataSourceBox.addItem(wrapper.getDisplayName());
      dataSourceBox.setSelectedItem(wrapper.getDisplayName());

      // We update the multiple data sources here
      dataChooserControlUser.setDataSourceNames(wrapper.getDataSourceNames());
      // Fired only after the new names are set, so the user sees them.
      dataChooserControlUser.dataSourceChanged();
    }
  }
}
