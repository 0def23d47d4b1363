package com.ellelia.gui;

import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;

/**
 * An interface to get notified when a tool changes.
 * */
public
 interface ToolChangeListener {
  public void addedTool(Tool tool);

  public void removedTool(Tool tool);

  /**
   * A removal can be reported either by Tool or by ToolDescriptor.
   */
  public void removedToolDescriptor(ToolDescriptor tool);
}
