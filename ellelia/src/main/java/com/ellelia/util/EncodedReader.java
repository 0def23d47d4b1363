package com.ellelia.util;

import java.io.FilterReader;
import java.io.Reader;

/**
 * A reader that knows the encoding its characters were decoded with.
 */
public class EncodedReader extends FilterReader {
  private String _encoding;

  public EncodedReader(Reader in, String encoding) {
    super(in);
    _encoding = encoding;
  }

  public String getEncoding() {
    return _encoding;
  }
}
