package com.ellelia.gui;

/**
 GraphScale class represents the Scale for the ScaleGraph. It contains the units
 for the scale, slope for the equation of a line on which to project the Y values,
 and minValue for the line mentioned above.

*/
public class GraphScale
{

    // CONSTRUCTOR ---------------------------------------------------------------

    /**
     Constructor initializes the Y values.

     @param units the Y units of measurement
     @param slope the slope of the linear operation on the units
     @param minValue the minimum value of from the units
     **/
    public GraphScale(String units, double slope, double minValue)
    {
        this.units = units;
        this.slope = slope;
        this.minValue = minValue;
    }

    // PUBLIC METHODS ------------------------------------------------------------

    /**
       Returns a String with the values and units suitable for display on the
       UI. The method will return the String value of y * slope + minValue,
       truncated to an int, followed by the units.

       @param y the Y value for the scale kept internally.
       @return the value with units for display
    **/
    public String displayString(double y)
    {
        // The int cast truncates toward zero. Example: y 2.5, slope 10, minValue 3 give "28 " plus
        // units, and -2.7 gives "-2".
        return String.valueOf((int)(y * slope + minValue)) + " " + units;
    }

    // INSTANCE VARIABLES --------------------------------------------------------

    /** The units. **/
    String units;
    /** The slope. **/
    double slope;
    /** The minimum value. **/
    double minValue;
}
