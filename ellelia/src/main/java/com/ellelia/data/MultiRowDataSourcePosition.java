package com.ellelia.data;

import com.ellelia.util.AppLogger;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * A DataSourcePosition that has more than one row per column.
 *
 */
public class MultiRowDataSourcePosition extends DataSourcePosition
{
	/**
	 * The group of physical rows forming the current logical row. index is currentRow's position
	 * in it.
	 */
	protected Vector dataRows;

	protected int index;

	/**
	 * Columns already read from currentRow. Reading one of them again moves to the next row of the
	 * group.
	 */
	protected Hashtable columns = new Hashtable();

	// Shared random generator used by setToNewPosition().
	private static final Random random = new Random();

	protected MultiRowDataSourcePosition(DataSource source) {
		super(source);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reset() {
		// A new table, as the superclass constructor calls reset() before columns is initialized.
		columns = new Hashtable();
		dataRows = source.getFirstMultiRow();
		currentRow = getFirstRow();
		index = 0;
	}

	private DataRow getNextDataRow()
	{
		DataRow ret = null;

		if (dataRows == null || dataRows.size() == 0) {
			AppLogger.firewall("Should not call when dataRows is " +
					"null or size 0");
		} else {
			// Past the end of the group, index wraps to 0, so reads cycle. With 3 rows, index 2
			// goes back to 0.
			index++;
			if (index < dataRows.size()) {
				ret = (DataRow)dataRows.elementAt(index);
			} else {
				index = 0;
				ret = (DataRow)dataRows.elementAt(index);
			}
		}

		return ret;
	}

	private DataRow getFirstRow()
	{
		DataRow firstRow = null;

		if (dataRows == null || dataRows.size() == 0) {
			AppLogger.firewall("Should not call when dataRows is " +
					"null or size 0");
		} else {
			firstRow = (DataRow)dataRows.firstElement();
		}
		return firstRow;
	}

	/**
	 * @return Whether this position is at the first row in the data source.
	 */
	public boolean isFirstPosition()
	{
		DataRow firstRow = getFirstRow();
		if (firstRow != null && firstRow.isFirstRow())
			return true;
		else
			return false;
	}

	private DataRow getLastRow()
	{
		DataRow lastRow = null;

		if (dataRows == null || dataRows.size() == 0) {
			AppLogger.firewall("Should not call when dataRows is " +
					"null or size 0");
		} else {
			lastRow = (DataRow)dataRows.lastElement();
		}
		return lastRow;
	}

	/**
	 * @return Whether this position is at the last row in the data source.
	 */
	public boolean isLastPosition()
	{
		DataRow lastRow = getLastRow();
		if (lastRow == null || !lastRow.isLastRow()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Advances to the next row, if possible.
	 *
	 * @return True if row advanced, false if already at end.
	 */
	public boolean advance()
	{
		// This snapshot hashtable must be cleared
		// when we advance to a new row.
		columns.clear();

		boolean ret = false;
		// The next group starts right after the current group's last row.
		DataRow lastRow = getLastRow();
		if (lastRow != null && !lastRow.isLastRow())
		{
			// build the next group of rows, starting right after the
			// current last row.
			dataRows = source.createMultiRow(lastRow.getIndex() + 1);
			currentRow = getFirstRow();
			index = 0;
			ret = true;
		}

		return ret;
	}

	/**
	 * {@inheritDoc} Sets this position to a new randomly selected one.
	 */
	public void setToNewPosition() throws DataSourceException {
		// Catches the case where rowCount is 0.
		// Then, the position has no rows to switch to.
		int rowCount = getRowCount();
		// Random.nextInt needs a positive bound, so zero logical rows still picks row 0.
		if(rowCount < 1) {
			rowCount = 1;
		}

		int row = random.nextInt(rowCount);
		setToPosition(row);
	}

	/**
	 * Returns the data value of the given column in the current row.
	 * Requesting a column that was already read moves on to the next row of
	 * the group. If there is no current row, a blank value is returned.
	 */
	public synchronized DataValue getDataValue(String column) throws DataSourceException {
		DataValue ret = null;
		if (currentRow == null) {
			AppLogger.firewall("Should not call when currentRow is null");
			ret = new DataValue("");
		} else {
			// Reading the same column twice starts a new row of the group. Columns read once stay
			// on the current row.
			if (columns.containsKey(column)) {
				columns.clear();
				currentRow = getNextDataRow();
			}

			columns.put(column, column);

			if (currentRow != null) {
				ret = currentRow.getDataValue(column);
			}
		}
		return ret;
	}

	/**
	 * Returns the value of the given column in the current row as a string,
	 * as obtained from {@link #getDataValue}.
	 */
	public synchronized String getValue(String column) throws DataSourceException {
		return getDataValue(column).getValueAsString();
	}

	/**
	 * Interprets the current value with the given {@link Interpreter}.
	 *
	 * @param interpreter the Interpreter to use
	 *
	 * @return the interpreted object
	 */
	public Object getInterpretedValue(
		Interpreter interpreter, String column)
		throws DataSourceException
	{
		Object ret = null;
		if (currentRow == null) {
			AppLogger.firewall("Should not call when currentRow is null");
			ret = "";
		} else {
			if (columns.containsKey(column)) {
				columns.clear();
				currentRow = getNextDataRow();
			}

			columns.put(column, column);

			ret = interpreter.interpret(currentRow, column);
		}
		return ret;
	}

	/**
	 * Returns the number of logical rows in this position
	 * @return int The row count.
	 */
	public int getRowCount() {
		// Integer division: 10 source rows in groups of 3 give 3 logical rows, and the leftover
		// row is not counted.
		return source.getRowCount()/getNumRows();
	}

	/**
	 * Sets this position to the logical row (given 0-based index).
	 *
	 * @param row 0-based row index.
	 */
	public void setToPosition(int row) {
		// Converts the logical row to its first physical row: logical row 2 with groups of 3
		// starts at row 6.
		columns.clear();
		dataRows = source.createMultiRow(row * getNumRows());
		currentRow = getFirstRow();
		index = 0;
	}

	private int getNumRows()
	{
		AdvancedOptions ao = source.getAdvancedOptions();
		// Without advanced options, each group holds a single row.
		int rows = 1;
		if (ao != null) {
			rows = ao.getNumRows();
		} else {
			AppLogger.firewall("Unexpected null Advanced Options");
		}
		return rows;
	}
}
