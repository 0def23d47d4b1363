/*
 * Declares username, password, service, auth type and use-auth settings. The string getters end in
 * Str, but their setters do not.
 */
package com.ellelia.preferences;

public interface AuthenticationPreferenceProvider {

  String getUsernameStr();

  void setUsername(String username);
  
  String getPasswordStr();
  
  void setPassword(String password);
  
  String getServiceStr();
  
  void setService(String service);
  
  int getAuthType();
  
  void setAuthType(int authType);
  
  boolean getUseAuth();
  
  void setUseAuth(boolean useAuth);
}
