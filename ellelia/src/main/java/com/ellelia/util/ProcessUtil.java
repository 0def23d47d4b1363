package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Starting external programs and closing their streams.
 */
public class ProcessUtil {
  /**
   * Closes the input, output and error streams of p (null allowed).
   */
  public static void closeStreams(Process p) {
    if (p == null)
      return;
    try {
      p.getInputStream().close();
    } catch (IOException e) {
    }
    try {
      p.getOutputStream().close();
    } catch (IOException e) {
    }
    try {
      p.getErrorStream().close();
    } catch (IOException e) {
    }
  }

  public static void execProcess(String command) {
    try {
      drain(Runtime.getRuntime().exec(command));
    } catch (IOException e) {
      AppLogger.logException(e);
    }
  }

  public static void execProcess(String[] cmd) {
    try {
      drain(Runtime.getRuntime().exec(cmd));
    } catch (IOException e) {
      AppLogger.logException(e);
    }
  }

  private static void drain(Process p) {
    try {
      p.getOutputStream().close();
    } catch (IOException e) {
    }
    drain(p.getInputStream());
    drain(p.getErrorStream());
  }

  private static void drain(final InputStream in) {
    Thread t = new Thread() {
      public void run() {
        byte[] buf = new byte[1024];
        try {
          while (in.read(buf) != -1)
            ;
          in.close();
        } catch (IOException e) {
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }
}
