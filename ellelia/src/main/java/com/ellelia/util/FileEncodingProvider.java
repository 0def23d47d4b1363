package com.ellelia.util;

import java.io.IOException;

/**
 * Returns encoding of text file content.
 */
public interface FileEncodingProvider {

  /**
   * Returns encoding of given text file content.
   * 
   * @param content the content of file
   * @param logCharsetDetectionResult if is true - the result of encoding
   *        detection should be logged.
   */
  public String getEncoding(byte[] content, boolean logCharsetDetectionResult) throws IOException;
}
