/*
 * Callback notified after an apply action has been performed.
 */
package com.ellelia.gui;

import java.util.EventListener;

public interface ApplyListener extends EventListener
{
	public void applyPerformed();
}
