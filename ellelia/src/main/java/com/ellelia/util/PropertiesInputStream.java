/*
 * Filters bytes from a wrapped stream, either dropping every backslash or turning each into a
 * forward slash, depending on convertSlash.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;

public class PropertiesInputStream extends InputStream
{
  private InputStream parent = null;
  private boolean convertSlash = false;

  public PropertiesInputStream(InputStream parent, boolean convertSlash)
  {
    this.parent = parent;
    this.convertSlash = convertSlash;
  }

  public int read() throws IOException
  {
    int read = parent.read();
    if (convertSlash == false)
    {
      // The loop skips consecutive backslashes so none of them come through; -1 at end of stream
      // passes through unchanged.
      while (read == '\\') { read = parent.read(); }
      return read;
    }
    else if (read == '\\') { return '/'; }
    else { return read; }
  }
}
