/*
 * Placeholder SOAP client preferences that hold no state: the numeric getters return 0, each
 * sub-provider getter and getDefaultCustomObject return null, and the setters discard their
 * arguments. A caller that calls a method on a sub-provider must check it for null first, because
 * this class never creates one.
 */
package com.ellelia.preferences;

import com.ellelia.util.DefaultCustomObject;

public class DefaultSOAPClientPreferenceProvider implements
    SOAPClientPreferenceProvider {

  public int getAttachmentFormat() {
    return 0;
  }

  public AttachmentPreferenceProvider getAttachmentPreferenceProvider() {
    return null;
  }

  public EncodingPreferenceProvider getEncodingPreferenceProvider() {
    return null;
  }

  public int getSoapVersion() {
    return 0;
  }

  public SoapVersionPreferenceProvider getSoapVersionPreferenceProvider() {
    return null;
  }

  /**
   * Always 0, whatever was passed to setTimeout.
   */
  public long getTimeout() {
    return 0;
  }

  public TimeoutPreferenceProvider getTimeoutPreferenceProvider() {
    return null;
  }

  public int getTransport() {
    return 0;
  }

  public TransportPreferenceProvider getTransportPreferenceProvider() {
    return null;
  }

  public ConstrainPreferenceProvider getConstrainPreferenceProvider() {
    return null;
  }

  public void setAttachmentFormat(int attachmentFormat) {  }

  public void setSoapVersion(int soapVersion) {  }

  public void setTimeout(long timeout) {  }

  public void setTransport(int transport) {  }

  public DefaultCustomObject getDefaultCustomObject(Class theClass) {
    return null;
  }

}
