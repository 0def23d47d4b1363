/*
 * Holds a hot key's key code and modifier mask, defaulting to Ctrl+T; setKey replaces both
 * together.
 */
package com.ellelia.gui;

import java.awt.event.KeyEvent;

public class HotKey {
	protected boolean keyEnabled = false;
	protected int keyCode = KeyEvent.VK_T;
	protected int keyModifiers = KeyEvent.CTRL_MASK;

	public HotKey() {
	}

	public int getKeyCode() {
		return keyCode;
	}

	public int getKeyModifiers() {
		return keyModifiers;
	}

	public void setKey(int code, int mod) {
		keyCode = code;
		keyModifiers = mod;
	}
}
