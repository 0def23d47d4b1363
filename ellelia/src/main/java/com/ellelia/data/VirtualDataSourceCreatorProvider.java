package com.ellelia.data;

import com.ellelia.util.Branch;

/**
 * An interface for components that know of and provide access to virtual data source 
 * creators.
 */
public interface VirtualDataSourceCreatorProvider extends Branch {
     /**
      * Get this provider's virtual data source creator. 
      * @return The virtual data source creator.
      */
     public VirtualDataSourceCreator getVirtualDataSourceCreator();
}
