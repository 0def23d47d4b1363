/*
 * Keeps a table as an ordered Vector of DataColumn objects and reads or writes cells by row and
 * column index or by column name. Columns may differ in length; the row count is that of the
 * longest column, and dump and the spreadsheet model walk that many rows. Name lookups scan
 * columns in order and take the first match, while removal by name drops every match.
 */
package com.ellelia.data;

import com.ellelia.gui.GuiConstants;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class represents an abstract set of data.
 * It is essentially a wrapper class around a set of DataColumns.
 * It handles reading data into and out of these columns.
 */
public class Data
{
	private Vector<DataColumn> columns = new Vector<DataColumn>();

	protected void addColumn(String name)
	{
		columns.addElement(new DataColumn(name));
	}

	protected void addColumn(DataColumn dataColumn)
	{
		columns.add(dataColumn);
	}

	private String getValue(int row, int col)
	{
		DataColumn column = getColumn(col);
		if (column != null) {
			return column.getValue(row);
		}
		else {
			AppLogger.firewall("Unable to get value for column: " + col);
			return "";
		}
	}
	
	/**
	 * Throws a DataSourceException with a localized message naming the source and column when
	 * columnName is null or no column has that name; rows past the column's end are left to
	 * DataColumn.getDataValue.
	 */
	protected DataValue getDataValue(String sourceName, int row, String columnName) throws DataSourceException {
		if (columnName == null)
			throw new DataSourceException(GuiConstants.get("no.column.specified") + "."); //$NON-NLS-1$

		DataColumn column = getColumn(columnName);
		if (column != null) {
			return column.getDataValue(row);
		}
		throw new DataSourceException(
			GuiConstants.get("the.data.source") + " "  //$NON-NLS-1$ //$NON-NLS-2$
			+ sourceName
			+ " " //$NON-NLS-1$
			+ GuiConstants.get("does.not.contain.column") //$NON-NLS-1$
			+ " " //$NON-NLS-1$
			+ columnName	//don't convert to 1-based
			+ "."); //$NON-NLS-1$
	}
	
	/**
	 * Same lookup and failure rules as getDataValue, returning the value's string form.
	 */
	protected String getValue(String sourceName, int row, String columnName) throws DataSourceException {
	    return getDataValue(sourceName, row, columnName).getValueAsString();
	}

	/**
	 * A negative index is reported as no column specified; in the message the index appears
	 * exactly as passed, not shifted to 1-based.
	 */
	protected String getValue(String sourceName, int row, int col)
	throws DataSourceException
	{
		if (col < 0)
			throw new DataSourceException(GuiConstants.get("no.column.specified") + "."); //$NON-NLS-1$
		
		DataColumn column = getColumn(col);
		if (column != null) {
			return column.getValue(row);
		}
		throw new DataSourceException(
			GuiConstants.get("the.data.source") + " "  //$NON-NLS-1$ //$NON-NLS-2$
			+ sourceName
			+ " " //$NON-NLS-1$
			+ GuiConstants.get("does.not.contain.column") //$NON-NLS-1$
			+ " " //$NON-NLS-1$
			+ col	//don't convert to 1-based
			+ "."); //$NON-NLS-1$
	}
	
	


	protected void putValue(String value, int row, int col)
	{
		putValue(new DataValue(value), row, col);
	}

	/**
	 * The column grows to fit the row, so writing row 5 into a column of 2 values leaves rows 2 to
	 * 4 as null slots.
	 */
	protected void putValue(DataValue value, int row, int col)
	{
		DataColumn column = getColumn(col);
		if (column != null) {
			column.putValue(value, row);
		} else {
			AppLogger.firewall("Unable to put value into column: " + col);
		}
	}

	/**
	 * The name must be non-null because equals is called on it; the first column with that name
	 * wins.
	 */
	protected DataColumn getColumn(String name)
	{
		Iterator<DataColumn> it = columns.iterator();
		DataColumn column;

		while (it.hasNext()) {
			column = it.next();
			if (name.equals(column.getName())) {
				return column;
			}
		}
		return null;
	}

	public DataColumn getColumn(int col)
	{
		return columns.elementAt(col);
	}

	/**
	 * With columns of 3 and 5 values this returns 5; reading row 4 of the shorter column then
	 * yields an empty value and a log entry from DataColumn.
	 */
	public int getRowCount()
	{
		if (getColumnCount() == 0)
			return 0;

		int maxCount = 0;

		Iterator<DataColumn> it = columns.iterator();
		DataColumn column;
		int rowCount;
		while (it.hasNext()) {
			column = it.next();
			rowCount = column.getRowCount();
			if (rowCount > maxCount) {
				maxCount = rowCount;
			}
		}
		return maxCount;
	}

	public int getColumnCount()
	{
		return columns.size();
	}

	public Vector<String> getColumnNames()
	{
	    Vector<String> ret = new Vector<String>();

	    Iterator<DataColumn> it = columns.iterator();
	    while (it.hasNext())
	        ret.addElement(it.next().getName());
		return ret;
	}

	protected DataRow createRow(DataSource source, int row)
	{
		return new DataRow(source, row);
	}

	public void dump()
	{
		for (int row = 0; row < getRowCount(); row++) {
			for (int col = 0; col < getColumnCount(); col++) {
				System.out.print(getValue(row, col) + "    "); //$NON-NLS-1$
			}
			System.out.println();
		}
	}

	/**
	 * Covers every row; with no rows endRow is -1, so the model gets 0 rows.
	 */
	public SpreadsheetModel createSpreadsheetModel(boolean sizeToDefault)
	{
		return createSpreadsheetModel(0, getRowCount() - 1, sizeToDefault);
	}

	/**
	 * The range is inclusive: startRow 10 and endRow 12 give rowCount 3, and model row r holds
	 * source row r + 10.
	 */
	public SpreadsheetModel createSpreadsheetModel(int startRow, int endRow, boolean sizeToDefault)
	{
		int colCount = getColumnCount();
		int rowCount = endRow - startRow + 1;
		SpreadsheetModel model = new SpreadsheetModel(rowCount, colCount, sizeToDefault);

		//columns
		Iterator<String> it = getColumnNames().iterator();
		int col = 0;
		while (it.hasNext()) {
			model.setColumnName(col++, it.next());
		}

		//actual values
		for (int row = 0; row < rowCount; row++) {
			for (col = 0; col < colCount; col++) {
				model.setValueAt(getValue(row + startRow, col), row, col);
			}
		}

		return model;
	}

	/**
	 * Throws when there are no rows; otherwise it returns false.
	 */
	public boolean checkContents(String name)
	throws DataSourceException
	{
		if (getRowCount() == 0)
		{
			StringBuffer msg = new StringBuffer();
			msg.append(GuiConstants.get("the.data.source")); //$NON-NLS-1$
			msg.append(" \"" + name + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
			msg.append(GuiConstants.get("contains.no.data") + "."); //$NON-NLS-1$
			throw new DataSourceException(msg.toString());
		}
		return false;
	}
	
	/**
	 * Keeps scanning after a match, so every column with this name is removed.
	 */
	protected void removeColumn(String name) {
		Iterator<DataColumn> it = columns.iterator();
		
		while (it.hasNext()) {
			DataColumn dc = it.next();
			if (StringUtil.equals(dc.getName(), name)) {
				it.remove();
			}
		}
	}
	
	/**
	 * An index outside 0 to size - 1 is ignored.
	 */
	protected void removeColumn(int index) {
		if (index > -1 && index < columns.size()) {
			columns.remove(index);
		}
	}
}
