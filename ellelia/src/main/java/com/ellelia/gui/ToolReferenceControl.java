/*
 * Shows a tool reference through the referenced tool's own control, with a localized label above
 * it that names the referenced tool. The inner control shows and edits only the reference's name:
 * apply copies that name back to the reference, and setEnabled switches only the inner control's
 * name field. getTool returns the reference itself, not the tool it points to.
 */
package com.ellelia.gui;

import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolConstants;
import com.ellelia.tool.ToolReference;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class ToolReferenceControl extends ToolControl {

   private ToolReference reference;

   private ToolControl toolControl;

   public ToolReferenceControl(final ToolReference reference) {
      super (reference, false);
      this.reference = reference;
      toolControl = reference.getTool().getNewControl();
      // show the reference's name in the referenced tool's control
      toolControl.setName(reference.getName());
      setLayout(new BorderLayout());
      add(toolControl, BorderLayout.CENTER);
      String str = ToolConstants.get("this.is.a.reference.to.tool",
                                     new String[] {reference.getTool().getName()});
      JLabel referenceLabel = new JLabel(str);
      add(referenceLabel, BorderLayout.NORTH);
   }

   public void apply() {
      reference.setName(toolControl.getName());
   }

   public String getName() {
      // The field is still null while the superclass constructor runs, because it is assigned only
      // afterwards; a getName call at that point returns null.
      if (reference != null) {
         return reference.getName();
      } else {
         return null;
      }
   }

   public void setName(final String name) {
      reference.setName(name);
   }

   public void setEnabled(final boolean enabled) {
      toolControl.setEnabled(false);
      toolControl.setNameFieldEnabled(enabled);
   }

   public void addNameChangeListener(final NameChangeListener l) {
      toolControl.addNameChangeListener(l);
   }

   public Tool getTool() {
      return reference;
   }
}
