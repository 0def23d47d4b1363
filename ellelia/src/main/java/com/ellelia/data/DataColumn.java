package com.ellelia.data;

import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class represents a column of data in a DataSource.
 * It is essentially a wrapper around a Vector
 * including named columns and warning messages about
 * unexpected nulls.
 */
public class DataColumn
{
	private static final String NL_UNEXPECTED_NULL = /*NON-NLS-1*/"Unexpected null value at row ";
	private static final String NL_IN_COLUMN = /*NON-NLS-1*/" in column ";
	
	private String name;
	private Vector<DataValue> values;

	protected DataColumn(String name)
	{
		this.name = name;
		values = new Vector<DataValue>();
	}

	protected DataValue getDataValue(int row)
	{
		DataValue ret = null;
		// A row past the end or a null slot yields a new empty value, logged with a 1-based row
		// number. A negative row throws.
		if (row < values.size()) {
			ret = values.elementAt(row);
		}
		if (ret == null) {
			ret = new DataValue("");
			AppLogger.firewall(
				NL_UNEXPECTED_NULL
				+ (row + 1) + NL_IN_COLUMN + name
			);
		}
		return ret;
	}

	public String getValue(int row)
	{
		return getDataValue(row).getValueAsString();
	}

	protected void putValue(DataValue value, int row)
	{
		// Null is stored as an empty value. Growing the vector leaves new slots null until
		// fillGaps.
		if (value == null) {
			value = new DataValue("");
		}
		if (row >= values.size()) {
			setSize(row + 1);
		}
		values.setElementAt(value, row);
	}

	protected int getRowCount()
	{
		return values.size();
	}

	public String getName()
	{
		return name;
	}
	
	public void appendName(String str) {
		// Prefixes rather than appends, so appendName("T.") on "col" gives "T.col".
		name = str + name;
		
		// Keep the values' reference names in step with the column name.
		Iterator<DataValue> valueIterator = values.iterator();
		while (valueIterator.hasNext()) {
			DataValue dataValue = valueIterator.next();
			if (dataValue != null) {
				dataValue.appendReferenceName(str);
			}
		}
	}

	protected void setSize(int size)
	{
		values.setSize(size);
	}

	protected void fillGaps()
	{
		DataValue dv;
		for (int i = 0; i < values.size(); i++)
		{
			dv = values.elementAt(i);
			if (dv == null)
			{
				// After this, getDataValue no longer logs for these rows.
				dv = new EmptyArrayDataValue("");
				putValue(dv, i);
			}
		}
	}
}
