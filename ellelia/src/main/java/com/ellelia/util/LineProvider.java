package com.ellelia.util;

/**
 * Implemented by objects that have a line number associated with them.
 */
public interface LineProvider {
    /**
     * Allows caller to handle a return of anything < 1.
     * 
     * @return: The line # of this line/column combination
     */
    int getLine();
}
