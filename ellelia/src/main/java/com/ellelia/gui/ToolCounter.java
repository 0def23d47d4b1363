/*
 * Wraps another tool and counts how many items passed to applyTool that tool accepts, returning
 * null for each item and having no result window or output. Acceptance and batch wrapping are
 * handed to the wrapped tool, so after a run getCount holds the number of accepted items.
 */
package com.ellelia.gui;

import com.ellelia.api.Context;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

/**
 * ToolCounter is an implementation of Tool used to keep track of how many
 * tool usables its tool accepts.
 */
public class ToolCounter extends Tool {
   private Tool tool;
   /**
    * Grows by one per accepted item and is never reset, so applying the same item twice counts it
    * twice.
    */
   private int ct = 0;

   public ToolCounter (Tool tool) {
      this.tool = tool;
   }

   protected Object applyTool (ToolUsable item,
                               BatchContext b,
                               Context context) {
      if (tool.accepts (item)) {
         ct++;
      }
      return null;
   }

   public boolean accepts (ToolUsable item) {
      return tool.accepts (item);
   }

   public boolean equals (Object obj) {
      if (!(obj instanceof ToolCounter)) {
         return false;
      }
      return toolEquals (obj);
   }

   public int hashCode () {
      return getName ().hashCode ();
   }

   public ResultWindow getResultWindow () {
      return null;
   }

   public int getCount () {
      return ct;
   }

   public boolean wrapBatchUsable (BatchUsable usable) {
      return tool.wrapBatchUsable (usable);
   }

   /**
    * Always returns 0.
    */
   public int hasErrorOutput () {
      return 0;
   }

   /**
    * Always returns false.
    */
   public boolean hasNonErrorOutput () {
      return false;
   }
}
