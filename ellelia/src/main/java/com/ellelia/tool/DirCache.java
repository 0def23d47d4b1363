/*
 * Lazily caches one directory's children for a tree view. The first getChildCount or
 * getIndexOfChild call lists the directory, splits the entries into subdirectory and file nodes,
 * and sorts each group case-insensitively by name. Children are indexed with all directories first
 * and the files after them. refresh discards the cached lists when the directory's modification
 * time has changed or when forced, and the next count or index call lists the directory again.
 */
package com.ellelia.tool;

import com.ellelia.util.ArraySorter;
import com.ellelia.util.Sorter;

import java.io.File;

public class DirCache extends FileCache {

   /**
    * Shared by every instance and built on the first load that finds any entries.
    */
   public static ArraySorter sorter = null;

   
   private FileCache[] files;
   private DirCache[] dirs;
   private boolean needsInit = true;
   private long lastModified;
   private int size;
   private int dirsize;
   private int fsize;


   public DirCache(File f) {
      super(f);
   }

   public boolean isLeaf() {
      return false;
   }

   /**
    * Directories occupy the indexes below dirsize; for example, with dirsize 2, index 3 maps to
    * files[1].
    */
   public FileCache getChild(int index) {
      if (index < dirsize) {
         return dirs[index];
      } else {
         return files[index - dirsize];
      }
   }

   private void load() {
      needsInit = false;
      // The timestamp is taken before listing, so refresh compares against the state this listing
      // saw.
      lastModified = file.lastModified();
      String[] kids = file.list();
      if (kids == null || kids.length == 0) {
         dirs = null;
         files = null;
         size = dirsize = fsize = 0;
      } else {
         // Both arrays are sized for all entries, and only the first dirsize and fsize slots are
         // filled.
         dirs = new DirCache[kids.length];
         dirsize = 0;
         files = new FileCache[kids.length];
         fsize = 0;
         for (int i = 0; i < kids.length; i++) {
            File f = new File(file, kids[i]);
            if (f.isDirectory()) {
               dirs[dirsize++] = new DirCache(f);
            } else {
               files[fsize++] = new FileCache(f);
            }
         }
         if (sorter == null) {
            sorter = new ArraySorter(new Sorter() {
               public int compare(Object a, Object b) {
                  return ((FileCache)a).getName().compareToIgnoreCase(((FileCache)b).getName());
               }
            });
         }
         sorter.sort(dirs,dirsize);
         sorter.sort(files,fsize);
         size = dirsize + fsize;
      }
   }

   public int getChildCount() {
      if (needsInit) {
         load();
      }
      return size;
   }

   /**
    * @return true if the cache was refreshed
    */
   public boolean refresh(boolean force) {
      // Before the first load nothing is cached, so this returns false even when forced.
      if (!needsInit) {
         long m = file.lastModified();
         if (force || lastModified != m) {
            needsInit = true;
            dirs = null;
            files = null;
            return true;
         }
      }
      return false;
   }

   public int getIndexOfChild(Object obj) {
      if (needsInit) {
         load();
      }
      for(int i=0;i<dirsize;i++) {
         if (dirs[i] == obj) {
            return i;
         }
      }
      for(int i=0;i<fsize;i++) {
         if (files[i] == obj) {
            return dirsize + i;
         }
      }
      return -1;
   }
   
   public String getName() {
      return file.getName();
   }

}
