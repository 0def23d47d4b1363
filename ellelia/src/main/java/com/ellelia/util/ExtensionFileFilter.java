package com.ellelia.util;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter accepting directories and files with one of the given extensions
 * (given without the dot, compared ignoring case).
 */
public class ExtensionFileFilter extends FileFilter {
  private Vector<String> _extensions = new Vector<String>();
  private String _description;

  public ExtensionFileFilter(String ext, String description) {
    this(new String[] { ext }, description);
  }

  public ExtensionFileFilter(String[] exts, String description) {
    _extensions.addAll(Arrays.asList(exts));
    _description = description;
  }

  public boolean accept(File f) {
    if (f.isDirectory())
      return true;
    String name = f.getName();
    int dot = name.lastIndexOf('.');
    if (dot < 0)
      return false;
    String ext = name.substring(dot + 1);
    for (String e : _extensions) {
      if (e.equalsIgnoreCase(ext))
        return true;
    }
    return false;
  }

  public String getDescription() {
    return _description;
  }

  public Iterator getExtensions() {
    return _extensions.iterator();
  }
}
