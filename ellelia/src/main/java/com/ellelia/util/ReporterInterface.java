/*
 * Runs a reporter from command-line style arguments, writing output to a supplied PrintWriter.
 */
package com.ellelia.util;

import java.io.PrintWriter;

public interface ReporterInterface
{
  public void runFromInterface(String[] args) throws IllegalArgumentException;
  public void setPrintWriter(PrintWriter writer);
}
