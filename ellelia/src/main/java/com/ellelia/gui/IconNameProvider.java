/*
 * Lets an object name the app icon that IconListCellRenderer looks up for it.
 */
package com.ellelia.gui;

public interface IconNameProvider {
    public String getIconName();
}
