/*
 * Combines other data sources, held in a map from source name to DataSource. The map is resolved
 * against the owner through DataSourceUtil.resolveSources when the object is built and when
 * getResolvedDataSources is called. readData resolves the map again, refreshes each source and
 * wraps them in an AggregateData. Only the source names are serialized, so after readExternal
 * every map value is null until the names are resolved again. writeConfiguration writes a Resource
 * element for each mapping whose source is not null.
 */
package com.ellelia.data;

import com.ellelia.file.WriteContext;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.TestPathCreator;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AggregateDataSourceImpl extends DataSourceImpl implements DataSourceUser {

  private static final String NL_RESOURCE_TEST_PATH = "<Resource testPath=\"";
  private static final int VERSION = 2;

  private DataSourceOwner owner;
  private Map<String, DataSource> dataSourceMappings;

  AggregateDataSourceImpl() {}

  AggregateDataSourceImpl(Map<String, DataSource> dataSourceMappings, DataSourceOwner owner) {
    // Resolution happens here, so a new instance starts with sources looked up through the owner.
    this.dataSourceMappings = DataSourceUtil.resolveSources(dataSourceMappings, owner);
    this.owner = owner;
  }

  public DataSourceImpl createCopy() {
    return new AggregateDataSourceImpl(dataSourceMappings, owner);
  }

  public Map<String, DataSource> getResolvedDataSources() {
    // The resolved map is stored back in the field, so later calls such as writeConfiguration see
    // the resolved values.
    dataSourceMappings = DataSourceUtil.resolveSources(dataSourceMappings, owner);
    return dataSourceMappings;
  }

  public void setResolvedDataSources(Map<String, DataSource> dataSourceMappings) {
    this.dataSourceMappings = dataSourceMappings;
  }

  public String getType() {
    return DataSourceControl.AGGREGATE;
  }
  public boolean isReady() {
    return super.isReady();
  }

  public void dataSourceNameChanged(String oldName, String newName) {
    // A null old name or an unknown key leaves the map unchanged. A mapping already stored under
    // the new name is replaced.
    if (oldName != null && dataSourceMappings.containsKey(oldName)) {
      DataSource obj = dataSourceMappings.remove(oldName);
      dataSourceMappings.put(newName, obj);
    }
  }

  public void addDataSources(TopBatchContext context) {
  }

  public boolean directlyUsesDataSource(String name) {
    Iterator iterator = dataSourceMappings.keySet().iterator();
    while (iterator.hasNext()) {
      String dataSourceName = (String) iterator.next();
      if (StringUtil.equals(name, dataSourceName)) {
        return true;
      }
    }

    return false;
  }

  protected Data readData(RowSpecifier rows) throws DataSourceException {
    // The resolved map is kept in a local variable and given to the new AggregateData; the field
    // keeps its earlier contents.
    Map<String, DataSource> resolvedSources = DataSourceUtil.resolveSources(dataSourceMappings, owner);
    Iterator entries = resolvedSources.entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry entry = (Map.Entry) entries.next();
      DataSource ds = (DataSource) entry.getValue();
      // Each source is refreshed before wrapping, so AggregateData reads current data from each
      // one.
      ds.refresh();
    }
    // The result is also kept in the inherited data field, which writeExternal uses to write the
    // column names.
    data = new AggregateData(resolvedSources);
    return data;
  }

  protected void writeExternal (SerializationOutput out) throws IOException {
    out.writeByteVersion (VERSION);
    super.writeExternal(out);
    // Only the keys are written; readExternal restores each name with a null source.
    out.writeUTF(dataSourceMappings.keySet(), "dataSourceName");
    writeColumnNames(data, out);
  }

  protected void readExternal (SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion (version);
    }
    // The owner comes from parentBranch before anything is read, so parentBranch must already be
    // set when this method runs.
    owner     = (DataSourceOwner)BranchUtil.getBranch(parentBranch, DataSourceOwner.class);
    dataSourceMappings = new TreeMap<String, DataSource>();
    super.readExternal(in);

    // The cases fall through. Version 2 reads the names as a list and then enters case 1, where
    // the version check skips the older read. Version 1 reads a one-byte count followed by that
    // many names.
    switch (version) {
      default:
        throw new UnsupportedVersion (version);

      case 2:
        List<String> names = new ArrayList<String>();
        in.readUTF("dataSourceName", names);
        for (String dataSourceName : names) {
          dataSourceMappings.put(dataSourceName, null);
        }

      case 1:
        if (version < 2) {
          int size = in.readByte("dataSourceMappingsSize");
          for (int i = 0; i < size; i++) {
            String dataSourceName = in.readUTF("dataSourceName");
            dataSourceMappings.put(dataSourceName, null);
          }
        }
        break;
    }
    // Column names are read last, matching writeColumnNames at the end of writeExternal.
    data = readColumnNames(in);
  }

  protected Collection<DataSource> getPrimitiveDataSources() {
    return getResolvedDataSources().values();
  }

  AdvancedOptions createAdvancedOptions() {
    // An inherited plain options object is replaced and its values are lost; an existing aggregate
    // options object is kept.
    if (!(advancedOptions instanceof AggregateAdvancedOptions)) {
      advancedOptions = new AggregateAdvancedOptions();
    }
    return advancedOptions;
  }

  @Override
  public void acceptVisitor(DataSourceUserVisitor visitor) {
    visitor.visit(this);
  }

  @Override
  public void addReferencedColumnNames(Set<String> columnNames) {}

  @Override
  public void writeConfiguration(Writer out, WriteContext wc, DataSource specifier) throws IOException {
    out.write("<Configuration>");
    for (Map.Entry<String, DataSource> entry : dataSourceMappings.entrySet()) {
      DataSource source = entry.getValue();
      // Entries whose source is still null, such as names just read and not yet resolved, are
      // skipped.
      if (source != null) {
        out.write(NL_RESOURCE_TEST_PATH);
        // The test path is written only when the source's parent branch is a TestPathCreator;
        // otherwise the attribute is left empty.
        if (source.getParentBranch() instanceof TestPathCreator) {
          out.write(((TestPathCreator)source.getParentBranch()).getFullName());
        }
        out.write("\">");
        out.write(source.toString());
        out.write("</Resource>");
      }
    }
    out.write("</Configuration>");
  }
}
