/*
 * Supplies an iterator over output providers.
 */
package com.ellelia.tool;

import java.util.Iterator;

public interface OutputProviderProvider {
    public Iterator<OutputProvider> getOutputProviders();
}
