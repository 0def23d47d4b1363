package com.ellelia.data;

/**
 * The WritableDataSourceUser indicates a data source user that can use writable
 * data sources.
 */
public interface WritableDataSourceUser extends DataSourceUser {

  /**
   * Returns if this data source user uses writable data source. This method
   * should not uses caching because the references of the referenced data
   * sources may be changed later.
   */
  public boolean usesWritableDataSource(String name);
}
