/*
 * Mutable holder for the usable item being prepared; toString gives the text null when no item is
 * set.
 */
package com.ellelia.tool;

public class PrepareContext {
    private static final String NL_NULL = "null";
    
    Usable item;

    public PrepareContext(Usable item) {
        this.item = item;
    }
    
    public Usable getItem() {
        return item;
    }

    public void setItem(Usable item) {
        this.item = item;
    }
    
    public String toString() {
        return (item == null) ? NL_NULL : item.toString();
    }
}
