/*
 * Registry preferences with no storage: every URL, username and password getter returns an empty
 * string, getSendResultsToCentraSite returns false, and each setter ignores its argument, so a
 * value set here cannot be read back.
 */
package com.ellelia.preferences;

public class DefaultSOARegistryPreferenceProvider implements
    SOARegistryPreferenceProvider {

  public String getALERPassword() {
    return "";
  }

  public String getALERUrl() {
    return "";
  }

  public String getALERUsername() {
    return "";
  }

  public String getCentraSitePassword() {
    return "";
  }

  public String getCentraSiteUrl() {
    return "";
  }

  public String getCentraSiteUsername() {
    return "";
  }
  
  /**
   * Setters are no-ops, so a password passed in is not kept anywhere in this class.
   */
  public void setALERPassword(String alerPassword) {
  }

  public void setALERUrl(String alerUrl) {
  }

  public void setALERUsername(String alerUser) {
  }
  
  public void setCentraSitePassword(String csPassword) {
  }

  public void setCentraSiteUrl(String csUrl) {
  }

  public void setCentraSiteUsername(String csUser) {
  }

  public boolean getSendResultsToCentraSite() {
    return false;
  }
  
  public void setSendResultsToCentraSite(boolean sendResults) {
  }
}
