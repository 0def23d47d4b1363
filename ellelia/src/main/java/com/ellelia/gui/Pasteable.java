package com.ellelia.gui;

import com.ellelia.util.ClipboardItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * The Pasteable interface identifies whether clipboard objects can be pasted
 * into the implementing object.
 */
public interface Pasteable {
	/**
	 * Get a clipboard object.
	 */
	ClipboardItem getClipboardCopy();

	/**
	 * Return non-null iff the pasteable can paste in contents.
	 */
	public DataFlavor canPaste(Transferable contents);
}
