/*
 * Exposes SOAP client settings in two ways. Direct getters and setters cover attachment format,
 * timeout, transport and SOAP version. Per-setting provider objects offer getValue/setValue pairs
 * of matching types: long for timeout, int for transport and version. Encoding and constraint
 * providers and a per-class default custom object complete the set.
 */
package com.ellelia.preferences;

import com.ellelia.util.DefaultCustomObject;

public interface SOAPClientPreferenceProvider {
  int     getAttachmentFormat();
  /**
   * The timeout is a long here, the same type that TimeoutPreferenceProvider.getValue returns.
   */
  long    getTimeout();
  int     getTransport();
  int	  getSoapVersion();
  void    setAttachmentFormat( int i );
  void    setTimeout( long i );
  void    setTransport( int i ); 
  void    setSoapVersion( int version );

  TimeoutPreferenceProvider	getTimeoutPreferenceProvider();
  AttachmentPreferenceProvider	getAttachmentPreferenceProvider();
  EncodingPreferenceProvider	getEncodingPreferenceProvider();
  TransportPreferenceProvider	getTransportPreferenceProvider();
  SoapVersionPreferenceProvider	getSoapVersionPreferenceProvider();
  ConstrainPreferenceProvider	getConstrainPreferenceProvider();
  DefaultCustomObject		getDefaultCustomObject( Class theClass );
}
