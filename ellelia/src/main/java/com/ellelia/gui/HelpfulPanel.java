/*
 * Panel whose help text comes entirely from the provider given at construction.
 */
package com.ellelia.gui;

import com.ellelia.help.HelpProvider;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class HelpfulPanel extends JPanel implements HelpProvider {
  private HelpProvider provider;
  
  public HelpfulPanel(HelpProvider theProvider) { 
    provider = theProvider; 
  }
  
  public HelpfulPanel(LayoutManager aLayout, HelpProvider theProvider) { 
    super(aLayout);
    provider = theProvider; 
  }
  
  /**
   * Forwards each call, so a null provider fails here.
   */
  public String getHelp() {
    return provider.getHelp();
  }
}
