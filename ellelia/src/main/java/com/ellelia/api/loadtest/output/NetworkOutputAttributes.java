package com.ellelia.api.loadtest.output;

/**
 * Row attributes of tests that talk to a server.
 */
public interface NetworkOutputAttributes extends GenericOutputAttributes
{
  public final static String AVG_SERVER_TIME_MS = "Avg. Server Time (ms)";
}
