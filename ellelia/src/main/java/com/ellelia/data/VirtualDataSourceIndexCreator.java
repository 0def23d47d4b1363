package com.ellelia.data;

import com.ellelia.util.Branch;

/**
 * An interface for components that can return indexes into virtual data sources.
 */
public interface VirtualDataSourceIndexCreator extends Branch {
    /**
     * Creates an indication into a virtual data source, relative
     * to the passed in component.
     * 
     * @param type the integer type of this index (see VirtualDataSourceIndex 
     * type constants).
     * @param index the index of the data source relative to the passed in 
     * component.
     * @param component a <code>Branch</code> representing the component relative
     * to which the index and type are generated.
     */
    public VirtualDataSourceIndex createIndex(int type,
                                              int index, 
                                              Branch component);
}
