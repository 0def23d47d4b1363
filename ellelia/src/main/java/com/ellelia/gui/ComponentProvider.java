/*
 * Supplies a Vector of components for a given ExpandableCell.
 */
package com.ellelia.gui;

import java.util.Vector;

public interface ComponentProvider
{
    public Vector provideComponents(ExpandableCell cell);
}
