/*
 * Renders a Properties object as the text its list method prints, returning an empty string for
 * null.
 */
package com.ellelia.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

public class PropertiesUtil
{
  public static String listProperties(Properties p)
  {
    String ret = null;
    if (p != null)
    {
      StringWriter  sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      p.list(pw);
      pw.close();
      ret = sw.toString();
    }
    return (ret != null) ? ret : "";
  }
}
