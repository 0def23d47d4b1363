/*
 * Exposes a spreadsheet model as a table data source and keeps the inherited data field in sync
 * with that model. The field is refreshed from the model on construction, on every read, and after
 * deserialization. Serialization writes a version byte, then the superclass state, then the model,
 * and reading must consume them in that same order. Search and replace walk the model cell by cell
 * in row-major order, and the cells are cast to String.
 */
package com.ellelia.data;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * The implementation behind table-based data sources.  This data source handles
 * reading and writing and from a table, and remembers the visual represetation
 * of the data.
 */
public class TableDataSourceImpl extends DataSourceImpl {
    /**
     * Written first by writeExternal; readExternal2 accepts versions 1 to 3 and throws
     * UnsupportedVersion for anything else.
     */
    private static final int VERSION = 3;

    protected SpreadsheetModel model;

    TableDataSourceImpl() { }

    /**
     * Takes the model's data at once so that data is never out of step with the model after
     * construction.
     */
    TableDataSourceImpl(SpreadsheetModel model) {
        this.model = model;
        this.data = model.getData();
    }

    /**
     * Passes the same model object, so the copy and the original read and edit one shared model.
     */
    public DataSourceImpl createCopy() {
        return new TableDataSourceImpl(model);
    }

    protected SpreadsheetModel getModel() {
        return model;
    }

    public String getType() {
        return DataSourceControl.TABLE;
    }

    /**
     * The row specifier is ignored; the model's data is fetched again on each read so that edits
     * made through the model are seen.
     */
    protected Data readData(RowSpecifier rows) throws DataSourceException {
        this.data = model.getData();
        return data;
    }

    protected boolean allowTransfer() {
        return true;
    }

    /**
     * The order here (version, superclass, model) is the order readExternal2 relies on.
     */
    protected void writeExternal(SerializationOutput stream) throws IOException {
        stream.writeByteVersion(VERSION);
        super.writeExternal(stream);
        model.writeOn(stream);
    }

    protected void readExternal(SerializationInput stream) throws IOException, ClassNotFoundException {
        readExternal2(stream);
    }

    /**
     * Returns the version it read, so callers can act on older formats.
     */
    protected int readExternal2(SerializationInput stream) throws IOException, ClassNotFoundException
    {
        int v = stream.readByteVersion();
        switch (v) {
        case 1:
        case 2:
        case 3:
            super.readExternal(stream);
            this.model = SpreadsheetModel.readFrom(stream);
            // Runs only for version 1 streams whose type reports FILE, and rebuilds the three
            // extra columns that newer versions store.
            if (v < 2 && getType().equals(DataSourceControl.FILE)) {
                //update the model to keep FileSpreadsheet compatibility
                //support for version 1 => 2
                model.addColumn();
                model.setColumnName(1, FileSpreadsheet.STR_FILE_NAME);
                model.addColumn();
                model.setColumnName(2, FileSpreadsheet.STR_FILE_SIZE);
                model.addColumn();
                model.setColumnName(3, FileSpreadsheet.STR_FILE_PATH);
                // Column 0 holds the file name string. Rows where it is empty, or where it does
                // not resolve to a regular file, get blank cells in columns 1 to 3. Otherwise
                // those columns get the file's name, its length in bytes, and the original string.
                for (int row = 0; row < model.getRowCount(); row++) {
                    String fileName = (String)model.getValueAt(row, 0);
                    if (fileName.equals("")) {
                        model.setValueAt("", row, 1);
                        model.setValueAt("", row, 2);
                        model.setValueAt("", row, 3);
                    } else {
                        File file = FileUtil.getFileFromString(fileName, parentBranch);
                        String fileSize = Long.toString(file.length());
                        if (file.isFile()) {
                            model.setValueAt(file.getName(), row, 1);
                            model.setValueAt(fileSize, row, 2);
                            model.setValueAt(fileName, row, 3);
                        } else {
                            model.setValueAt("", row, 1);
                            model.setValueAt("", row, 2);
                            model.setValueAt("", row, 3);
                        }
                    }
                }
            }
            // The model was just replaced, so data must be taken from the new model.
            this.data = model.getData();
            return v;
        default:
            throw new UnsupportedVersion(v);
        }
    }

    /**
     * With base (2,4) the scan starts at (2,5) and then moves to (3,0). With a null base it starts
     * at (0,0). It does not wrap back to the start and returns null when nothing matches.
     */
    protected DataSourceIndex findNext(String value, DataSourceIndex base, boolean matchWhole) {
        int startRow = 0;
        int startColumn = 0;
        if (base != null) {
            startRow = base.getRow();
            startColumn = base.getColumn() + 1;
        }
        for (int i = startRow; i < model.getRowCount(); i++) {
            for (int j = startColumn; j < model.getColumnCount(); j++) {
                String val = (String)model.getValueAt(i, j);
                if ((matchWhole && StringUtil.equals(val, value)) ||
                    (!matchWhole && val.indexOf(value) > -1)) {
                    return new DataSourceIndex(i, j);
                }
            }
            startColumn = 0;
        }
        return null;
    }

    /**
     * A null index is logged and nothing changes. Otherwise only the single cell at that index is
     * rewritten through StringUtil.replace.
     */
    protected void replace(String find, String change, DataSourceIndex index) {
        if (index == null) {
            AppLogger.firewall("Data Source Index is null!");
        } else {
            int row = index.getRow();
            int col = index.getColumn();
            String val = (String)model.getValueAt(row, col);
            model.setValueAt(StringUtil.replace(val, find, change), row, col);
        }
    }

    /**
     * Counts changed cells, not occurrences. With matchWhole only cells equal to find are changed;
     * otherwise any cell containing find is changed.
     */
    protected int replaceAll(String find, String change, boolean matchWhole) {
        int result = 0;
        for (int i = 0; i < model.getRowCount(); i++) {
            for (int j = 0; j < model.getColumnCount(); j++) {
                String val = (String)model.getValueAt(i, j);
                if (matchWhole) {
                    if (StringUtil.equals(val, find)) {
                        val = StringUtil.replace(val, find, change);
                        model.setValueAt(val, i, j);
                        result++;
                    }
                } else {
                    if (val.indexOf(find) > -1) {
                        val = StringUtil.replace(val, find, change);
                        model.setValueAt(val, i, j);
                        result++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Updates the data in the table.
     */
    public void updateTable(Vector data, Vector colNames) {
        updateTable(data, colNames, SpreadsheetModel.DEFAULT_ROW_COUNT, SpreadsheetModel.DEFAULT_COLUMN_COUNT);
    }

    /**
     * Updates the data in the table.
     */
    public void updateTable(Vector data, Vector colNames, int minRows, int minCols) {
        // If either vector is null, the table is left untouched.
        if (data == null || colNames == null) {
            return;
        }
        model.setDataVector(data, colNames);
        // Only pads up to the minimums and never truncates. For example, 3 data rows with minRows
        // 10 give 10 rows, while 12 rows stay 12.
        if (data.size() < minRows) {
            model.setRowCount(minRows);
        }
        if (colNames.size() < minCols) {
            model.setColumnCount(minCols);
        }
    }

    /**
     * Returns the row count for this data source.  Used to evaluate expressions
     * against the data source.
     */
    public int getRowCount() {
        return model.getRowCount();
    }

    /**
     * Returns the value for this cell in this data source.  Used to evaluate expressions
     * against the data source.
     */
    public Object getValue(int row, int col) throws DataSourceException {
        return model.getValueAt(row, col);
    }


    /**
     * Returns the column count for this data source.  Used to evaluate expressions
     * against the data source.
     */
    public int getColumnCount() {
        return model.getColumnCount();
    }

    /**
     * Returns the column name for this column.  Used to evaluate expressions
     * against the data source.
     */
    public Object getColumnName(int column) {
        return model.getColumnName(column);
    }

    public boolean hasCustomColumnNames() {
        return model.hasCustomColumnNames();
    }
}
