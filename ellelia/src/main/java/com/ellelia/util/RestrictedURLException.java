package com.ellelia.util;

import java.io.IOException;

/**
 * Exception that is thrown by framework when some client or server restrictions
 * where put in place to restrict some actions.
 */
public class RestrictedURLException extends IOException
{
  public RestrictedURLException(String url)
  {
    // The message is looked up under "url.is.restricted", with the URL as its argument.
    super(UtilConstants.get("url.is.restricted", new Object[]{url}));
  }
}
