package com.ellelia.gui;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * A text field which appears to be enabled but neither editable 
 * nor selectable.
 */
public class DisplayField extends JTextField
{
  /**
   * comp must be non-null. Only its background is read, and only once, so later changes to comp's
   * background are not followed.
   */
  public DisplayField(JComponent comp)
  {
    super();
    // Disabled, but drawn with the normal foreground and the given
    // component's background.
    setEditable(false);
    setBackground(comp.getBackground());
    setEnabled(false);
    setDisabledTextColor(getForeground());
    // Add a little bit of left padding so that the text doesn't touch
    // the border.
    Border emptyBorder = new EmptyBorder(0,2,0,0);
    // Wraps the look-and-feel border instead of replacing it, so the field keeps its outline and
    // the padding sits inside it.
    setBorder(new CompoundBorder(getBorder(), emptyBorder));
  }
}
