package com.ellelia.gui;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * <code>ExecutableConfiguration</code> is one entry of an <code>ExecutableListConfiguration</code>:
 * a named, described item that runs its <code>WizardCommand</code> when the wizard finishes.
 * @see ExecutableListConfiguration
 */
public class ExecutableConfiguration implements WizardDescriptionProvider
{
  private static final String NL_GUI_CONSTANTS = "com.ellelia.gui.GuiConstants";

  private String name;
  private String detailedDescriptionKey;
  private String category;
  private Icon icon;
  private boolean preferred;
  private WizardCommand command;

  public ExecutableConfiguration(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public String getDescription()
  {
    return getDetailedDescription();
  }

  public Icon getIcon()
  {
    return icon;
  }

  public void setIcon(Icon icon)
  {
    this.icon = icon;
  }

  public boolean isMinimal()
  {
    return false;
  }

  public boolean isEnabled()
  {
    return true;
  }

  public void setDetailedDescriptionKey(String key)
  {
    detailedDescriptionKey = key;
  }

  /**
   * Looks the description key up in the GuiConstants bundle; null when there is no key or no text.
   */
  public String getDetailedDescription()
  {
    return LocalizationUtil.get(detailedDescriptionKey,
      ResourceBundle.getBundle(NL_GUI_CONSTANTS, Locale.getDefault()), NL_GUI_CONSTANTS, false);
  }

  public void setPreferred(boolean preferred)
  {
    this.preferred = preferred;
  }

  public boolean isPreferred()
  {
    return preferred;
  }

  public void setCommand(WizardCommand command)
  {
    this.command = command;
  }

  /**
   * Runs the command, if one was set.
   */
  public void execute()
  {
    if(command != null)
    {
      command.execute();
    }
  }

  public String getCategory()
  {
    return category;
  }

  public void setCategory(String category)
  {
    this.category = category;
  }

  public String toString()
  {
    return name;
  }
}
