/*
 * Registry of tool types and factory for Tool instances. Descriptors live in a TreeSet, so they
 * are kept and iterated in natural order, and one comparing equal to an existing entry is not
 * added; createTool turns a Tool, ToolDescriptor or NamedObjectReference into a Tool, and
 * createToolBarTools applies it to each descriptor flagged for the default toolbar.
 */
package com.ellelia.tool;

import com.ellelia.util.NamedObjectReference;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class ToolManager
{
 private final TreeSet<ToolDescriptor>  toolTypes= new TreeSet<ToolDescriptor>();

 public ToolManager()
 {
 }

 public Iterator<ToolDescriptor> getToolDescriptors()
 {
  return toolTypes.iterator();
 }
 
 /**
  * Returns the live set, so changes made by callers alter this registry.
  */
 public TreeSet<ToolDescriptor> getToolDescriptorSet()
 {
  return toolTypes;
 }

 public void addTool( ToolDescriptor d )
 {
  toolTypes.add( d );
 }

 public Iterator<Tool> createToolBarTools()
 {
  Vector<Tool> v= new Vector<Tool>();
  Tool t;
  for( Iterator<ToolDescriptor> it= toolTypes.iterator(); it.hasNext(); )
  {
   ToolDescriptor desc= it.next();
   if( desc.isDefaultToolBar() )
   {
    t= createTool( desc );
    if (t != null) v.add(t);
   }
  }

  return v.iterator();
 }

 public boolean canCreateToolFrom( Object obj )
 {
  if(! (obj instanceof Tool || obj instanceof ToolDescriptor) )
   return false;

  return true;
 }

 public Tool createTool( Object obj )
 {
  Tool tool= null;
  if( obj instanceof Tool )
   tool= (Tool)obj;
  else if( obj instanceof ToolDescriptor) 
  {
   tool= ((ToolDescriptor)obj).createTool();
   // Toolbar use is allowed for any constraint other than TOOLBAR_NONE, e.g. TOOLBAR_SINGLE gives
   // true.
   tool.setAllowToolbar( ((ToolDescriptor)obj).getToolBarConstraints()!= ToolDescriptor.TOOLBAR_NONE);
  } 
  else if( obj instanceof NamedObjectReference ) 
  { 
	NamedObjectReference ref = (NamedObjectReference)obj;
	// Resolves the referenced object recursively and wraps the result in a ToolReference; other
	// input types fall through to null.
	tool = new ToolReference( createTool( ref.getNamedObject() ) );
  }

  return tool;
 }

 public void removeTool(ToolDescriptor desc)
 {
  toolTypes.remove(desc);
 }

}
