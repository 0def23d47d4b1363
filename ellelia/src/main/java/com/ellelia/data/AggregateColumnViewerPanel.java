/*
 * Shows the columns of an aggregate source and rebuilds the list each time the AggregatePanel adds
 * or removes a mapping. Column names come from the panel's current mappings, resolved against the
 * data source's owner and wrapped in AggregateData. readData builds a new AggregateDataSourceImpl
 * from the same mappings, so reads match what the panel shows at that moment.
 */
package com.ellelia.data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComponent;

class AggregateColumnViewerPanel extends ColumnViewerPanel implements ActionListener {
  AggregatePanel panel;

  AggregateColumnViewerPanel(AggregatePanel ap, DataSourceControl dsc) {
    super(ap, dsc);
    // Uses the data source's current data here because the panel field is assigned only on the
    // next line, and createDataFromColumnNames needs it.
    insertNames(dsc.getDataSource().getCurrentData());
    this.panel = ap;
  }

  public void actionPerformed(ActionEvent event) {
    insertNames(createDataFromColumnNames());
  }

  protected JComponent getNorthComponent(JComponent northComponent) {
    AggregatePanel ap = (AggregatePanel)northComponent;
    // Registers this panel so each add or remove in the aggregate panel reruns actionPerformed.
    ap.addAddRemoveListener(this);
    return ap;
  }

  private DataSourceOwner getDataSourceOwner() {
    return control.getDataSource().getOwner();
  }

  protected Data readData() throws DataSourceException {
    return createImpl().readData(control.rows);
  }
  protected DataSourceImpl createImpl() {
    // A new instance is built on each call, so later edits in the panel are picked up.
    return new AggregateDataSourceImpl(panel.getDataSourceMappings(), getDataSourceOwner());
  }
  public Data createDataFromColumnNames() {
    Map mappings = panel.getDataSourceMappings();
    mappings = DataSourceUtil.resolveSources(mappings, getDataSourceOwner());
    return new AggregateData(mappings);
  }
  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    panel.setEnabled(enable);
  }
}
