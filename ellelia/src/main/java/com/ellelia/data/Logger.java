/*
 * Holds one package-wide logger, created when the class loads and handed out by getLogger.
 */
package com.ellelia.data;

import com.ellelia.ptest.logging.api.ParasoftLogger;

final class Logger {

   static ParasoftLogger getLogger() {
      return _LOGGER;
   }

   private Logger() {
      // utility class -- not instantiable
   }

   private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);
   
}
