/*
 * Declares what a virtual data source owner must provide: column names for an index, optionally
 * narrowed by a column filter or a string filter, lookups from a Branch to an index and a prefix,
 * the data source and virtual object maps, and an update call that applies a creator at an index.
 */
package com.ellelia.data;

import com.ellelia.util.Branch;

import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The VirtualDataSourceOwner represents an object that can manipulate the virtual data sources, such
 * as rule base element and transformer.
 */
public interface VirtualDataSourceOwner extends DataSourceOwner {
  /**
   * An interface field, so it is implicitly public, static and final even though only static and
   * final are written.
   */
  static final String GENDATA = "Generated Data Source";
  public Vector<String> getAdditionalColumnNames(VirtualDataSourceIndex vidi);
  public List<String> getVirtualDataSourceColumnNames(String filter);
  /**
   * Overload of the one-argument form that also takes a column filter.
   */
  public Vector<String> getAdditionalColumnNames(VirtualDataSourceIndex vidi, VirtualDataSourceColumnFilter vdscf);
  public void updateVirtualDataSource(VirtualDataSourceCreator creator, VirtualDataSourceIndex vidi);
  public VirtualDataSourceIndex getIndex(Branch br);
  public String getPrefix(Branch br);
  public TreeMap<String, String> getDataSourceMap();
  public TreeMap<String, ?> getVirtualObjectsMap();
  public Vector<String> getNonStandardDataSourceColumns(VirtualDataSourceIndex vidi);
  public boolean isVirtualDataSourceCreatorVisible(VirtualDataSourceIndex vidi, VirtualDataSourceCreator vdsc);
}
