/*
 * Gives callers access to an AggregateOutputProvider through one getter.
 */
package com.ellelia.tool;

public interface AggregateOutputProviderProvider
{
    public AggregateOutputProvider getAggregateOutputProvider();
}
