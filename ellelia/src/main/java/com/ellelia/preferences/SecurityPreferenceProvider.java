/*
 * Declares SSL and authentication settings. It covers trusting all certificates, using the Java
 * cacerts store and a client keystore, Kerberos realm and KDC values, and MQ trust-store,
 * key-store and password entries. Nested providers supply keystore data and authentication
 * details. All three boolean defaults are false.
 */
package com.ellelia.preferences;

import com.ellelia.util.RelativeLocation;

public interface SecurityPreferenceProvider {	///{{

  /**
  * SecurityPreference default values
  */

  public static final boolean DEFAULT_TRUST_ALL_CERTIFICATES = false;
  public static final boolean DEFAULT_USE_JAVA_CACERTS = false;
  public static final boolean DEFAULT_USE_CLIENT_KEYSTORE = false;
  public static final String DEFAULT_KERBEROS_REALM = "";
  public static final String DEFAULT_KDC_SERVER = "";


  void setTrustAllCerts(boolean trustAllCerts);
  boolean getTrustAllCerts();

  void setUseJavaCacerts(boolean s);
  boolean getUseJavaCacerts();

  /**
   * Sets both SSL flags in one call. Note the parameter order, useJavaCacerts first and
   * trustAllCerts second, which is the reverse of the order of the single setters above.
   */
  void setSSLPreferences(boolean  useJavaCacerts, boolean trustAllCerts);

  boolean getUseClientKeystore();
  void setUseClientKeystore(boolean useClientKeystore);

  KeyStoreDataPreferenceProvider getKeyStoreDataPreferenceProvider();
  AuthenticationPreferenceProvider getAuthenticationPreferenceProvider();

  String  getKerberosRealm();
  void	  setKerberosRealm( String newKerberosRealm );

  String  getKDCEndpoint();
  void	  setKDCEndpoint( String newKDCEndpoint );

  /**
   * MQ stores are RelativeLocation values, not plain path strings, unlike the Kerberos fields.
   */
  RelativeLocation  getMQTrustStore();
  void	  setMQTrustStore( RelativeLocation newMQTrustStore );

  RelativeLocation  getMQKeyStore();
  void	  setMQKeyStore( RelativeLocation newMQKeyStore );

  String  getMQKeyStorePassword();
  void	  setMQKeyStorePassword( String newKeyStorePassword );
	
}	///}}
