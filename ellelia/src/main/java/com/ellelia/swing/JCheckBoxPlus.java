/*
 * Adds a third, unknown state to a check box, marked by swapping in the application's empty icon
 * while the flag is set. The flag is cleared and the saved icon restored by setSelected, or by any
 * item change while not locked; setUnknownSelected sets it again.
 */
package com.ellelia.swing;

import com.ellelia.app.App;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class JCheckBoxPlus extends JCheckBox {
	
    public static boolean DefaultValue = false;
    
	////////////////////////////////////////
	// IV's
	
	Icon old;
	boolean unknown;
	boolean locked = false;
	
	static final String NL_CBPEMPTY = "cbpEmpty";
	
	////////////////////////////////////////
	// ctor's
	
	public JCheckBoxPlus(String text, boolean selected, boolean unknownSet) {
		super(text, selected);
		
		old = getIcon();
		unknown = unknownSet;
		if (unknownSet)
			setIcon(App.getApp().getIcon(NL_CBPEMPTY));
		addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (unknown && !locked) {
					unknown = false;
					setIcon(old);
				}
			}
		});
	}
	
	public JCheckBoxPlus(String text, boolean selected) {
		this(text, selected, false);
	}
	
	public JCheckBoxPlus(String text) {
		// The one-argument form starts unknown, with the underlying state taken from the shared
		// static DefaultValue.
		this(text, DefaultValue, true);
	}
	
	////////////////////////////////////////
	// methods
	
	public boolean isUnknownSelected() {
		return unknown;
	}
	
	public void setSelected(boolean b) {
		if (unknown) {
			unknown = false;
			setIcon(old);
		}
		super.setSelected(b);
	}
	
	public void setUnknownSelected() {
		if (!unknown) {
			unknown = true;
			setIcon(App.getApp().getIcon(NL_CBPEMPTY));
			// Locking stops the item listener from clearing the flag just set when the underlying
			// state changes on the next line.
			locked = true;
			super.setSelected(DefaultValue);
			locked = false;
		}
	}
}
