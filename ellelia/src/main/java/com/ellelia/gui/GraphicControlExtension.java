/*
 * Holds and writes a GIF Graphic Control Extension block: introducer, label, size 4, packed flags,
 * delay word, transparent index and terminator. The setters only OR bits into the packed byte, so
 * once set a bit stays set.
 */
package com.ellelia.gui;

import java.io.IOException;
import java.io.OutputStream;

class GraphicControlExtension {
  public static int DefaultDisposal = 0, NoDisposal = 1, RestoreBackground = 2,
                    RestorePrevious = 3;

  private byte bits = 0;
  private short delayTime = 0;
  private byte transparentIndex = 0;

  void setTransparentIndex(byte index) {
    transparentIndex = index;
  }

  public void Write(OutputStream output) throws IOException {
    output.write('!');                  /* extensionIntroducer */
    output.write(249);                  /* graphicControlLabel */
    output.write(4);                    /* byteSize */
    output.write(bits);                 /* <Packed Fields> */
    // The delay stays 0 because no method here changes it.
    BitUtils.WriteWord(output, delayTime);          /* delayTime */
    output.write(transparentIndex);     /* transparentColorIndex */
    output.write(0);                    /* blockTerminator */
  }

  public void SetDisposalMethod(byte method) {
    // The disposal method takes bits 2 to 4. For example, RestoreBackground (2) sets 0x08.
    bits |= (method & 0x07) << 2;      /* disposalMethod */
  }

  public void SetUserInput(byte num) {
    bits |= (num & 0x01) << 1;         /* userInputFlag */
  }

  public void SetTransparencyFlag(byte num) {
    bits |= num & 0x01;                /* transparencyFlag */
  }
}
