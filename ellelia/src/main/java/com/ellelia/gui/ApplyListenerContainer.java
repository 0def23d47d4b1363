/*
 * Keeps apply listeners and notifies them all through callApplyListeners.
 */
package com.ellelia.gui;

public interface ApplyListenerContainer
{
	public void addApplyListener(ApplyListener listener);
	
	public void removeApplyListener(ApplyListener listener);
	
	public void callApplyListeners();
}
