/*
 * Stores the UDDI inquiry endpoint as a string, readable and writable.
 */
package com.ellelia.preferences;

public
interface UDDIPreferenceProvider {

  public String	getUDDIInquiryEndpoint();
  public void	setUDDIInquiryEndpoint( String uddiInquiryEndpoint );

}
