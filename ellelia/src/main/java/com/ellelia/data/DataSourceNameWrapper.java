package com.ellelia.data;

import com.ellelia.util.AppLogger;

import java.util.Vector;

/**
 * DataSourceNameWrapper wraps a sequence of DataSource names shown as a slash-separated path.
 */
public class DataSourceNameWrapper {
    /**
     * The caller's vector is kept as given, not copied. Its elements are expected to be Strings.
     */
    private Vector dataSourceNames;

    /**
     * Constructor for DataSourceNameWrapper.
     * @param names The names.
     */
    public DataSourceNameWrapper(Vector names) {
        dataSourceNames = names;
    }

    public String getDisplayName() {
        StringBuffer sb = new StringBuffer();
        if (dataSourceNames != null) {
            for (int i = 0; i < dataSourceNames.size(); i++) {
                String name = (String) dataSourceNames.elementAt(i);
                // The separator goes only between names, so ["a","b","c"] gives "a/b/c" and a
                // single name comes back unchanged.
                if (i>0) {
                    sb.append("/");
                }
                sb.append(name);
            }
        }
        else {
            // A null list is logged and yields an empty string.
            AppLogger.firewall("Should not be null");
        }
        return sb.toString();
    }

    /**
     * getDataSourceNames returns the dataSourceNames.
     * @return Vector
     */
    public Vector getDataSourceNames() {
        return dataSourceNames;
    }

    public int size() {
        // Requires a non-null list.
        return dataSourceNames.size();
    }
}
