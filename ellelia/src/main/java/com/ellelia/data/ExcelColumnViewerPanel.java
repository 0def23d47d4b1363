/*
 * Swing panel for picking an Excel file and one of its sheets, and then showing that sheet's
 * column names. getNorthComponent builds a two-row grid: the file control spans both columns, and
 * below it sit a sheet label and a combo box filled from the current workbook. The workbook field
 * is shared by the combo listener, readData, insertNames and rowCount; each file read replaces it
 * and refills the combo, keeping the earlier selection where possible. sheetBox and label are
 * created in getNorthComponent, so methods that use them need it to have run first.
 */
package com.ellelia.data;

import com.ellelia.gui.GuiConstants;
import com.ellelia.swing.FileInputControl;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ExcelColumnViewerPanel extends ColumnViewerPanel
{
  FileInputControl fic;
  JComboBox sheetBox;
  /**
   * Sheets of the most recently read workbook; each read replaces the whole object.
   */
  ExcelWorkbookData workbook;
  private JLabel label;

  ExcelColumnViewerPanel(FileInputControl fic, DataSourceControl control)
  {
    super(fic, control);
    this.fic = fic;
  }

  protected JComponent getNorthComponent(JComponent component)
  {
    FileInputControl fic = (FileInputControl)component;

    GridBagLayout bag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    // The file control takes both columns of row 0; the label and combo share row 1.
    c.gridwidth = 2;
    JPanel panel = new JPanel(bag);

    bag.setConstraints(fic, c);
    panel.add(fic);

    c.gridy = 1;
    c.gridwidth = 1;
    c.insets.left = 2;
    c.insets.right = 2;
    label = new JLabel(GuiConstants.get("sheet"));
    bag.setConstraints(label, c);
    panel.add(label);

    // The workbook of an existing Excel source is reused. A null one is reported and replaced by
    // an empty workbook so the combo can still be built.
    DataSourceImpl impl = control.getDataSource().getImpl();
    if (impl instanceof ExcelDataSourceImpl)
    {
      workbook = ((ExcelDataSourceImpl)impl).getWorkbookData();
      if (workbook == null)
      {
        AppLogger.firewall("Null ExcelWorkbookData!");
        workbook = new ExcelWorkbookData();
      }
    }
    else
    {
      workbook = new ExcelWorkbookData();
    }
    sheetBox = new JComboBox(workbook.getSheetNames());
    sheetBox.addItemListener(
      // when sheet changes, update all and range selections
      new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          // The row range is reset only when all rows are selected. For example, a 40-row sheet
          // gives the range 1 to 40, while a chosen partial range is left alone. Column names
          // refresh on every change.
          if (control.rows.all.isSelected())
          {
            ExcelSheetData sheet = workbook.getSheet((String)e.getItem());
            if (sheet != null)
            {
              control.rows.maxRange = sheet.rows;
              control.rows.initRange(1, control.rows.maxRange);
            }
          }
          insertNames(workbook.getSheet((String)e.getItem()));
        }
      }
    );
    // if a sheet is specified in the source, restore that sheet
    if (impl instanceof ExcelDataSourceImpl && workbook.numberOfSheets() > 0)
    {
      String name = ((ExcelDataSourceImpl)impl).getSheetName();
      // Index 0 is the fallback when the stored name is not among the sheets; with no stored name,
      // the names come from the first sheet.
      setSelectedSheet(name, 0);
      if (name == null)
        insertNames(workbook.getSheetAtIndex(0));
      else
        insertNames(workbook.getSheet(getSheetName()));
    }

    c.gridx = 1;
    // The combo column takes all extra horizontal width.
    c.weightx = 1;

    bag.setConstraints(sheetBox, c);
    panel.add(sheetBox);

    return panel;
  }

  public void insertNames() throws DataSourceException
  {
    readData();// resets all the Excel spreadsheet data
    // The previous selection is saved before the refill, then restored by name or else by the same
    // position.
    String name = (String)sheetBox.getSelectedItem();
    int index = sheetBox.getSelectedIndex();
    insertSheetNames(workbook);
    setSelectedSheet(name, index);
    insertNames(workbook.getSheet(getSheetName()));
  }

  protected DataSourceImpl createImpl()
  {
    return new ExcelDataSourceImpl(fic.createRelativeLocation(),
                                   getSheetName(),
                                   workbook);
  }

  protected Data readData() throws DataSourceException
  {
    // Only the workbook is reloaded here; the combo is not refilled, so the sheet returned is the
    // one currently selected.
    workbook = ExcelDataSourceImpl.readSheetInfo(fic.getSelectedFile());
    return workbook.getSheet(getSheetName());
  }

  /**
   * Reads the workbook from the given file and shows its sheets.
   */
  public void insertNames(BaseLocation file) throws DataSourceException
  {
    workbook = ExcelDataSourceImpl.readSheetInfo(file);
    insertSheetNames(workbook);
    insertNames(workbook.getSheet(getSheetName()));
  }

  public int rowCount() throws DataSourceException
  {
    // Throws when the selected name matches no sheet in the workbook.
    ExcelSheetData sheet = workbook.getSheet((String)sheetBox.getSelectedItem());
    if (sheet != null)
      return sheet.rows;
    else
      throw new DataSourceException();
  }

  private void insertSheetNames(ExcelWorkbookData workbook)
  {
    // Selection changes made while refilling may fire the item listener registered in
    // getNorthComponent.
    sheetBox.removeAllItems();
    for(Iterator it = workbook.getSheetNames().iterator(); it.hasNext();)
    {
      sheetBox.addItem((String)it.next());
    }
  }

  private void setSelectedSheet(String name, int index)
  {
    // Selects by name first, then by index; an index outside the items leaves the selection
    // unchanged.
    if (SwingUtil.containsValue(sheetBox, name))
    {
      sheetBox.setSelectedItem(name);
    }
    else if ((index > -1) && (index < sheetBox.getItemCount()))
    {
      sheetBox.setSelectedIndex(index);
    }
  }

  public String getSheetName()
  {
    return (String)sheetBox.getSelectedItem();
  }

  public void setEnabled(boolean enable)
  {
    super.setEnabled(enable);
    fic.setEnabled(enable);
    sheetBox.setEnabled(enable);
    label.setEnabled(enable);
  }

  protected void updateSource(DataSource source)
  {
    super.updateSource(source);
    // Applied after the base update so that the Excel data format is set on the updated source.
    source.applyExcelDataFormat();
  }

}
