/*
 * Cursor over one row of a DataSource, holding the source and a 0-based index. Reads and unlock
 * are forwarded to the source at that index, and increment advances it. Display text and row
 * references use index + 1.
 */
package com.ellelia.data;

import com.ellelia.gui.GuiConstants;

/**
 * This class represents a row in a DataSource.
 * It makes navigating through data sources a little easier.
 */
public class DataRow
{
    public static final String ROWSTRING = new StringBuffer(" (").append(GuiConstants.get("row")).append(" ").toString();
    public static final String NL_RPAREN = ")";
    
	protected DataSource source;
	protected int index;

	public DataRow(DataSource source, int index)
	{
		this.source = source;
		this.index = index;
	}
	
	public DataValue getDataValue(String column) throws DataSourceException {
	    return source.getDataValue(index, column);
	}

	public String getValue(String column)
		throws DataSourceException
	{
		return getDataValue(column).getValueAsString();
	}

	public String getValue(int column)
		throws DataSourceException
	{
		return source.getValue(index, column);
	}

	public int getIndex()
	{
		return index;
	}

	public void unlock()
	{
		source.unlockRow(index);
	}

	/**
	 * True when the index is at or before the source's start.
	 */
	public boolean isFirstRow()
	{
		if (source.getStart() >= index)
			return true;
		else
			return false;
	}

	/**
	 * True when the index is at or past the source's end.
	 */
	public boolean isLastRow()
	{
		if (source.getEnd() <= index)
			return true;
		else
			return false;
	}

	public void increment()
	{
		index++;
	}

	public String toString()
	{
		return source.getName()
			+ ROWSTRING
			+ (index + 1) + NL_RPAREN;
	}

	public DataSource getDataSource() {
		return source;
	}
	
	/**
	 * References are 1-based: index 0 gives row 1.
	 */
	public DataRowReference createReference() {
		return new DataRowReference(index + 1, source.getName());
	}

}
