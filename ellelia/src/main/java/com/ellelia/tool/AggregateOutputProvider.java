package com.ellelia.tool;

import java.util.List;

/**
 * Groups several named output providers so they can be listed together.
 */
public interface AggregateOutputProvider
{
    /**
     * Returns a list of any NamedOutputProvider's relating to this output provider.
     * @return A set of all output providers that are aggregated together
     */
    public List<NamedOutputProviderProvider> getNamedOutputProviderProviders();
}
