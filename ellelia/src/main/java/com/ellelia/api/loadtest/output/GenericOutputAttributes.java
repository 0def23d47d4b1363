/*
 * Names the columns of a load-test result row. QOSUtil uses RUN_COUNT and FAILURE_COUNT as map
 * keys into merged rows, so a changed string no longer finds those values. Two separate keys exist
 * for standard deviation.
 */
package com.ellelia.api.loadtest.output;

public interface GenericOutputAttributes
{
  public final static String TEST_SUITE    = "Test Suite";
  
  public final static String TEST_INDEX    = "Test Index";
  
  public final static String TEST_NAME     = "Test Name";
  
  public final static String MIN_TIME_MS   = "Min. Exe. Time (ms)";
  
  public final static String MAX_TIME_MS   = "Max. Exe. Time (ms)";
  
  public final static String AVG_TIME_MS   = "Avg. Exe. Time (ms)";
  
  public final static String RUN_COUNT     = "Run Count";
  
  public final static String FAILURE_COUNT = "Failure Count";

  public final static String STD_DEV_MS    = "Standard Deviation";
  
  public final static String STD_DEV_MS2   = "Std. Deviation (ms)";

}
