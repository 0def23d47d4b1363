/*
 * Shows one tool control at the root of a tool tree, with that tool's outputs added beneath it, in
 * a split panel. The constructor builds the root node from the control's tool, adds the outputs,
 * refreshes the tree, selects the root and sets the divider and the left side's minimum width.
 * getNamedObjectsVector returns the superclass's named objects plus the application's, leaving out
 * this panel's own tool.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.tool.Tool;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.SortableVector;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

/**
 * A tree panel displaying a {@link ToolControl} and its tool's outputs.
 */
public final class ToolControlPanel extends ToolTreePanel {
   /**
    * Kept so that getNamedObjectsVector can skip this tool by identity.
    */
   private Tool tool;

   /**
    * Creates a panel displaying a {@link ToolControl}.
    */
   public ToolControlPanel (ToolControl control) {
      super ();
      tool = control.getTool ();
      OutputMutableTreeNode node = new OutputMutableTreeNode (
         control.getTool (), this, control, getNewIdentifier ());
      init (node);
      node.addOutputs ();
      updateTree ();
      toolTree.setSelectionPath (new TreePath (root));
      // A proportion of 0.5 puts the divider halfway across the split.
      splitter.setDividerLocation ( 0.5 );
      Component leftComp = splitter.getLeftComponent (); 

      if (leftComp instanceof JComponent) {
         JComponent jc = (JComponent)leftComp;
         // Keeps the current minimum height but sets the minimum width to 100 pixels.
         jc.setMinimumSize (new Dimension (100, (int) jc.getMinimumSize ().getHeight ()));
      }

   }

   protected SortableVector getNamedObjectsVector () {
      SortableVector vector = super.getNamedObjectsVector ();
      // add the application's named objects, except this
      // control's own tool
      App app = App.getApp ();
      if (app instanceof NamedObjectProvider) {
         Iterator it = ((NamedObjectProvider)app).getNamedObjects ();
         while (it.hasNext ()) {
            Object o = it.next ();
            // Compares by reference, so an equal but distinct tool object is still added.
            if (o != tool) {
               vector.add (o);
            }
         }
         return vector;
      }
      return vector;
   }
}
