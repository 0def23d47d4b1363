package com.ellelia.gui;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Byte helpers for GIF blocks.
 */
class BitUtils {

  /**
   * Writes a 16-bit word, low byte first.
   */
  static void WriteWord(OutputStream output, short w) throws IOException {
    output.write(w & 0xFF);
    output.write((w >> 8) & 0xFF);
  }
}
