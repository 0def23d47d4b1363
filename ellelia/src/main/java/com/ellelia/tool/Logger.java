package com.ellelia.tool;

import com.ellelia.ptest.logging.api.ParasoftLogger;

/**
 * <p> Class is responsible for obtaining logger associated with Parasoft and returning it.
 */
final class Logger {
  /**
   * One logger for the whole package, created when this class is first used.
   */
  private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);

  static ParasoftLogger getLogger() {
    return _LOGGER;
  }

  /**
   * Not instantiable; callers use getLogger.
   */
  private Logger() {
    // no-op
  }
}
