/*
 * Answers each default custom object lookup by asking the SOAP client preferences of the current
 * AppPreferenceProvider for that class. It reports no parent owner and no parent branch.
 */
package com.ellelia.preferences;

import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.DefaultCustomObjectOwner;

public class DefaultDefaultCustomObjectOwner implements DefaultCustomObjectOwner {

  public DefaultCustomObject getDefaultCustomObject(Class theClass) {
    return AppPreferenceProvider.getSOAPClientPreferenceProvider().getDefaultCustomObject(theClass);
  }
  
  public DefaultCustomObjectOwner getParentOwner() {
    return null;
  }
  
  public Branch getParentBranch() {
    return null;
  }
}
