/*
 * Keeps a grid of string cells on top of Swing's DefaultTableModel, works out how much of the grid
 * is in use, serializes it, and can fill it from a folder listing. Cells deliberately holding an
 * empty string are recorded as "row-col" keys in a placeholder list, which indexOfLastRow,
 * lastRowIndex and lastColumnIndex count as filled. Row and column inserts and removals shift
 * those keys so they stay on the same cells. getData, resetData, refresh and applyFilter all bound
 * their work by that used extent. writeOn and readFrom wrap writeExternal and readExternal in a
 * class header, and readExternal accepts body formats 1 to 4.
 */
package com.ellelia.data;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A <code>DefaultTableModel</code> whose unnamed columns get A1-style default
 * names (A, B, ..., Z, AA, ...). Missing cell values are reported as empty
 * strings, and cells explicitly written with an empty string are remembered
 * as placeholders so that they count as filled.
 *
 * @see javax.swing.table.TableModel
 * @see javax.swing.table.AbstractTableModel
 * @see javax.swing.table.DefaultTableColumnModel
 */
public class SpreadsheetModel extends DefaultTableModel {

    /**
     * Body format written by writeExternal and the highest one readExternal accepts; separate from
     * the class header version 1 used by writeOn and readFrom.
     */
    private static final int VERSION = 4;
    /**
     * These four regex pieces are used only by applyFilter to turn a wildcard pattern into a
     * regex: dots become literal dots and asterisks become ".*".
     */
    protected static final String NL_DOT_REGEX = "\\.";
    protected static final String NL_ESCAPED_DOT = "\\\\.";
    protected static final String NL_CATCH_ALL_REGEX = ".*";
    protected static final String NL_ASTERISK_REGEX = "\\*";
    /**
     * Also serves as the radix for default column names (26 letters) and as the size hint passed
     * to the list read and write helpers.
     */
    public static final int DEFAULT_COLUMN_COUNT = 26;
    public static final int DEFAULT_ROW_COUNT = 100;
    /**
     * Sentinel for writeValue meaning "the row after the last filled cell of the column"; it is
     * negative so it cannot clash with a real row index.
     */
    private static final int INSERT_AFTER_LAST_ROW = -10;
    /**
     * When true, lastRowIndex reports row 0 as used if some column has a custom name but no filled
     * cells, so a table that has only headers still yields one row.
     */
    private boolean allowSingleNamedEmptyRow = false;
    /**
     * Kept in step with dataVector by shiftPlaceholders; addPlaceholder does not check for an
     * existing key, so one key can appear more than once.
     */
    private Vector<String> placeholders = new Vector<String>();

    SpreadsheetModel() {
        this(DEFAULT_ROW_COUNT, DEFAULT_COLUMN_COUNT);
    }

    SpreadsheetModel(int rowCount, int columnCount) {
        this(rowCount, columnCount, false);
    }

    SpreadsheetModel(int rowCount, int columnCount, boolean sizeToDefault) {
        // Rows are filled with "" while the identifiers vector only holds nulls, which
        // getColumnName shows as default letter names.
        this(newRowVector(rowCount, columnCount, sizeToDefault), newVector(columnCount, sizeToDefault));
    }

    SpreadsheetModel(Vector<?> data, Vector<?> columnNames) {
        // The raw cast is needed because the superclass constructor expects a Vector of row
        // Vectors.
        super((Vector) data, columnNames);
    }

    protected static Vector<?> newVector(int size, boolean sizeToDefault) {
        // sizeToDefault can only raise the size, never lower it; setSize fills the new slots with
        // null.
        if (sizeToDefault && (size < DEFAULT_COLUMN_COUNT)) size = DEFAULT_COLUMN_COUNT;
        Vector<?> v = new Vector<Object>(size);
        v.setSize(size);
        return v;
    }

    /**
     * Each row is a separate Vector, so rows share no storage; with sizeToDefault the grid is at
     * least 100 by 26.
     */
    protected static Vector<?> newRowVector(int rowCount, int columnCount, boolean sizeToDefault) {
        if (sizeToDefault && (rowCount < DEFAULT_ROW_COUNT)) rowCount = DEFAULT_ROW_COUNT;
        if (sizeToDefault && (columnCount < DEFAULT_COLUMN_COUNT)) columnCount = DEFAULT_COLUMN_COUNT;
        Vector<Object> v = new Vector<Object>();
        for (int i = 0; i < rowCount; i++) {
            Vector<Object> v1 = new Vector<Object>(columnCount);
            for (int j = 0; j < columnCount; j++) v1.addElement("");
            v.addElement(v1);
        }
        return v;
    }

    /**
     *   Adds an empty row to the model and notifies listeners that the table data has changed.
     */
    public void addRow() {
        // The row is filled with "" rather than null so it matches the rows built by newRowVector.
        Vector<Object> v = new Vector<Object>(getColumnCount());
        for (int i = 0; i < getColumnCount(); i++) v.addElement("");
        addRow(v);
    }

    /**
     * Overloaded version of <code>DefaultTableModel.getValueAt(row,col)</code>
     * that returns an empty string instead of a <code>null</code>, and keeps quiet
     * if the requested <code>(row,col)</code> pair is outside the bounds of the table.
     */
    public Object getValueAt(int row, int col) {
        // Only indices past the end are caught here; negative ones go on to the superclass. The
        // cast assumes every cell holds a String or null.
        if ((row < getRowCount()) && (col < getColumnCount())) {
            String value = (String) super.getValueAt(row, col);
            if (value == null) {
                value = "";
            }
            return value;
        } else {
            // An out-of-range read is reported through AppLogger.firewall and then treated as an
            // empty cell.
            AppLogger.firewall("!");
            return "";
        }
    }

    protected void writeValue(String columnName, String value) {
        // Appends directly below the last filled cell or placeholder of the named column.
        writeValue(columnName, value, INSERT_AFTER_LAST_ROW);
    }

    /**
     * The name is matched against getColumnName, so default letters such as "B" match too. For
     * example, if column B's last filled row is 4, the value goes to row 5, and one row is added
     * when 5 is at or past the row count. An empty value is stored as a placeholder, so the next
     * append lands below it.
     */
    protected void writeValue(String columnName, String value, int row) {
        int col = getColumnIndex(columnName);
        if (col != -1) {
            if (row == INSERT_AFTER_LAST_ROW) {
                row = indexOfLastRow(col) + 1;
            }
            if (row >= getRowCount()) {
                addRow();
            }
            setValueAt(value, row, col);
            if (StringUtil.equals(value, "")) {
                addPlaceholder(row, col);
            }
        } else {
            AppLogger.firewall("Data Not Written!");
        }
    }

    /**
     * The extent is measured before the placeholders are cleared, so cells that only had
     * placeholders are blanked as well; cells outside the extent are not touched.
     */
    protected void resetData() {
        int lastRow = lastRowIndex();
        int lastCol = lastColumnIndex();
        for (int col = 0; col <= lastCol; col++) {
            for (int row = 0; row <= lastRow; row++) {
                setValueAt("", row, col);
            }
        }
        placeholders.clear();
    }

    /**
     * Adds an empty column to the model.  The new column will have an
     * empty identifier.
     *
     * @see #addColumn(Object)
     * @see #addColumn(Object, Vector)
     */
    public void addColumn() {
        addColumn("");
    }

    /**
     * Returns the first column whose displayed name matches, or -1 when none does.
     */
    private int getColumnIndex(String columnName) {
        for (int i = 0; i < getColumnCount(); i++) {
            String colName = getColumnName(i);
            if (StringUtil.equals(colName, columnName)) {
                return i;
            }
        }
        return -1;
    }

    /*
     * Returns the column name for the specified index value.  If no name is specified
     * at that number, returns the default column identifier.
     */
    public String getColumnName(int column) {
        // Both null and "" identifiers fall back to the default letter name.
        String result = (String) columnIdentifiers.elementAt(column);
        if (result == null) result = "";
        if (result.equals("")) result = getDefaultName(column);
        return result;
    }

    /**
     * Works in bijective base 26: each step takes the lowest letter, then divides and subtracts 1.
     * Column 25 gives "Z"; column 27 gives 27%26=1 ("B"), then 27/26-1=0 ("A"), giving "AB"; the
     * next step gives -1 and ends the loop.
     */
    private String getDefaultName(int column) {
        String result = "";
        for (; column >= 0; column = column / DEFAULT_COLUMN_COUNT - 1) {
            result = (char) ('A' + (char) (column % DEFAULT_COLUMN_COUNT)) + result;
        }
        return result;
    }

    /**
     * Returns the greatest last-filled row over all used columns, or -1 when every used column is
     * empty. The else branch applies allowSingleNamedEmptyRow only while nothing has been found
     * yet.
     */
    protected int lastRowIndex() {
        int index = -1;
        int lastRow, lastCol = lastColumnIndex();
        for (int col = 0; col <= lastCol; col++) {
            lastRow = indexOfLastRow(col);
            if (lastRow > index) {
                index = lastRow;
            } else if (allowSingleNamedEmptyRow && index == -1 && isColumnNamed(col)) {
                index = 0;
            }
        }
        return index;
    }

    /**
     * Returns the rightmost column that has a custom name, lies left of one, or holds a filled
     * cell or placeholder. For example, with a custom name on column C and data only in column A,
     * the result is 2.
     */
    protected int lastColumnIndex() {
        int lastNamedColumnIndex = -1;
        for (int col = columnIdentifiers.size() - 1; col >= 0; col--) {
            if (isColumnNamed(col)) {
                lastNamedColumnIndex = col;
                break;
            }
        }
        for (int col = getColumnCount() - 1; col >= 0; col--) {
            if ((col <= lastNamedColumnIndex) || (indexOfLastRow(col) > -1)) {
                return col;
            }
        }
        return -1;
    }

    /**
     * Copies the rectangle from row 0 to lastRow and column 0 to lastCol into a new Data, under
     * the displayed names. If either extent is -1, an empty Data is returned.
     */
    public Data getData() {
        int lastRow = lastRowIndex();
        int lastCol = lastColumnIndex();
        Data data = new Data();
        if ((lastRow >= 0) && (lastCol >= 0)) {
            for (int col = 0; col <= lastCol; col++) {
                data.addColumn(getColumnName(col));
                for (int row = 0; row <= lastRow; row++) {
                    data.putValue((String) getValueAt(row, col), row, col);
                }
            }
            return data;
        }
        return data;
    }

    /**
     * Scans upward from the bottom and returns the first row that is non-empty or has a
     * placeholder, or -1 for a fully empty column.
     */
    private int indexOfLastRow(int col) {
        for (int row = getRowCount() - 1; row >= 0; row--) {
            String value = (String) getValueAt(row, col);
            if (!value.equals("") || hasPlaceholder(row, col)) {
                return row;
            }
        }
        return -1;
    }


    private boolean isColumnNamed(int col) {
        // A column is named only if its identifier is a non-empty string
        // that differs from the default name
        Object identifier = columnIdentifiers.get(col);
        String name = null;
        if (identifier instanceof String) {
            name = (String) identifier;
        }
        // Identifiers that are not Strings also count as unnamed.
        if ((name != null) && (!getDefaultName(col).equals(name)) && (name.length() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the column at <code>column</code> from the model.  Notifies
     * listeners that the table's structure has changed.
     *
     * @see #removeColumn(int)
     */
    public void removeColumn(int col) {
        // The cell is removed from every row before the identifier is removed, so rows and
        // identifiers keep the same width. Placeholders in the removed column are dropped and
        // those to its right move one column left.
        for (int i = 0; i < getRowCount(); i++) {
            Vector<?> row = dataVector.elementAt(i);
            row.removeElementAt(col);
        }
        columnIdentifiers.removeElementAt(col);
        shiftPlaceholders(false, col, -1);
        fireTableStructureChanged();
    }

    /**
     * The new column is blank and has an empty identifier, so it shows a default name.
     * Placeholders at or right of col move one column right.
     */
    public void insertColumn(int col) {
        for (int i = 0; i < getRowCount(); i++) {
            Vector<Object> row = dataVector.elementAt(i);
            row.insertElementAt("", col);
        }
        columnIdentifiers.insertElementAt("", col);
        shiftPlaceholders(false, col, 1);
    }

    public void removeRow(int row) {
        // Keys are shifted before the row is removed: the removed row's keys are dropped and those
        // of later rows move up by one.
        shiftPlaceholders(true, row, -1);
        super.removeRow(row);
    }

    public void insertRow(int row, Vector<?> rowData) {
        // Keys at or below row move down one, so the inserted row starts without placeholders.
        shiftPlaceholders(true, row, 1);
        super.insertRow(row, rowData);
    }

    public void setColumnName(int index, String name) {
        // Writes the identifier directly, without firing any table event.
        columnIdentifiers.setElementAt(name, index);
    }

    public void setAllowSingleEmptyRow(boolean bool) {
        allowSingleNamedEmptyRow = bool;
    }

    /**
     * Body layout: version byte, column identifiers, a list of rows, then the
     * allowSingleNamedEmptyRow flag.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, columnIdentifiers, "columnIdentifier", DEFAULT_COLUMN_COUNT);
        int size = 0;
        // A null dataVector is written as an empty row list.
        if (dataVector != null) {
            size = dataVector.size();
        }
        out.startList("row", size, DEFAULT_ROW_COUNT);
        for (int row = 0; row < size; row++) {
            Vector<String> rowValues = dataVector.elementAt(row);
            List<String> values = new ArrayList<String>();
            if (rowValues != null) {
                for (int col = 0; col < rowValues.size(); col++) {
                    String value = rowValues.elementAt(col);
                    // An empty cell without a placeholder is written as null, so a reader can tell
                    // it apart from a placeholder cell, which is written as "".
                    if (StringUtil.equals(value, "") && !hasPlaceholder(row, col)) {
                        value = null;
                    }
                    values.add(value);
                }
            }
            out.prepareForListItem();
            out.writeString(values, "rowValue", DEFAULT_COLUMN_COUNT);
        }
        out.endList();
        out.writeBoolean(allowSingleNamedEmptyRow, "allowSingleNamedEmptyRow");
    }

    /**
     * The class name follows the header version so readFrom can instantiate the same subclass
     * before it reads the body.
     */
    public final void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(1);       // writes the version of the class header
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    /**
     * Version 4 has its own layout and returns early. Versions 2 and 3 read the flag first and
     * then continue to the legacy layout below the switch, while version 1 has no flag.
     * Placeholders are added to the existing list, which readFrom supplies as a fresh instance.
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int size;
        int v = in.readByteVersion();
        if (v < 1 || v > VERSION) {
            throw new com.ellelia.util.UnsupportedVersion(v);
        }
        switch (v) {
            case 1:
                break;
            case 2:
                /* fall through */
            case 3:
                allowSingleNamedEmptyRow = in.readBoolean("allowSingleNamedEmptyRow");
                break;
            case 4:
                columnIdentifiers = new Vector<>();
                FileUtil.readUTF(in, "columnIdentifier", columnIdentifiers, DEFAULT_COLUMN_COUNT);
                size = in.startList("row", DEFAULT_ROW_COUNT);
                dataVector = new Vector<>(size);
                for (int row = 0; row < size; row++) {
                    Vector<String> rowValues = new Vector<String>();
                    in.prepareForListItem();
                    in.readString("rowValue", rowValues, DEFAULT_COLUMN_COUNT);
                    for (int col = 0; col < rowValues.size(); col++) {
                        // In this format "" marks a placeholder. Cells written as null stay null
                        // in the row, and getValueAt reports them as "".
                        if (StringUtil.equals(rowValues.elementAt(col), "")) {
                            addPlaceholder(row, col);
                        }
                    }
                    dataVector.addElement(rowValues);
                }
                in.endList();
                allowSingleNamedEmptyRow = in.readBoolean("allowSingleNamedEmptyRow");
                return;
            default:
                throw new UnsupportedVersion(v);
        }
        // old version 1 to 3 format

        // columnIdentifiers (vector of strings)
        size = in.readInt("columnIdentifiersSize");
        // Size 0 leaves the identifiers empty.
        columnIdentifiers = new Vector<>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                columnIdentifiers.addElement(FileUtil.readUTF(in, "columnIdentifier"));
            }
        }

        // dataVector (vector of row value vectors)
        size = in.readInt("dataVectorSize");
        dataVector = new Vector<>(size);
        for (int row = 0; row < size; row++) {
            int rowSize = in.readInt("rowSize");
            Vector<Object> rowValues = new Vector<Object>(rowSize);
            for (int col = 0; col < rowSize; col++) {
                String value;
                // Versions 1 and 2 store cells with FileUtil.readUTF, while version 3 uses
                // readString.
                if (v <= 2) {
                    value = FileUtil.readUTF(in, "value");
                } else {
                    value = in.readString("value");
                }
                // A null read back is an empty cell; a real "" becomes a placeholder.
                if (StringUtil.equals(value, null)) {
                    value = "";
                } else if (StringUtil.equals(value, "")) {
                    addPlaceholder(row, col);
                }
                rowValues.addElement(value);
            }
            dataVector.addElement(rowValues);
        }
    }

    /**
     * The header version must be 1. The class is built from its stored name with a no-argument
     * constructor. Instantiation and access failures are wrapped in WrappedIOException, while
     * ClassNotFoundException propagates as declared.
     */
    public static SpreadsheetModel readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        in.startClass();
        int v = in.readByteVersion();       // reads the version for the class header
        if (v != 1) {
            throw new com.ellelia.util.UnsupportedVersion(v);
        }
        String className = in.readClassName();
        SpreadsheetModel model;
        try {
            model = (SpreadsheetModel) Class.forName(className).newInstance();
        } catch (InstantiationException e) {
            throw new WrappedIOException(e);
        } catch (IllegalAccessException e) {
            throw new WrappedIOException(e);
        }
        model.readExternal(in);
        in.endClass();
        return model;
    }

    /**
     * Each row Vector is cloned, so structural edits to the copy's rows leave this model's rows
     * alone; the cell strings themselves are shared. The identifiers and placeholders are cloned
     * as well.
     */
    public SpreadsheetModel copy() {
        Vector<Object> v = new Vector<Object>();
        Iterator<?> it = dataVector.iterator();
        while (it.hasNext()) {
            v.addElement(((Vector) it.next()).clone());
        }
        SpreadsheetModel copy = new SpreadsheetModel(v, (Vector) columnIdentifiers.clone());
        copy.setAllowSingleEmptyRow(this.allowSingleNamedEmptyRow);
        copy.placeholders = (Vector<String>) this.placeholders.clone();
        return copy;
    }

    /**
     * Writes one row per regular file in the resolved folder, sorted by name: the path in columns
     * 0 and 3, the name in column 1 and the size in bytes in column 2.
     */
    public void refresh(String impPath, Branch branch) {
        File importDir = null;
        File filesLocation = FileUtil.getFileFromString(impPath, branch);
        String dir = FileUtil.resolveFileName(false, branch, filesLocation);
        importDir = new File(dir);
        // Directories are excluded. File.list returns null if the path is not a readable
        // directory, and in that case the table is only cleared.
        String filesList[] = importDir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                File file = new File(dir, name);
                if (file.isDirectory()) {
                    return false;
                }
                return true;
            }
        });
        boolean persistRelative;
        // Determine whether the table uses absolute paths in column 0 or file names / relative paths;
        // with no base folder only absolute paths can be kept
        String value = (String) getValueAt(0, 0);
        // The path style is read from cell (0,0) before resetData clears it. For example, an
        // absolute path there keeps absolute paths, and relative paths are only possible when the
        // branch has a base file.
        persistRelative = !(new File(value)).isAbsolute() && FileUtil.getBaseFile(branch) != null;
        // Clear data
        resetData();
        // refresh
        if (filesList != null) {
            Arrays.sort(filesList);
            int length = filesList.length;
            // After resetData, lastRowIndex is -1, or 0 when allowSingleNamedEmptyRow applies. For
            // example, with 150 files, lastRow -1 and 100 rows, 150 >= 101, so the row count
            // becomes 150. Writing always starts at row 0.
            int lastRow = lastRowIndex();
            // Ensure there's enough room in the table
            if (length >= (getRowCount() - lastRow)) {
                setRowCount(length + lastRow + 1);
            }
            for (int i = 0; i < filesList.length; i++) {
                String path = null;
                File file = new File(importDir, filesList[i]);
                if (persistRelative) {
                    File base = FileUtil.getBaseFile(branch);
                    try {
                        path = FileUtil.getRelativePath(base, file);
                    } catch (IOException e) {
                        // If the relative path cannot be computed, path stays null, and that null
                        // is written to columns 0 and 3, which getValueAt reads as "".
                        AppLogger.logException(e);
                    }
                } else {
                    path = file.getAbsolutePath();
                }
                setValueAt(path, i, 0);
                setValueAt(file.getName(), i, 1);
                setValueAt(Long.toString(file.length()), i, 2);
                setValueAt(path, i, 3);
            }
        }
    }

    /**
     * Escapes regex metacharacters other than "." and "*", then turns "." into a literal dot and
     * "*" into ".*"; for example, "*.txt" becomes ".*\.txt". Rows are tested bottom-up, so
     * removals do not shift rows still to be checked. Column 1 must match as a whole. The row
     * count is then restored by appending as many rows as were removed.
     */
    public void applyFilter(String filter) {
        String filterRegex = filter.replaceAll("[\\\\\\[\\](){}+?^$|]", "\\\\$0");
        filterRegex = filterRegex.replaceAll(SpreadsheetModel.NL_DOT_REGEX, SpreadsheetModel.NL_ESCAPED_DOT);
        filterRegex = filterRegex.replaceAll(SpreadsheetModel.NL_ASTERISK_REGEX, SpreadsheetModel.NL_CATCH_ALL_REGEX);
        int rowsRemoved = 0;
        for (int i = lastRowIndex(); i >= 0; i--) {
            if (!((String) getValueAt(i, 1)).matches(filterRegex)) {
                removeRow(i);
                rowsRemoved++;
            }
        }
        setNumRows(getRowCount() + rowsRemoved);
    }

    /**
     * For example, row 3 and column 12 give "3-12".
     */
    private String getPlaceholderKey(int row, int col) {
        return "" + row + "-" + col;
    }

    private void addPlaceholder(int row, int col) {
        this.placeholders.add(getPlaceholderKey(row, col));
    }

    private boolean hasPlaceholder(int row, int col) {
        return this.placeholders.contains(getPlaceholderKey(row, col));
    }

    /**
     * Applies to rows when byRow is true and to columns otherwise. With delta -1, keys at index
     * are dropped. Keys at or past index move by delta. For example, removing row 2 keeps "1-0",
     * drops "2-0" and turns "5-1" into "4-1".
     */
    private void shiftPlaceholders(boolean byRow, int index, int delta) {
        Vector<String> shifted = new Vector<String>();
        for (String key : placeholders) {
            int dash = key.indexOf('-');
            int row = Integer.parseInt(key.substring(0, dash));
            int col = Integer.parseInt(key.substring(dash + 1));
            int pos = byRow ? row : col;
            if (delta < 0 && pos == index) {
                continue;
            }
            if (pos >= index) {
                pos += delta;
            }
            shifted.add(byRow ? getPlaceholderKey(pos, col) : getPlaceholderKey(row, pos));
        }
        placeholders = shifted;
    }


    /**
     * Returns true if one or more columns has a custom name; returns
     * false if no columns has custom names
     */
    public boolean hasCustomColumnNames() {
        // Compares each displayed name with its default, so null or empty identifiers count as not
        // custom; the loop stops at the first difference.
        boolean ret = false;
        String columnName = null;
        String defaultName = null;
        for (int i = 0; (i < getColumnCount()) && !ret; i++) {
            columnName = getColumnName(i);
            defaultName = getDefaultName(i);
            if (!StringUtil.equals(columnName, defaultName)) {
                ret = true;
            }
        }
        return ret;
    }
}
