package com.ellelia.tool;

import java.util.Observer;

/**
 * An observer that registers itself with a tool and can detach from it.
 */
 public abstract class ToolObserver implements Observer 
{
  protected Tool tool;

  /**
   * Registers itself at construction. Call remove to detach, or the tool keeps notifying this
   * observer.
   */
  public ToolObserver(Tool t){
    tool = t;
    tool.addObserver(this);
  }
  public void remove(){
    tool.deleteObserver(this);
  }
}
