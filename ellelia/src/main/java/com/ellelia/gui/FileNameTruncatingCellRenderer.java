/*
 * List renderer for path strings that shortens any value wider than the list less 10 pixels (but
 * at least 200) by cutting characters from the end of the directory part and inserting an
 * ellipsis, keeping the name after the last slash or backslash when that still fits.
 */
package com.ellelia.gui;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class FileNameTruncatingCellRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus)
    {
	JLabel ret = (JLabel)super.getListCellRendererComponent(list, value, index, sel, focus);
	String s = (String)value;

	final int w = Math.max(200, list.getWidth() - 10);
	FontMetrics metrics = ret.getFontMetrics(ret.getFont());

	if (metrics.stringWidth(s) > w)
	{
	    int x = Math.max(s.lastIndexOf('\\'), s.lastIndexOf('/'));
	    String name = "";
	    if (x > 0)
	    {
		if (metrics.stringWidth("..." + s.substring(x)) < w)
		{
		    name = s.substring(x);
		    s = s.substring(0, x);
		}
	    }

	    // For example, C:\work\projects\report.txt can become C:\wo...\report.txt.
	    while (metrics.stringWidth(s + "..." + name) > w)
	    {
		s = s.substring(0, s.length() - 1);
	    }

	    ret.setText(s + "..." + name);
	    return ret;
	}

	return ret;
    }
}
