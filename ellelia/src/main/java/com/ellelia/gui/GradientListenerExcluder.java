package com.ellelia.gui;

/**
 Marker interface for GUI components that should be excluded from getting
 gradient adornments.
**/
public interface GradientListenerExcluder {
}
