/*
 * Answers Java network authentication requests. Proxy challenges get credentials from the current
 * ProxySpecifics, and other challenges go to the authenticator that was the global default before
 * this one was installed. setGlobalAuthenticator wraps that default and installs the wrapper, and
 * removeGlobalAuthenticator puts the wrapped one back.
 */
package com.ellelia.proxy;

import com.ellelia.net.AuthenticatorUtil;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator
  extends Authenticator {

  @Override
  protected PasswordAuthentication getPasswordAuthentication() {
    switch (this.getRequestorType()) {
      case PROXY:
        // A null ProxySpecifics means nothing is configured, so control drops to the base result.
        ProxySpecifics ps = AppProxySpecificsProvider.getProxySpecifics();
        if (ps != null) {
          // ProxySpecifics turns a null user id or password into an empty string, so neither
          // argument is null.
          return new PasswordAuthentication(ps.getProxyUserId(), ps.getProxyPasswordChars());
        }
        break;
      default:
        if (enableParentAuthenticator && parentAuthenticator != null) {
          return AuthenticatorUtil.requestPasswordAuthentication(parentAuthenticator,
                                                               getRequestingHost(),
                                                               getRequestingSite(),
                                                               getRequestingPort(),
                                                               getRequestingProtocol(),
                                                               getRequestingPrompt(),
                                                               getRequestingScheme(),
                                                               getRequestingURL(),
                                                               getRequestorType());
        }
    }
    // Reached for proxy requests with no settings, and for other requests when pass-through is off
    // or nothing was wrapped; the base Authenticator returns null.
    return super.getPasswordAuthentication();
  }

  public static void setGlobalAuthenticator() {
    Authenticator globalAuthenticator = AuthenticatorUtil.getDefault();
    // The exact-class check stops a repeat call from wrapping a ProxyAuthenticator inside another
    // one.
    if (globalAuthenticator == null ||
        !ProxyAuthenticator.class.equals(globalAuthenticator.getClass())) {
      ProxyAuthenticator proxyAuthenticator = new ProxyAuthenticator();
      proxyAuthenticator.parentAuthenticator = globalAuthenticator;
      Authenticator.setDefault(proxyAuthenticator);
    }
  }

  public static void removeGlobalAuthenticator() {
    Authenticator globalAuthenticator = AuthenticatorUtil.getDefault();
    if (globalAuthenticator instanceof ProxyAuthenticator) {
      ProxyAuthenticator proxyAuthenticator = (ProxyAuthenticator) globalAuthenticator;
      // The wrapped authenticator may be null, which clears the global default.
      Authenticator.setDefault(proxyAuthenticator.parentAuthenticator);
    }
  }

  public static void enableParentAuthenticator(boolean enabled) {
    enableParentAuthenticator = enabled;
  }


  private Authenticator parentAuthenticator;
  /**
   * Static, so toggling it affects every ProxyAuthenticator at once.
   */
  private static boolean enableParentAuthenticator = true;
}
