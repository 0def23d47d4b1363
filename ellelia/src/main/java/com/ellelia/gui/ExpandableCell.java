package com.ellelia.gui;

import java.util.Vector;

/**
 * An interface defining an object that is able to provide
 * additional components to the <code>ExpandableCellRenderer</code>.
 */
public interface ExpandableCell
{
    /**
     * Every element must be an Icon, since the renderer casts each one; null means no extras.
     */
    Vector getAddedComponents(ComponentProvider provider);
}
