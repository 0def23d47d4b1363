package com.ellelia.gui;

import com.ellelia.data.AggregatePanel;
import com.ellelia.data.DataSourceNameWrapper;
import com.ellelia.util.AppLogger;

import java.util.Enumeration;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This class holds the static method to display the
 * multiple data wizard.
 */
public class MultipleDataSourceWizard {

  ////////////////////////////////////////////////////
  // private data members

  private static final String STR_SELECT_MULTIPLE_DATA =
    GuiConstants.get("select.multiple.data");
  
  //////////////////////////////////////////////////
  // protected methods

  /**
   * @param transaction transaction to handle new data source creation.
   * @param availableDataSourceNames available data sources for multiple data
   *                                 source creation
   */
  protected static void doWizard(MultipleDataSourceTransaction transaction,
                                 SortedSet availableDataSourceNames) { 
    // Modal by default, so display() returns only after the Ok or Cancel callbacks have run.
    OkCancelApplyableDialog dialog = new OkCancelApplyableDialog
      (new AggregatePanel(new TreeSet(), availableDataSourceNames),
       STR_SELECT_MULTIPLE_DATA);
    // The transaction is also an OkCancelListener, so Cancel reaches it too.
    dialog.addOkListener(transaction);    
    dialog.display();
  }

  protected static DataSourceNameWrapper getDataSourceName(Object object) {
    DataSourceNameWrapper ret = null;

    // Anything but an Enumeration, null included, yields null; an Enumeration is read to its end
    // and cannot be read again.
    if (object instanceof Enumeration) {
      Vector names = new Vector();
      Object element;
      Enumeration e = (Enumeration) object;
      
      while(e.hasMoreElements()) {
        element = e.nextElement();

        if (element instanceof String)
          names.add(element);
        else {
          // Non-string elements are logged and skipped.
          AppLogger.firewall("Expected String here!");
        }
      }

      // No strings at all gives null, which the transaction treats as cancel.
      if (!names.isEmpty())
        ret = new DataSourceNameWrapper(names);
    } 
    
    return ret;
  }
}
