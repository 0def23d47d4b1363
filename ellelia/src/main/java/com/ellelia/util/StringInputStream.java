package com.ellelia.util;

import java.io.InputStream;
import java.nio.charset.Charset;

public class StringInputStream extends InputStream
{
  byte[] bytes;
  int    offset;

  public StringInputStream(String s)
  {
    bytes = s.getBytes(Charset.forName("UTF-8"));
    offset = 0;
  }

  /**
   * Yields the string's UTF-8 bytes, one per call, then -1 at the end.
   */
  public int read()
  {
    if (offset >= bytes.length)
    {
      return -1;
    }
    return bytes[offset++] & 0xFF;
  }
}
