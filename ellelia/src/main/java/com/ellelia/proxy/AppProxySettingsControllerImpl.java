/*
 * Lets callers switch the process-wide proxy for a URL by delegating to ProxyUtil on the system
 * properties, through one lazily created shared instance.
 */
package com.ellelia.proxy;

import com.ellelia.util.ProxySettingsController;

import java.net.URL;

public class AppProxySettingsControllerImpl implements ProxySettingsController {
  private static AppProxySettingsControllerImpl instance = null;

  private AppProxySettingsControllerImpl() {
  }

  public static AppProxySettingsControllerImpl getInstance() {
    if (instance == null) {
      instance = new AppProxySettingsControllerImpl();
    }
    return instance;
  }

  public boolean setProxy(URL url) {
    // Returns true only when the URL matched a proxy exception and the generic proxy keys were set
    // aside.
    return ProxyUtil.applyProxyConfiguration(url, System.getProperties());
  }

  public void resetProxy() {
    ProxyUtil.resetProxyBypass(System.getProperties());
  }
}
