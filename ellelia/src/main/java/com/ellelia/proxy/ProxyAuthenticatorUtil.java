package com.ellelia.proxy;

import com.ellelia.net.AuthenticatorUtil;

import java.net.Authenticator;

/*
 * class ProxyAuthenticatorUtil
 *
 * Utility class used to disable the global authenticator. Call disableAuthenticators() to
 * when it is necessary to turn off the global authenticator and enable it again when it
 * is no longer necessary by calling the enableAuthenticators() method.
 *
 * This class is not required to juse the Authenticator mechanism, it is merely a convenience.
 */
public class ProxyAuthenticatorUtil {
  /**
   * Holds the non-proxy default taken out by disableAuthenticators until enableAuthenticators
   * restores it.
   */
  private static Authenticator disabled = null;

  /*
   * Use this method to disable the global authenticator.
   */
  public synchronized static void disableAuthenticators() {
    Authenticator globalAuth = AuthenticatorUtil.getDefault();
    // A ProxyAuthenticator stays installed so proxy prompts still work. Only its delegation to the
    // parent stops.
    if (globalAuth instanceof ProxyAuthenticator) {
      ProxyAuthenticator.enableParentAuthenticator(false);
    } else if (globalAuth != null) {
      disabled = globalAuth;
      Authenticator.setDefault(null);
    }
  }


  /*
   * Use this method to enable the use of a global Authenticator. If a ProxyAthenticator is
   * in use on the way into the system then the parent will once again be delegated to.
   * Otherwise if the Authenticator was previously set to null, then the global authenticator
   * that was there beofre the disableAuthenticators() call is restored.
   */
  public synchronized static void enableAuthenticators() {
    Authenticator globalAuth = AuthenticatorUtil.getDefault();
    // The saved authenticator is restored only if nothing was installed in the meantime. Otherwise
    // it is discarded.
    if (globalAuth == null) {
      Authenticator.setDefault(disabled);
    }
    disabled = null;
    ProxyAuthenticator.enableParentAuthenticator(true);
  }
}
