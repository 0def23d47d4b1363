/*
 * Declares one boolean query, shouldEnable, for implementers to answer.
 */
package com.ellelia.gui;

public interface EnableIndicator
{
	boolean shouldEnable();
}
