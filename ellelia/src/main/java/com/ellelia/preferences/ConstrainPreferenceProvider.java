package com.ellelia.preferences;

public interface ConstrainPreferenceProvider {

  boolean getConstrainRequest();
  
  void setConstrainRequest(boolean constrain);
  
  boolean getConstrainHeaders();
  
  void setConstrainHeaders(boolean constrain);
}
