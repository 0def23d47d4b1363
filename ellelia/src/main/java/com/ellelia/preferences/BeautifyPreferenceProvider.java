/*
 * Declares beautify flags for traffic, diff and editor content, plus a size value. The size-taking
 * should... checks leave their decision rule to implementations.
 */
package com.ellelia.preferences;

public interface BeautifyPreferenceProvider {
  
  boolean getBeautifyTraffic();
  void setBeautifyTraffic(boolean flag);
  
  boolean getBeautifyDiff();
  void setBeautifyDiff(boolean flag);
  boolean getBeautifyEditor();
  void setBeautifyEditor(boolean flag);
  
  int getBeautifySize();
  void setBeautifySize(int size);
  
  boolean shouldBeautifyTraffic(int size);
  boolean shouldBeautifyEditor(int size);
  boolean shouldBeautifyDiff(int size);
}
