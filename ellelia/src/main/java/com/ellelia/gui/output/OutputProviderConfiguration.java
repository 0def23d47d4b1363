package com.ellelia.gui.output;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ExecutableListConfiguration;
import com.ellelia.util.Branch;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Groups the output lists of one named output provider provider under one tree node.
 */
public class OutputProviderConfiguration extends ExecutableListConfiguration
{
  private Vector<ApplyableConfiguration> lists = new Vector<ApplyableConfiguration>();

  public OutputProviderConfiguration(String name)
  {
    super(name);
  }

  public void add(ExecutableListConfiguration list)
  {
    lists.add(list);
  }

  public Vector getApplyableConfigurations()
  {
    return lists;
  }

  /**
   * The group node has nothing to choose; its lists do.
   */
  public Component createControl(Branch context)
  {
    return new JPanel();
  }
}
