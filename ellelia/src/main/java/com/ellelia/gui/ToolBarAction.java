package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.tool.Tool;

import javax.swing.AbstractAction;

/**
 * Action used on a tool bar.
 */
public abstract class ToolBarAction extends AbstractAction implements IconNameProvider {
  String iconName;

  /**
   * Create a new toolbar action with <code>iconName</code> as the name of the icon associated with this action.
   */
  protected ToolBarAction(String iconName) {
    this.iconName = iconName;
  }

  /**
   * @return the name of the icon associated with this action.
   */
  public String getIconName() {
    return iconName;
  }

  /**
   * Overriding AbstractAction to retrieve the icon associated with this action from the App.
   * @param key The type of value to be returned.
   * @return the value of the specified key type.
   */
  public Object getValue(String key) {
    Object obj = super.getValue(key);
    // The key is compared by reference, so only the SMALL_ICON constant itself matches. The icon
    // is looked up again on every call and is never stored with putValue.
    if (obj == null && key == SMALL_ICON) {
      obj = App.getAppIcon(iconName + Tool.suffix);
    }

    return obj;
  }
}
