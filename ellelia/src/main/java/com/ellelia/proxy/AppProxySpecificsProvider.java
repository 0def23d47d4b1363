/*
 * Holds the replaceable static provider that proxy code asks for the current ProxySpecifics; it
 * starts with the default provider, which returns null.
 */
package com.ellelia.proxy;

public class AppProxySpecificsProvider {
  private static ProxySpecificsProvider provider = new DefaultProxySpecificsProvider();

  public static void setProvider(ProxySpecificsProvider newProvider) {
    provider = newProvider;
  }

  public static ProxySpecificsProvider getProvider() {
    return provider;
  }

  public static ProxySpecifics getProxySpecifics() {
    return provider.getProxySpecifics();
  }
}
