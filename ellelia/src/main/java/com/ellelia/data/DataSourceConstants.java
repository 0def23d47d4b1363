/*
 * Defines integer codes in four groups, each numbered from zero.
 */
package com.ellelia.data;

public interface DataSourceConstants {
  public static final int SEQUENTIAL = 0;
  public static final int RANDOM = 1;
  
  /**
   * These reuse the values of the group above, so a code means something only within its own
   * group.
   */
  public static final int CONCURRENT = 0;
  public static final int REPEAT_NOT_CONCURRENT = 1;
  public static final int ONCE_ONLY = 2;
  
  public static final int SINGLE_ROW = 0;
  public static final int ALL_ROWS = 1;
  
  public static final int GOOD_DATA = 0;
  public static final int BAD_DATA = 1;
  public static final int ATTACK_DATA = 2;
}
