/*
 * Renders each list cell as the default label plus an icon chosen by value type, checking
 * ToolDescriptor, then IconNameProvider, then IconProvider. The first two look up an app icon by
 * name and fall back to the DefaultTool icon; any other value gets no icon.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.tool.ToolDescriptor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class IconListCellRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		Icon icon = null;
		if (value instanceof ToolDescriptor) {
			Class theClass=((ToolDescriptor) value).getDescribedClass();
			String iconName=IconUtil.getDefaultIconName(theClass);
			icon = App.getAppIcon(iconName, false);
			if (icon==null) icon = App.getAppIcon("DefaultTool");
		} else if (value instanceof IconNameProvider) {
			icon = App.getAppIcon(((IconNameProvider) value).getIconName(),
					false);
			if (icon==null) icon = App.getAppIcon("DefaultTool");
		} else if (value instanceof IconProvider) {
			icon = ((IconProvider) value).getIcon();
		}
		// setIcon works on this because DefaultListCellRenderer returns itself as c.
		setIcon(icon);
		return c;
	}

}
