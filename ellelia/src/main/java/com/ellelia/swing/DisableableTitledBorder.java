package com.ellelia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A border with title that can be enabled and disabled.
 */
public class DisableableTitledBorder extends TitledBorder {

	/**
	 * Starts enabled; the title color is changed only when this state changes.
	 */
	boolean enabled = true;

	public DisableableTitledBorder(Border border) {
		super(border);
	}

	public DisableableTitledBorder(Border border, String title) {
		super(border, title);
	}

	public DisableableTitledBorder(Border border, String title, int titleJustification, int titlePosition) {
		super(border, title, titleJustification, titlePosition);
	}

	public DisableableTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont) {
		super(border, title, titleJustification, titlePosition, titleFont);
	}

	public DisableableTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
		super(border, title, titleJustification, titlePosition, titleFont, titleColor);
	}

	public DisableableTitledBorder(String title) {
		super(title);
	}

	/**
	 * Enables and disables the border.
	 * 
	 * @param comp the component using this border
	 * @param enabled whether the border should be enabled
	 */
	public void setEnabled(Component comp, boolean enabled) {
		// Nothing happens when the state is unchanged, which saves a needless repaint.
		if (enabled == this.enabled) {
			return;
		}
		this.enabled = enabled;
		// The border does not repaint itself, so the owning component is repainted to show the new
		// title color.
		setTitleColor(enabled ? SystemColor.textText : SystemColor.textInactiveText);
		comp.repaint();
	}

	public boolean isEnabled() {
		return enabled;
	}

}
