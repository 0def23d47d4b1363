/*
 * Security preferences that store only three SSL and keystore flags. The Kerberos values, the MQ
 * keystore values and the sub-providers are fixed as empty strings or null, and their setters
 * discard what they are given. setSSLPreferences updates two flags in one call, with the same
 * effect as calling setTrustAllCerts and then setUseJavaCacerts.
 */
package com.ellelia.preferences;

import com.ellelia.util.RelativeLocation;

public class DefaultSecurityPreferenceProvider implements
    SecurityPreferenceProvider {

  /**
   * Defaults: certificates are not all trusted, the Java cacerts store is used, and no client
   * keystore is used.
   */
  private boolean trustAllCerts = false;
  private boolean useJavaCacerts = true;
  private boolean useClientKeystore = false;
  
  /**
   * Package-private, so only classes in com.ellelia.preferences can create one.
   */
  DefaultSecurityPreferenceProvider() {}

  /**
   * Returns null, so callers must check before using it; the same holds for
   * getKeyStoreDataPreferenceProvider.
   */
  public AuthenticationPreferenceProvider getAuthenticationPreferenceProvider() {
    return null;
  }

  public String getKDCEndpoint() {    
    return "";
  }

  public String getKerberosRealm() {    
    return "";
  }

  public KeyStoreDataPreferenceProvider getKeyStoreDataPreferenceProvider() {
    return null;
  }

  /**
   * No MQ keystore or truststore is ever held; both getters return null whatever was passed to the
   * setters.
   */
  public RelativeLocation getMQKeyStore() {    
    return null;
  }

  public String getMQKeyStorePassword() {    
    return "";
  }

  public RelativeLocation getMQTrustStore() {    
    return null;
  }

  public boolean getTrustAllCerts() {    
    return trustAllCerts;
  }

  public boolean getUseClientKeystore() {    
    return useClientKeystore;
  }

  public boolean getUseJavaCacerts() {    
    return useJavaCacerts;
  }

  public void setKDCEndpoint(String KDCEndpoint) {    
  }

  public void setKerberosRealm(String kerberosRealm) {    
  }

  public void setMQKeyStore(RelativeLocation mQKeyStore) {    
  }

  /**
   * The password passed in is not kept.
   */
  public void setMQKeyStorePassword(String mqKeyStorePassword) {    
  }

  public void setMQTrustStore(RelativeLocation mqTrustStore) {    
  }

  /**
   * Example: setSSLPreferences(true, false) leaves trustAllCerts true and useJavaCacerts false,
   * and useClientKeystore is not changed.
   */
  public void setSSLPreferences(boolean trustAllCerts, boolean useJavaCacerts) {    
    this.trustAllCerts = trustAllCerts;
    this.useJavaCacerts = useJavaCacerts;
  }

  public void setTrustAllCerts(boolean trustAllCerts) {    
    this.trustAllCerts = trustAllCerts;
  }

  public void setUseClientKeystore(boolean useClientKeystore) {    
    this.useClientKeystore = useClientKeystore;
  }

  public void setUseJavaCacerts(boolean useJavaCacerts) {    
    this.useJavaCacerts = useJavaCacerts;
  }

}
