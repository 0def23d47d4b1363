package com.ellelia.file;

import java.util.Vector;

/**
 * This interface represents those beans that
 * provide access to recently accessed files.<br>
 *
 */
public interface RecentFilesProvider {

  /**
   * Codes 1 to 5 are the values getType is expected to return. Fields in an interface are
   * implicitly public static final.
   */
  public static final int projectType = 1;

  public static final int ruleType = 2;

  public static final int fileType = 3;

  public static final int reportType = 4;

  public static final int dataFlowRuleType = 5;

  /**
   * Used to get the recently used files.
   * @return Vector
   */
   Vector getRecentFiles();

  /**
   * Determines whether or not the given provider
   * requires locking and retry procedures for
   * recent file management.
   * @return boolean
   */
  public boolean requiresLock();

  /**
   * Returns the recent category passed.
   * This convenience method is here so that
   * implementing classes can translate the category
   * passed, implying whether or not they are
   * file based or not.
   * @param toPlurals boolean
   * @return String
   */
  public String getRecentCategory(boolean toPlurals);

  /**
   * Returns the application type the given bean provides
   * recent files for.
   * This method should always return one of the above defined
   * integers.
   * @return int
   */
  public int getType();
}
