package com.ellelia.soap;

/**
 * Interface for listeners interested in populating request values
 */
public interface PopulateListener{

    /**
     * Populate the values to the request message
     * @param config Populate configuration info
     */
    public void populate(PopulateConfig config);

    /**
     * Whether the components has a request to populate
     */
    public boolean isPopulateable();
}
