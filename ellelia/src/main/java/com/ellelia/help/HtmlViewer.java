package com.ellelia.help;

/**
 * Use this interface to show an HTML page in the user's
 * application. This can be in a separate window or embedded in one of
 * the component's windows.
 */
public
interface HtmlViewer
{


  /**
   * @param URL a file: or http: URL
   */
  public
  boolean show(String URL);


}
