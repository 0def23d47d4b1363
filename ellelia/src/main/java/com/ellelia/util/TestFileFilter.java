/*
 * Accepts regular files whose name contains .tst anywhere, so a.tst.bak also passes.
 */
package com.ellelia.util;

import java.io.File;
import java.io.FileFilter;

class TestFileFilter implements FileFilter{
  public boolean accept(File pathName) {
    if (pathName.isFile() && pathName.getName().indexOf(".tst") != -1)
      return true;
    else
      return false;
  }
}
