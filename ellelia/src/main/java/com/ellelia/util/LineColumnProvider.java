package com.ellelia.util;

/**
 * For objects that have a column number associated with them. Should be combined with LineProvider
 */
public interface LineColumnProvider {
    /**
     * Allows caller to handle a return of anything < 1
     * 
     * @return: The column # of this line/column combination
     */
    int getLineColumn();
}
