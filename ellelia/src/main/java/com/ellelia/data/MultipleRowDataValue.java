package com.ellelia.data;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A MultipleRowDataValue maintains a list of DataValues.
 *
 */
public class MultipleRowDataValue extends DataValue
{
	// the values of the individual rows, first row at index 0
	private List<DataValue> _dataValues = new Vector<DataValue>();

	public MultipleRowDataValue() {
		// The object's own value is null. Every value getter reads from the list instead.
		super(null);
	}

	public void addDataValue(DataValue dataValue) {
		_dataValues.add(dataValue);
	}

	/**
	 * Returns the first datavalue in the array of DataValues.
	 * @return the first datavalue in the array of DataValues
	 */
	protected String getValue() {
		return getFirstValue();
	}

	/**
	 * Returns the first datavalue in the array of DataValues.
	 * @return the first datavalue in the array of DataValues
	 */
	public String getValueAsString()
	{
		return getFirstValue();
	}

	/**
	 * Returns the first datavalue in the array of DataValues.
	 * @return the first datavalue in the array of DataValues
	 */
	public String getValueForKey()
	{
		return getFirstValue();
	}

	private String getFirstValue()
	{
		String ret = null;
		if (!_dataValues.isEmpty()) {
			// Returns null when the list is empty.
			ret = _dataValues.get(0).getValue();
		}
		return ret;
	}

	/**
	 * Returns a Vector of the datavalues besides the first datavalue at
	 * index 0.
	 * @return a Vector of the datavalues besides the first datavalue
	 */
	public List<DataValue> getOtherDataValues()
	{
		List<DataValue> ret = null;
		// Returns null, not an empty list, when there are fewer than two values. Otherwise it
		// returns a new list.
		if (_dataValues.size() > 1) {
			ret = new Vector<DataValue>();
			for (int i = 1; i < _dataValues.size(); i++) {
				ret.add(_dataValues.get(i));
			}
			return ret;
		} else {
			return ret;
		}
	}

	/**
	 * Returns a Vector containing all of the DataValues, first
	 * datavalue at index 0.
	 *
	 * @return a Vector containing all of the DataValues.
	 */
	public List<DataValue> getAllDataValues() {
		// Returns the live list, so changes to it change this value.
		return _dataValues;
	}

	/**
	 * Override of debug so that we output info on
	 * children.
	 */
	public void debug(String indent)
	{
		System.out.println(indent + "  Multiple size: " + _dataValues.size());
		for (int i = 0; i < _dataValues.size(); i++) {
			DataValue dv = _dataValues.get(i);
			System.out.println(indent + "    i = " + i);
			dv.debug(indent + "    ");
		}
		DataValueReference ref = getReference();
		if (ref != null) {
			ref.debugReference(indent);
		}
	}

	public void addReference(String columnName, DataValue dataValue)
	{
		if (dataValue instanceof MultipleRowDataValue) {
			List<DataValue> otherDataValues =
					((MultipleRowDataValue)dataValue).getAllDataValues();
			// Values are paired by index up to the shorter list. With 3 values here and 2 there,
			// only the first 2 get references.
			for (int i = 0; i < _dataValues.size() && i < otherDataValues.size(); i++) {
				DataValue dv = _dataValues.get(i);
				DataValue other = otherDataValues.get(i);
				dv.addReference(columnName, other);
			}
		} else {
			super.addReference(columnName, dataValue);
		}
	}

	public Map<String, DataValue> getAllReferences()
	{
		Map<String, DataValue> ret = null;
		if (!_dataValues.isEmpty()) {
			// References come only from the first value. Returns null when the list is empty.
			ret = _dataValues.get(0).getAllReferences();
		}
		return ret;
	}

	public void appendReferenceName(String str)
	{
		// Unlike the reference lookup, the name is applied to every value.
		for (DataValue dv : _dataValues ) {
			dv.appendReferenceName(str);
		}
	}

}
