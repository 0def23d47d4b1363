package com.ellelia.file;

import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

/**
 * This interface provides access to all registered
 * file filters.  Beans implementing this interface
 * should extend FileFilter and override the accept 
 * method.<br>
 *
 */
public interface FileFiltersProvider {

  /**
   * This method returns an iterator of all registered
   * file filters.
   * @return Iterator
   */
  Iterator<FileFilter> getFileFilters();

}
