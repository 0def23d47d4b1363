package com.ellelia.util;

/**
 * A named field whose string value searches can read and set.
 */
public abstract class SearchField {
    private String name;    

    public SearchField ( String name ) {
        this.name = name;
    }
    
    /** 
     * Get the name of this search field.
     */
    public String getName(  ) {
        return name;
    }

    /** 
     * Get the "value" if it's different from the name.
     */
    public String getValueName(  ) {
        // An empty string means the field has no value name separate from getName.
        return "";
    }

    /** 
     * Get the string value of this field.
     */
    public abstract String getValue( );
    /** 
     * Set the string value of this field.
     */
    public abstract void setValue( String value );

    /** 
     * Find and replace some object with another.
     */
    public Object findReplace(Object from, Object to) {
      // By default nothing is replaced, and null is returned.
      return null;
    }
}
