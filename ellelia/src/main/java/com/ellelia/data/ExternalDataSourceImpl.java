package com.ellelia.data;

/**
 * Marks a data source implementation whose rows come from a file outside the project.
 */
public interface ExternalDataSourceImpl {
}
