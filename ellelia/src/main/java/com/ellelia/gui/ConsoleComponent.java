package com.ellelia.gui;

import java.awt.Component;

import javax.swing.Icon;

/**
 * ConsoleComponent represents an extension to the <code>Console</code> framework; it is the component that will be
 * displayed/interacted with if this <code>ConsoleComponent</code> is added to a <code>ConsoleComponentApp</code>.  It has
 * an <code>Icon</code> and <code>name</code> associated with it in order to facilitate the creation of the toolbar,
 * and similarly, has a <code>tips</code> to provide "tool tips" for toolbar buttons created.
 **/
public class ConsoleComponent {
  /**
   * All four values are fixed at construction, since there are no setters.
   */
  private String name;
  private Icon icon;
  private Component component;
  private String tips;

  /**
   * Creates an instance of the <code>ConsoleComponent</code> type.
   *
   * @param  name  the <code>String</code> name to be associated with this component.
   * @param  icon  the <code>Icon</code> associated with this component.
   * @param  component  the <code>Component</code> to be displayed for this component - i.e. the actual extension itself.
   * @param  tips  the <code>String</code> to used for the tool tips of this component.
   *
   **/
  public ConsoleComponent(String name, Icon icon, Component component, String tips) {
    // Arguments are stored exactly as given and are not checked, so any getter may return null.
    this.name = name;
    this.icon = icon;
    this.component = component;
    this.tips = tips;
  }

  /**
   * Retrieves the <code>Component</code> associated with this <code>ConsoleComponent</code>.
   *
   * @return the <code>Component</code> associated with this <code>ConsoleComponent</code>.
   *
   **/
  public Component getComponent() {
    return component;
  }

  /**
   * Retrieves the <code>Icon</code> associated with this <code>ConsoleComponent</code>.
   *
   * @return the <code>Icon</code> associated with this <code>ConsoleComponent</code>.
   *
   **/
  public Icon getIcon() {
    return icon;
  }

  /**
   * Retrieves the <code>name</code> associated with this <code>ConsoleComponent</code>.  This can be a descriptive
   * name for the extension feature represented by this <code>ConsoleComponent</code>.
   *
   * @return the <code>name</code> associated with this <code>ConsoleComponent</code>.
   *
   **/
  public String getName() {
    return name;
  }

  /**
   * Retrieves the <code>tips</code> associated with this <code>ConsoleComponent</code>.
   *
   * @return the <code>tips</code> associated with this <code>ConsoleComponent</code>.
   *
   **/
  public String getTips() {
    return tips;
  }

}
