package com.ellelia.util;

/**
 * A line and column in a text.
 */
public class Position implements LineProvider, LineColumnProvider {
  private int _line;
  private int _column;

  public Position(int line, int column) {
    _line = line;
    _column = column;
  }

  public int getLine() {
    return _line;
  }

  public int getLineColumn() {
    return _column;
  }
}
