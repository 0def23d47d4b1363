/*
 * Renders output tree nodes styled by their user object. References are shown in italic, and in
 * red when their target is missing. Nodes flagged as a cycle are red. The icon comes from the user
 * object when it names or supplies one, and ToolDescriptor nodes without one get expand or
 * collapse icons. Red is applied only to rows that are not selected. Every value passed in is cast
 * to OutputMutableTreeNode without a check.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.NamedObjectReference;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree cell renderer that highlights object references in the tree.
*/
public class ReferenceIndicatingRenderer extends DefaultTreeCellRenderer
{
  private final static String NL_COLLAPSE = "collapse";

  private final static String NL_EXPAND = "expand";

  protected final static Icon expandedIcon = App.getAppIcon(NL_EXPAND);

  protected final static Icon collapsedIcon = App.getAppIcon(NL_COLLAPSE);

  public ReferenceIndicatingRenderer()
  {
    super();
    setLeafIcon(null);
  }

  public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus)
  {
    // The superclass returns this renderer itself, which is why the cast holds. The same instance
    // serves every row, and the superclass resets the foreground on each call, so a red colour
    // doesn't carry over to later rows.
    ReferenceIndicatingRenderer ret =
        (ReferenceIndicatingRenderer)super.getTreeCellRendererComponent(
            tree,
            value,
            selected,
            expanded,
            leaf,
            row,
            hasFocus);

    Font theFont = ret.getFont();
    OutputMutableTreeNode node = (OutputMutableTreeNode)value;
    Object userObject = node.getUserObject();
    if (theFont != null)
    {
      // Style starts plain on every call, so an italic from an earlier reference row isn't kept
      // when deriveFont is applied.
      int style = Font.PLAIN;

      if (userObject instanceof NamedObjectReference)
      {
        style = Font.ITALIC;
        NamedObjectReference ref = (NamedObjectReference)userObject;
        if (ref.getNamedObject() == null)
          if (!selected) ret.setForeground(Color.red);
      }

      // Cyclic nodes are shown in red
      if (node.cycle && !selected)
        ret.setForeground(Color.red);
      ret.setFont(theFont.deriveFont(style));
    }

    Icon icon = getIcon(userObject);
    // The expand and collapse icons are used only for ToolDescriptor nodes that have no icon of
    // their own. Any other node without an icon gets null.
    if (icon == null && userObject instanceof ToolDescriptor)
    {
      if (expanded)
        icon = expandedIcon;
      else
        icon = collapsedIcon;
    }

    ret.setIcon(icon);
    return ret;
  }

  /**
   * Gets the icon  of the component.
   */
  protected Icon getIcon(Object userObject)
  {
    Icon ret = null;

    // IconNameProvider is checked first, so an object implementing both interfaces gets its icon
    // by name.
    if (userObject instanceof IconNameProvider)
    {
      String name = ((IconNameProvider)userObject).getIconName();
      ret = App.getAppIcon(name, false);
    }
    else if (userObject instanceof IconProvider)
    {
      ret = ((IconProvider)userObject).getIcon();
    }

    return ret;
  }
}
