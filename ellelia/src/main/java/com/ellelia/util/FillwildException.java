package com.ellelia.util;

/**
 * This exception is thrown when the StringUtil.fillwild method encounters an
 * unexpected wild card.
 */

public class FillwildException extends Exception {
  char key;

  public FillwildException(char key) {
    super(UtilConstants.get("unable.to.expand", new Object[] { String.valueOf(key) }));
    // key is the wildcard letter that could not be expanded.
    this.key = key;
  }

  public char getKey() {
    return key;
  }

}
