package com.ellelia.data;

/**
 * Both methods take a data source name, so partition counts and ids are given per data source.
 */
public interface PartitionInfoProvider
{
	/**
	 * Gets the current partion's id for the given data source.
	 * @param dataSourceName name of data source used for running selected partition
	 * @return current partion's id
	 */
	int getPartitionId(String dataSourceName);

	/**
	 * Gets the total number of partitions for the given data source.
	 * @param dataSourceName name of data source used for running selected partition
	 * @return total number of partitions
	 */
	int getNumPartitions(String dataSourceName);

}
