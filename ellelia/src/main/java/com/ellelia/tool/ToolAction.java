/*
 * Swing action standing for a Tool: it takes the tool's name as its label, hands action events to
 * BatchExecutor, and forwards icon and drop queries to the tool.
 */
package com.ellelia.tool;

import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.DropSite;
import com.ellelia.gui.IconNameProvider;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToolAction 
 extends AbstractAction implements DropSite,  IconNameProvider
{

 protected Tool tool;

 public ToolAction(Tool tool) 
 {
  super(tool.getName());
  this.tool = tool;
 }

 public void actionPerformed(ActionEvent e) 
 {
    BatchExecutor.doActionPerformed( tool, e );
 }

 public Tool getTool() 
 {
  return tool;
 }

 public Object getValue(String key) 
 {
  Object o= super.getValue(key);
  // Only a missing SMALL_ICON value falls back to the tool's icon; every other key returns the
  // stored value, even null.
  if( o == null && !NAME.equals(key) && SMALL_ICON.equals(key)) 
  {
   o = tool.getIcon();
  }
  return o;
 }

 public String toString() {
  return tool.toString();
 }

 public boolean acceptsDrop(Point point, Object d)
 {
  return tool.acceptsDrop(point, d);
 }

   public void acceptDrop(Point point, Object d)
 {
   // Checks acceptsDrop again, so a drop the tool refuses is ignored.
   if( tool.acceptsDrop(point, d)) tool.acceptDrop(point, d);
 }

 public String getIconName()
 {
  return tool.getIconName();
 }
}



/* vim: set expandtab tabstop=1*/
