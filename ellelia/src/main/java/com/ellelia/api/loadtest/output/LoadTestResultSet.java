package com.ellelia.api.loadtest.output;

import java.util.Map;
import java.util.Vector;

/**
 * Rows of merged load test output; each row maps attribute names to values.
 */
public class LoadTestResultSet
{
  protected Vector<Map> rows;
  protected int next = 0;

  public LoadTestResultSet(Vector<Map> rows)
  {
    this.rows = rows;
  }

  public void resetRowIterator()
  {
    next = 0;
  }

  public boolean hasNextRow()
  {
    return next < rows.size();
  }

  public Map nextRow()
  {
    return rows.elementAt(next++);
  }
}
