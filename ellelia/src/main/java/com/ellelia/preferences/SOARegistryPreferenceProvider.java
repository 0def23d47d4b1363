/*
 * Holds connection settings for two registries, each given as a URL, a username and a password,
 * all stored as plain strings. A boolean flag says whether results are sent to the first registry.
 */
package com.ellelia.preferences;

public
interface SOARegistryPreferenceProvider {
  public String getCentraSiteUrl();
  
  public String getCentraSiteUsername();
  
  public String getCentraSitePassword();
  
  /**
   * This flag belongs only to the first registry; the second registry has no matching flag.
   */
  public boolean getSendResultsToCentraSite(); 
  
  public String getALERUrl();
  
  public String getALERUsername();
  
  public String getALERPassword();
  
  public void setCentraSitePassword( String password );

  public void setCentraSiteUrl( String url );

  public void setCentraSiteUsername( String username );

  public void setALERPassword( String password );

  public void setALERUrl( String url );

  public void setALERUsername( String username );
  
  public void setSendResultsToCentraSite( boolean sendResultsToCentraSite );
}
