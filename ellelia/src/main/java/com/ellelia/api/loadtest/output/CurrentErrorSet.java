package com.ellelia.api.loadtest.output;

import java.util.Vector;

/**
 * The errors of a run: for each test and message how often it came.
 */
public class CurrentErrorSet
{
  protected Vector<String> tests = new Vector<String>();
  protected Vector<String> messages = new Vector<String>();
  protected Vector<Integer> counts = new Vector<Integer>();

  public void addError(String test, String message)
  {
    for (int i = 0; i < tests.size(); i++)
    {
      if (tests.elementAt(i).equals(test) && String.valueOf(messages.elementAt(i)).equals(String.valueOf(message)))
      {
        counts.setElementAt(Integer.valueOf(counts.elementAt(i).intValue() + 1), i);
        return;
      }
    }
    tests.add(test);
    messages.add(message);
    counts.add(Integer.valueOf(1));
  }

  public int size()
  {
    return tests.size();
  }

  public String getTest(int i)
  {
    return tests.elementAt(i);
  }

  public String getMessage(int i)
  {
    return messages.elementAt(i);
  }

  public int getCount(int i)
  {
    return counts.elementAt(i).intValue();
  }
}
