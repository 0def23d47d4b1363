package com.ellelia.util;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Adds entries to a class loader's path.
 */
public class ClassLoaderUtil {
  /**
   * Calls the protected URLClassLoader.addURL; failures are logged.
   */
  public static void addURL(URLClassLoader loader, URL url) {
    try {
      Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
      method.setAccessible(true);
      method.invoke(loader, new Object[] { url });
    } catch (Throwable t) {
      AppLogger.logException(t);
    }
  }
}
