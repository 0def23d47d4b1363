/*
 * Maps column names to DataValue objects so a value can carry references to values of other
 * columns; keys can be prefixed in place and the tree printed recursively through DataValue.debug.
 */
package com.ellelia.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataValueReference {
    /**
     * Created lazily by addReference, so getAllReferences returns null until the first reference
     * is added.
     */
    private Map<String, DataValue> _references;

    public void debug(String indent) {
        debugReference(indent);
    }

    protected void debugReference(String indent) {
        if (_references != null) {
            Iterator<Map.Entry<String, DataValue>> it = _references.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, DataValue> entry = it.next();
                System.out.println(indent + "  entry.getKey() = " + entry.getKey());
                entry.getValue().debug(indent + "  ");
            }
        }
    }

    public void addReference(String columnName, DataValue dataValue) {
        if (_references == null) {
            _references = new HashMap<String, DataValue>();
        }
        // A second reference under the same column name replaces the first.
        _references.put(columnName, dataValue);
    }

    public DataValue getReference(String columnName) {
        DataValue ret = null;
        if (_references != null) {
            ret = _references.get(columnName);
        }
        return ret;
    }

    public Map<String, DataValue> getAllReferences() {
        return _references;
    }

    public void appendReferenceName(String str) {
        if (_references != null) {
            // Keys are rebuilt in a separate map because they cannot change while being iterated;
            // clearing and refilling keeps the same map instance getAllReferences may have handed
            // out. Example: prefix "a." turns key "b" into "a.b".
            Map<String, DataValue> copy = new HashMap<String, DataValue>();
            Iterator<Map.Entry<String, DataValue>> it = _references.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, DataValue> entry = it.next();
                String key = str + entry.getKey();
                copy.put(key, entry.getValue());
            }
            _references.clear();
            _references.putAll(copy);
        }
    }
}
