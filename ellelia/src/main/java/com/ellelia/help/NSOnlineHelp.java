package com.ellelia.help;

import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * An <code>OnlineHelp</code> implementation that opens a fixed
 * documentation page in an <code>HtmlViewer</code> instance.
 */
public
class NSOnlineHelp implements OnlineHelp
{


  /**
   * Every show() opens this page, whatever the topic ID.
   */
  private static final String NL_CONFLUENCE_URL = "https://docs.vendor.example/doc/link?product=rw";
  HtmlViewer viewer;

  /**
   * Creates a new instance.
   */
  public
  NSOnlineHelp(HtmlViewer viewer, String root)
  {
    // root is ignored. viewer may be null, and then nothing is shown until setViewer() is called.
    this.viewer = viewer;
  }

  /**
   * Ignored, like the constructor's root.
   */
  public void setRoot(String root) {
  }

  /**
   * Sets <code>viewer</code> as browser for this online help.
   */
  public
  void setViewer(HtmlViewer v)
  {
    viewer = v;
  }

  /**
   * Returns HtmlViewer associated with this NSOnlineHelp instance.
   */
  public
  HtmlViewer getViewer()
  {
    return viewer;
  }

  /**
   * Registering help on components does nothing here, so F1 and help buttons have no effect.
   */
  @Override
  public void setHelp(JComponent component, String rawID) {
  }

  @Override
  public void setHelp(JComponent component, HelpCallback help) {
  }

  @Override
  public void setButtonHelp(AbstractButton button, String id) {
  }

  /** No-op */
  @Override
  public
  void setVisible(boolean visible)
  {
  }

  /**
   * Displays the documentation page; <code>rawID</code> is ignored.
   */
  @Override
  public
  void show(String rawID)
  {
    showURL(NL_CONFLUENCE_URL);
  }

  /**
   * Always true, so show() requests are never skipped.
   */
  @Override
  public boolean isLoaded() {
    return true;
  }

  /**
   * Displays <code>URL</code>.
   */
  public
  void showURL(String URL)
  {
    // With no viewer, nothing happens. The result of viewer.show() is ignored, so a failure to
    // open is not reported.
    if(viewer!=null)
    {
      viewer.show(URL);
    }

  }

  /**
   * Always returns null after logging a warning; callers must handle null.
   */
  public String getURL(String id){
    Logger.getLogger().warn("Unimplemented method");
    return null;
  }

  public URL getFileURL(String id){
    Logger.getLogger().warn("Unimplemented method");
    return null;
  }

}
