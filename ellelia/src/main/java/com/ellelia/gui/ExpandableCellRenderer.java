/*
 * Tree cell renderer that draws extra icons, obtained from ExpandableCell nodes through the
 * provider, to the right of the normal label; every element of that Vector must be an Icon.
 * getTreeCellRendererComponent records the icons for the cell about to be drawn, and paint and
 * getPreferredSize both read them, so the added width matches where the icons land.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ExpandableCellRenderer extends DefaultTreeCellRenderer
{
    protected Vector extra = null;
    protected ComponentProvider provider = null;

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
	if (value instanceof ExpandableCell)
	{
	    extra = ((ExpandableCell)value).getAddedComponents(provider);
	}
	else
	{
 	    extra = null;
	}

	return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }

    public void paint(Graphics g)
    {
	Vector tmp = extra;
	super.paint(g);

	if (tmp != null)
	{
	    // Icons start 2 pixels past the label's own width and sit side by side; an 80-pixel label
	    // with 16- and 12-pixel icons puts them at 82 and 98, matching a preferred width of 110.
	    int x = super.getPreferredSize().width + 2;

	    Enumeration e = tmp.elements();

	    while (e.hasMoreElements())
	    {
		Icon icon = (Icon)e.nextElement();

		icon.paintIcon(this, g, x, 0);

		x += icon.getIconWidth();
	    }
	}
    }

    public Dimension getPreferredSize()
    {
	Vector tmp = extra;

	Dimension dim = super.getPreferredSize();

	if (tmp != null)
	{
	    dim.width += 2;

	    Enumeration e = tmp.elements();

	    while (e.hasMoreElements())
	    {
		Icon icon = (Icon)e.nextElement();

		int width  = icon.getIconWidth();
		int height = icon.getIconHeight();

		dim.width  += width;

		if (height > dim.height)
		{
		    dim.height = height;
		}
	    }

	    return dim;
	}
	else
	{
	    return dim;
	}
    }

    public void setProvider(ComponentProvider p)
    {
	this.provider = p;
    }
}
