package com.ellelia.data;

import java.util.Map;

/**
 * A string value that can also carry named references to other DataValues. The reference holder is
 * created on the first addReference.
 */
public class DataValue {
    private String str;
    private DataValueReference _reference;

    public DataValue(String str) {
        this.str = str;
    }

    /**
     * Returns a String representation of the value.
     *
     * @return String
     */
    protected String getValue() {
        return this.str;
    }

    /**
     * Returns a String representation of the value.
     *
     * @return String
     */
    public String getValueAsString() {
        return this.str;
    }

    /**
     * Returns a String representation of the value. If there is
     * extra data that is to be used as the "real" value, this
     * needs to be overridden.
     *
     * @return String
     */
    public String getValueForKey() {
        return this.str;
    }

    public DataValueReference getReference() {
        return _reference;
    }

    public void addReference(String columnName, DataValue dataValue) {
        if (_reference == null) {
            _reference = new DataValueReference();
        }
        _reference.addReference(columnName, dataValue);
    }

    /**
     * Does nothing until a reference exists. Otherwise it prefixes every reference key with str.
     */
    public void appendReferenceName(String str) {
        if (_reference != null) {
            _reference.appendReferenceName(str);
        }
    }

    /**
     * Null until addReference is called. After that it is the live map rather than a copy, so
     * changes to it alter this value's references.
     */
    public Map<String, DataValue> getAllReferences() {
        Map<String, DataValue> ret = null;
        if (_reference != null) {
            ret = _reference.getAllReferences();
        }
        return ret;
    }

    public void debug(String indent) {
        System.out.println(indent + "  str = " + this.str);
        if (_reference != null) {
            _reference.debug(indent);
        }
    }

    @Override
    public String toString() { // debug
        return super.toString() + ", " + getValue();
    }
}
