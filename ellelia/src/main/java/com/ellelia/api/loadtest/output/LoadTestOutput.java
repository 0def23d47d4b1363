/*
 * Describes the results of a load test as read by reporting code. It offers start and stop times,
 * profile and machine names, merged result sets with optional profile and machine filters, single
 * hits, graph series, monitor outputs, hit and failure counts and the current error set.
 */
package com.ellelia.api.loadtest.output;

import com.ellelia.util.GraphPoint;

import java.util.Date;
import java.util.Map;
import java.util.Vector;

public
interface LoadTestOutput
{
  /**
   * QOSUtil subtracts this from getStopTime to get the test duration in milliseconds.
   */
  public
  Date getStartTime();

  public
  Date getStopTime();

  public
  Vector<String> getProfileNames();

  public
  Vector<String> getMachineNames();

  public
  Map getCurrentOutput();

  /**
   * QOSUtil walks the rows of this set as maps keyed by GenericOutputAttributes column names.
   */
  public
  LoadTestResultSet getMergedOutput();

  public
  LoadTestResultSet getMergedOutput(Vector<String> profileNames,
                                    Vector<String> machineNames);

  public
  LoadTestResultSet getMergedOutput(String[] profileNames,
                                    String[] machineNames);

  public
  LoadTestResultSet getMergedOutputUnverified(Vector<String> profileNames,
                                              Vector<String> machineNames);

  public
  LoadTestResultSet getMergedOutputUnverified(String[] profileNames,
                                              String[] machineNames);


  /**
   * QOSUtil casts each element to SingleOutput and reads its execution time.
   */
  public
  Vector getHits();

  public
  Vector getHits(String[] profileNames,
                 String[] machineNames);

  public
  Vector getHits(Vector<String> profileNames,
                 Vector<String> machineNames);

  public
  Map<String, Vector<GraphPoint>> getGraphOutputs(
    Vector<String> profileNames,
    Vector<String> machineNames);

  public
  Vector getMonitorOutputs(final String monitorName);

  public
  long getTotalHitCount();

  public
  long getTotalFailureCount();

  public
  long getHitCount(Vector<String> profileNames,
                   Vector<String> machineNames);

  public
  long getFailureCount(Vector<String> profileNames,
                       Vector<String> machineNames);

  public
  long getHitCountUnverified(Vector<String> profileNames,
                             Vector<String> machineNames);


  public
  int getInternalMessageCount();

  public
  CurrentErrorSet getCurrentErrorSet();
}
