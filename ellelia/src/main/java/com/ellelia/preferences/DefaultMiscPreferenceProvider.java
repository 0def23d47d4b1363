/*
 * Gives fixed answers for the misc preferences. Every setter ignores its argument and every getter
 * returns a constant, so nothing set through this class is ever read back.
 */
package com.ellelia.preferences;

import com.ellelia.util.RelativeLocation;

import java.util.List;

public class DefaultMiscPreferenceProvider implements MiscPreferenceProvider {

  public boolean useSendURLAsUTF8() {
    return false;
  }

  public void setSendURLAsUTF8(boolean value) {
  }
  
  /**
   * Returns null, not an encoding name, so callers get null whatever setCharacterEncoding was
   * given.
   */
  public String getCharacterEncoding() {
    return null;
  }
  
  public void setCharacterEncoding(String value) {
  }
  
  public boolean useDefaultEncoding() {
    return false;
  }
  
  public void setDefaultEncoding(boolean value) {
  }

  /**
   * Always -1. setLoadingDepth cannot change it.
   */
  public int getLoadingDepth() {
    return -1;
  }
  
  public void setLoadingDepth(int value) {
  }
  
  /**
   * setDefaultMaxDepth, setProcessIncludes and setDefaultPagesAreAnchors have no matching getter
   * in this class, and each discards its value.
   */
  public void setDefaultMaxDepth(int value) {
  }

  public void setProcessIncludes(int value) {
  }
  
  public void setJsTestLocation(RelativeLocation location) {
    
  }
  /**
   * Null, whatever location was passed to setJsTestLocation.
   */
  public RelativeLocation getJsTestLocation() {
    return null; 
  }
  
  /**
   * Like getShowToolDescriptions, getRecordAllTraffic and getDefaultFileBackup, this returns true
   * whatever was set.
   */
  public boolean getShowBrowserExtensionWarning() {
    return true;
  }

  public void setShowBrowserExtensionWarning(boolean value) {
  }
  
  public void setDefaultPagesAreAnchors(boolean value) {
    
  }

  public void setRunStaticAnalysis(boolean value) {
    
  }
  
  public boolean getRunStaticAnalysis() {
    return false; 
  }
  
  public boolean getShowToolDescriptions() {
    return true;
  }

  public void setShowToolDescriptions(boolean value) {
  }
  
  public boolean getRecordAllTraffic() {
    return true;
  }
  
  public void setRecordAllTraffic(boolean value) {
  }
  
  public boolean getReportDuplicateErrors() {
    return false;
  }
  
  public void setReportDuplicateErrors(boolean value) {
  }

  public int getNewTestWizardComboIndex() {
    return 0;
  }
  
  /**
   * Returns null rather than an empty List, while getNewTestWizardComboIndex returns 0.
   */
  public List getNewTestWizardExpandedFolderNames() {
    return null;
  }
  
  public void setNewTestWizardComboIndex(int value) {
  }
  
  public void setNewTestWizardExpandedFolderNames(List value) {
  }
  /**
   * Fixed at 0. setTimeout does not change it.
   */
  public long getTimeout() {
    return 0;
  }
  
  public void setTimeout(long value) {
  }

  public int getTestFileFormat() {
    return 0;
  }
  
  public void setTestFileFormat(int value) {
  }

  /**
   * Fixed at 20. No unit is stated here, and setMaxFileSize does not change it.
   */
  public int getMaxFileSize() {
    return 20;
  }
  
  public void setMaxFileSize(int value) {
  }

  public boolean getDefaultFileBackup() {
    return true;
  }

  public void setDefaultFileBackup(boolean value) {
    
  }

}
