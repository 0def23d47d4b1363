/*
 * Gives out command line tools with numbered default names. Each getNewTool call raises a shared
 * counter, builds the next name and hands it to create, which subclasses can override to build
 * another kind of tool.
 */
package com.ellelia.gui;

import com.ellelia.tool.CommandLineTool;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolFactory;

/**
 * Default tool factory implementation. Creates command line tools with
 * untitled names.
 */
public class DefaultToolFactory implements ToolFactory {
	private final static String NL_NAME = "untitled";

	private String name = NL_NAME;
	protected int untitledNumber = 0;

	protected Console console;

	public DefaultToolFactory(Console console) {
		this.console = console;
	}

	/**
	 * @see com.ellelia.tool.ToolFactory#getNewTool()
	 */
	@Override
	public Tool getNewTool() {
		// The first call gives "untitled" and later calls add the counter, so the third call gives
		// "untitled 3".
		untitledNumber++;
		name = NL_NAME;
		if (untitledNumber != 1) {
			name += " " + untitledNumber;
		}
		return create(name);
	}

	protected Tool create(String name) {
		return new CommandLineTool(name);
	}
}
