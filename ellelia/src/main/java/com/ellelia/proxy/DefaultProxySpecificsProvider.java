/*
 * Fallback provider that always reports no proxy configuration, as null.
 */
package com.ellelia.proxy;

public class DefaultProxySpecificsProvider implements ProxySpecificsProvider {
  public ProxySpecifics getProxySpecifics() {
    return null;
  }
}
