package com.ellelia.gui;

import javax.swing.Icon;

/**
 * Supplies an Icon directly; list cells show it as given, without any fallback.
 */
public interface IconProvider {

    /**
     * Returns ready to use icon.
     * 
     * @return Icon instance.
     */
    public Icon getIcon();

}
