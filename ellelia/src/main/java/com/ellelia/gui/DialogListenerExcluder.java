package com.ellelia.gui;

/**
 * A marker interface to exclude containers from
 * the key listeners added to {@link java.awt.Component}'s within the {@link javax.swing.JDialog}.
 * <p>
 * This marker interface will cause that component to not have the keyListener
 * added to it.
 * <p>
 * Thereby, the user of these components held in a dialog can edit 
 * them without pressing the OK button.
 */
public interface DialogListenerExcluder {}
