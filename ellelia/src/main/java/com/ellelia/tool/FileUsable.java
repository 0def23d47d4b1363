/*
 * Wraps a file so tools can run on it singly or in a batch. iterate runs the tool on this file and
 * then on each direct child, recursing into a child only when the batch is recursive and the tool
 * does not ask for wrapping. getKeyValue supplies the file name for 'f' and the absolute path for
 * 'F'.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.file.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class FileUsable implements BatchUsable, FileProvider, ToolUsable {
   
   protected File file;

   public FileUsable(File f) {
      file = f;
   }
   
   public String getKeyValue(char key) {
      switch (key) {
      case 'f':
         return file.getName();
      case 'F':
         return file.getAbsolutePath();
      }
      return null;
   }

   public Object getSpecific() {
      return file;
   }

   public boolean setFileAliasing(boolean arg) {
      // file aliasing is disabled
      return false;
   }

   public String toString() {
      String ret = null;
      try {
         ret = file.getCanonicalPath();
      } catch (IOException e) {
         ret = file.getPath();
      }
      return ret;
   }
   
   public boolean iterate(Tool tool, BatchContext batchContext, Context context) 
      throws InterruptedException {
      // The result is false if the tool fails on this file or on any child; a failure does not
      // stop the loop.
      boolean ret = true;
      Thread.yield();
      ret = ToolUtil.isSuccess(tool, this, batchContext, context);
      
      // listFiles returns null for a plain file or on an I/O error, and then only this file is
      // processed.
      File[] list = file.listFiles();
      if (list != null) {
         for (int i=0;i<list.length;i++) {
            FileUsable fa = new FileUsable(list[i]);
            boolean success;
            if (tool.wrapBatchUsable(fa)) {
               success = ToolUtil.isSuccess(tool, new BatchWrapper(fa), batchContext, context);
            } else if (batchContext.isRecursive()) {
               success = fa.iterate(tool, batchContext, context);
            } else {
               Thread.yield();
               success = ToolUtil.isSuccess(tool, fa, batchContext, context);
            }
            
            if (!success) {
               ret = false;
            }
            // Checked after each child; Thread.interrupted also clears the flag before the
            // exception is thrown.
            if (Thread.interrupted()) {
               throw new InterruptedException();
            }
         }
      }
      
      return ret;
   }

   /**
    * True only when a direct child is a directory; plain files inside do not count.
    */
   public boolean hasNestedItems() {
      File[] list = file.listFiles();
      if (list == null) {
         return false;
      } else {
         for (int i=0;i<list.length;i++) {
            if (list[i].isDirectory()) {
               return true;
            }
         }
      }
      return false;
   }
   
   public boolean contains(ToolUsable usable, boolean recurse) {
      return false;
   }


   public Vector<String> getArguments() {
      return null;
   }

   public boolean isDirectory() {
      return file.isDirectory();
   }

   public File getFile() {
      return file;
   }
}
