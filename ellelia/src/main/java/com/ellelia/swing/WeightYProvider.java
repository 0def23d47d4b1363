package com.ellelia.swing;

/**
 * Lets a table report the vertical weight for its layout pane. GridBagConstraints.weighty is a
 * double, while this returns an int.
 */
public interface WeightYProvider
{

/**
 * Returns GridBagConstraints.weighty for layout pane with this table.
 */
public int getWeightY();

}
