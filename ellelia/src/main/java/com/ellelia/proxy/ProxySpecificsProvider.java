/*
 * Source of the current proxy settings; a null result means none are configured.
 */
package com.ellelia.proxy;

public interface ProxySpecificsProvider {
  ProxySpecifics getProxySpecifics();
}
