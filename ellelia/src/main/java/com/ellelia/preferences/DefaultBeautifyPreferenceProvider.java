/*
 * Supplies fixed beautify settings (traffic and diff on, editor off, size 10); every setter
 * discards its argument, so later reads always return these constants.
 */
package com.ellelia.preferences;

public class DefaultBeautifyPreferenceProvider implements BeautifyPreferenceProvider
{

  public boolean getBeautifyTraffic() {
    return true;
  }

  public void setBeautifyTraffic(boolean flag) {
    // ignore
  }

  public boolean getBeautifyDiff() {
    return true;
  }

  public void setBeautifyDiff(boolean flag) {
    // ignore
  }

  public boolean getBeautifyEditor() {
    return false;
  }

  public void setBeautifyEditor(boolean flag) {
    // ignore
  }

  public int getBeautifySize() {
    return 10;
  }

  public void setBeautifySize(int size) {
    // ignore
  }

  /**
   * Ignores both size and getBeautifyTraffic, unlike the editor and diff checks, which also ignore
   * size but defer to their getters.
   */
  public boolean shouldBeautifyTraffic(int size) {
    return true;
  }

  public boolean shouldBeautifyEditor(int size) {
    return getBeautifyEditor();
  }

  public boolean shouldBeautifyDiff(int size) {
    return getBeautifyDiff();
  }

}
