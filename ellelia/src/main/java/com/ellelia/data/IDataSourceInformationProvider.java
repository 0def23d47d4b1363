/*
 * Holds a settable data source name and looks up a DataSource by data bank path.
 */
package com.ellelia.data;

public interface IDataSourceInformationProvider {
	String getDataSourceName();
	void setDataSourceName(String dataSourceName);
	DataSource getDataSource(String dataBankPath);
}
