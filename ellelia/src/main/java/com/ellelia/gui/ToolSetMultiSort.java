package com.ellelia.gui;

import com.ellelia.tool.Tool;

import java.util.Vector;

/**
 * An interface for comparing tools and configuring a multi-field sort order.
 */
public interface ToolSetMultiSort {
   /**
    * Compare a tool with another tool to determine which is less than the other.
    * 
    * @param tool the tool.
    * @param other other tool.
    * @return <0 if tool is less than other,
    * >0 if tool is greater than other
    * ==0 if tool and other are equal.
    */
   public int compareTools(Tool tool, Tool other);

   /**
    * Clear the current sort order.
    */
   public void clearMultiSort();

   /**
    * Specify the tool's sort by the given sortBy fields.
    */
   public void addMultiSort(String sortBy, Vector<String> groupValues);
}
