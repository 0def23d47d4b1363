package com.ellelia.util;

import java.net.URL;

/**
 * An interface that framework provides for inversion of control
 * in proxy setup.
 */
public interface ProxySettingsController
{
  /**
   * Applies proxy settings for the given URL. resetProxy is the counterpart call.
   */
  public boolean setProxy(URL url);
  public void resetProxy();
}
