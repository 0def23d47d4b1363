/*
 * Integer codes that choose the direction of a gradient fill; NONE means no gradient is painted.
 */
package com.ellelia.gui;

/**
 * Constants for gradient orientation
 */
public interface GradientConstants {
    public static final int NONE = 0;
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    public static final int DIAGONAL = 3;
}
