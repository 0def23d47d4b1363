/*
 * Directory cache entry whose name is its file's full absolute path.
 */
package com.ellelia.tool;

import java.io.File;

public class RootCache extends DirCache
{
 public RootCache(File f)
 {
  super(f);
 }

 public String getName()
 {
  return file.getAbsolutePath();
 }

}
