package com.ellelia.util;

/**
 * Base64 text for bytes (standard alphabet, padded, no line breaks).
 */
public class Base64 {
  public static String encode(byte[] data) {
    return java.util.Base64.getEncoder().encodeToString(data);
  }

  public static String encode(String s) {
    return encode(s.getBytes());
  }

  /**
   * @return the decoded bytes, or null when s is null or not Base64
   */
  public static byte[] decode(String s) {
    if (s == null)
      return null;
    try {
      return java.util.Base64.getDecoder().decode(s.replaceAll("\\s", ""));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
