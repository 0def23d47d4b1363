package com.ellelia.simulator.api.view;

/**
 * File chooser a component view may use.
 */
public interface ApplicationFileChooser
{
}
