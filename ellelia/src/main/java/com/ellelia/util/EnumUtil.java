package com.ellelia.util;

public class EnumUtil {

  /**
   * Static helpers only; no instances.
   */
  private EnumUtil() {
  }

  /**
   * Resolves an {@link Enum} value from a String without throwing exceptions.
   * Will return the {@code defaultValue} if the String is null or if the value
   * cannot be resolved.
   * 
   * <pre class="code">
   * EnumUtil.valueOf(CaptureStatus.class, &quot;RUNNING&quot;, null); // returns CaptureStatus.RUNNING
   * EnumUtil.valueOf(CaptureStatus.class, &quot;asdhakddan&quot;, null); // return null
   * </pre>
   * 
   * @param enumType the enum type
   * @param name the name value of the desired constant
   * @param defaultValue the value to use as default if name cannot be found
   * @return the enum constant of the specified enum type with the specified
   *         name, or {@code defaultValue} is not resolved
   */
  public static <T extends Enum<T>> T valueOf(Class<T> enumType, String name, T defaultValue) {
    T result = defaultValue;
    // A null type or name returns defaultValue without a lookup.
    if (enumType != null && name != null) {
      try {
        // Enum.valueOf needs the exact, case-sensitive constant name; its IllegalArgumentException
        // is swallowed, leaving defaultValue.
        result = Enum.valueOf(enumType, name);
      } catch (IllegalArgumentException e) {
      }
    }
    return result;
  }
}
