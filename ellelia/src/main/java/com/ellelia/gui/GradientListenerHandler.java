package com.ellelia.gui;

import com.ellelia.app.App;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ContainerListener;

import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 GradientListenerHandler adds container listeners recursively to GradientPanels, and
 adds listeners for given components. Basically it will set gradient adornments for most
 components to make sure everything fits into the theme.

*/
public class GradientListenerHandler extends ContainerListenerHandler
{
   private static final Color transparentColor = new Color(0,0,0,0);

   public GradientListenerHandler(ContainerListener listener)
   {
      super(listener);
   }

   /**
    * Returns false only for excluded components that are not trees; a JTree passes even if it
    * matches an excluded type.
    */
   @Override
   protected boolean exceptionCheck(Container c) {
      if (shouldExclude(c)) {
         if (c instanceof JTree) {
            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   protected void addListeners(Container c) {
      // The listener is added first so children added later get the same treatment.
      c.addContainerListener(containerListener);
      if (c instanceof JComponent) {
         ((JComponent) c).setOpaque(false);
      }
      if (c instanceof JTree) {
         JTree tree = (JTree) c;
         // Only with gradient trees on do the tree and its default renderer get a fully
         // transparent background. Otherwise the tree is made opaque again, undoing
         // setOpaque(false) above.
         if ((App.getAppPreferences()!=null && App.getAppPreferences().getGUIPreferences()!=null && 
               App.getAppPreferences().getGUIPreferences().useGradientTrees())) {
            tree.setBackground(transparentColor);
            TreeCellRenderer renderer = tree.getCellRenderer();
            if (renderer instanceof DefaultTreeCellRenderer) {
               ((DefaultTreeCellRenderer)renderer).setBackground(transparentColor);
               ((DefaultTreeCellRenderer)renderer).setBackgroundNonSelectionColor(transparentColor);
            }
         } else {
            tree.setOpaque(true);      
         }
      }
      // Nested GradientPanels stop painting so only the outer one draws the gradient.
      if (c instanceof GradientPanel) {
         GradientPanel pnl = (GradientPanel) c;
         pnl.setOrientation(GradientPanel.NONE);
      }

   }

   /**
    * Checks if a component should be excluded from painting gradient adornments, i.e. should be opaque
    * @param c the component to check
    * @return true if the component should be excluded
    */
   private boolean shouldExclude(Container c) {
      // Buttons, combo boxes, renderers, text components and marked components keep their own
      // backgrounds.
      if (c instanceof JButton
         || c instanceof JComboBox
         || c instanceof CellRendererPane
         || c instanceof CellRenderer
         || c instanceof ListCellRenderer 
         || c instanceof GradientListenerExcluder
         || c instanceof JTextComponent
      )
         return true;
      return false;
   }
}
