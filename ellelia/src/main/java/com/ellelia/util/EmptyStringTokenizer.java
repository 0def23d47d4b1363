/*
 * Hands out tokens that StringUtil.strtok2 splits once at construction, in order, through an
 * advancing index.
 */
package com.ellelia.util;

public class EmptyStringTokenizer {
  String[] elements;

  int index;

  public EmptyStringTokenizer(String text, String delim) {
    elements = StringUtil.strtok2(text, delim);
  }

  public boolean hasMoreTokens() {
    if (index < elements.length) {
      return true;
    } else {
      return false;
    }
  }

  public String nextToken() {
    return elements[index++];
  }
}
