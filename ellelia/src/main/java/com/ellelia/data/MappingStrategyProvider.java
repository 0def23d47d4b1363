/*
 * Declares a getter and setter for an int mapping strategy. MAPPING_VALUE and MAPPING_ROW, with
 * values 1 and 2, are the two codes defined here.
 */
package com.ellelia.data;

  public interface MappingStrategyProvider {
      //-----------------------------------------------------------------------------
        // Constants
        //-----------------------------------------------------------------------------

	  public static final int MAPPING_VALUE = 1;
	  
	  public static final int MAPPING_ROW = 2;
	
	  //-----------------------------------------------------------------------------
	  // Public Methods
	  //-----------------------------------------------------------------------------


	  public int getMappingStrategy();

	  public void setMappingStrategy(int mode);
      
}
