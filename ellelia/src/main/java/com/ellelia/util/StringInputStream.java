package com.ellelia.util;

import java.io.InputStream;

public class StringInputStream extends InputStream
{
  String str;
  int    offset;

  public StringInputStream(String s)
  {
    str = s;
    offset = 0;
  }

  /**
   * Yields one char value per call, not encoded bytes, then -1 at the end.
   */
  public int read()
  {
    if (offset >= str.length())
    {
      return -1;
    }
    return str.charAt(offset++);
  }
}
