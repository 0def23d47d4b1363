package com.ellelia.data;

import com.ellelia.util.Branch;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The data source owner a host program hands in (its test suite): sources by name.
 */
public class TestOwner implements DataSourceOwner, Branch {
    final Map<String, DataSource> sources = new TreeMap<String, DataSource>();

    public DataSource resolveDataSource(String name) {
        return sources.get(name);
    }

    public DataSource findBestDataSource(String name) {
        return sources.get(name);
    }

    public SortedSet<String> getDataSourceNames(Branch branch) {
        return new TreeSet<String>(sources.keySet());
    }

    public SortedSet<String> getPrimitiveDataSourceNames() {
        return new TreeSet<String>(sources.keySet());
    }

    public SortedSet<String> getWritableDataSourceNames() {
        return new TreeSet<String>();
    }

    public Branch getParentBranch() {
        return null;
    }
}
