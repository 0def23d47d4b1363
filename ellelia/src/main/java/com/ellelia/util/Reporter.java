/*
 * Produces a named report as HTML into a Writer, optionally with a header.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.Writer;

public interface Reporter
{
  public void writeHTML(Writer wr, boolean includeHeader) throws IOException;
  public String getReportName();
}
