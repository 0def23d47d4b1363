package com.ellelia.help;

import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * The interface to a component's online help.
 *
 * <p>Until the implementing class is loaded, the <code>show()</code>
 * method will be ignored. Use <code>isLoaded()</code> to query whether
 * this interface is ready to accept topics or not.
 *
 */
public
interface OnlineHelp
{

  /**
   * Ties a UI <code>component</code> to a help topic
   * <code>id</code>. When the <code>component</code> has the
   * focus, the user can execute its help topic by pressing
   * &lt;F1&gt;. <code>id</code> can be
   * <ul>
   * <li>A Windows online help topic ID: "id:<id>"</li>
   * <li>A Windows online help context ID: "cid:<id>"</li>
   * <li>An HTML file: "html:<filename>"</li>
   * <li>A URL: "URL:<URL>" (where <URL> is of the standard
   * form, e.g., "http://localhost/index.html")</li>
   * </ul>
   * If <code>id</code> has no recognizable prefix, then "id:"
   * is assumed.
   */
  public
  void setHelp(JComponent component, String id);

  /**
   * Ties a UI <code>component</code> to the topic ID returned by
   * <code>help.getID()</code>. In addition,
   * <code>setHelp(JComponent)</code>, where
   * <code>layered.getLayer(component)</code> is a
   * <code>HelpProvider</code>, calls <code>show()</code> with the
   * return value of the latter's <code>getHelp()</code> when the
   * user presses &lt;F1&gt;.
   */
  public
  void setHelp(JComponent component, HelpCallback help);

  /**
   * Configures <code>button</code> to call <code>show(id)</code> when
   * pressed.
   * @see #setHelp
   */
  public
  void setButtonHelp(AbstractButton button, String id);

  /**
   * Sets the help window visible or invisible.
   */
  public
  void setVisible(boolean visible);

  /**
   * Displays the help page for <code>ID</code>.
   */
  public
  void show(String ID);

  /**
   * Returns true if and only if this interface is ready to
   * accept show() requests.
   */
  public
  boolean isLoaded();




  /**
   * Returns a URL to the file the ID refers to.
   * @param ID The parasoft help id to pull a URL for. This must be a valid
   * ParasoftHelp URL.
   */
  public URL getFileURL(String ID);


}
