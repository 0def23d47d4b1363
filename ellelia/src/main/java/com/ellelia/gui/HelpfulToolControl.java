/*
 * Tool control that answers help requests with the fixed string passed to either constructor.
 */
package com.ellelia.gui;

import com.ellelia.help.HelpProvider;
import com.ellelia.tool.Tool;

public class HelpfulToolControl extends ToolControl implements HelpProvider {  
  private String help = null;
  
  public HelpfulToolControl(Tool aTool, String theHelp) { 
    super(aTool);
    help = theHelp; 
  }
  
  public HelpfulToolControl(Tool aTool, boolean addSubpanels, String theHelp) { 
    super(aTool, addSubpanels);
    help = theHelp; 
  }
  
  /**
   * Returns this tool panel's help
   */
  public String getHelp() {
    // May be null if none was given.
    return help;
  }
}
