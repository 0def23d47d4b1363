package com.ellelia.util;

/*
 * BaseLocationProvider obtains a BaseLocation instance.
 */
public interface BaseLocationProvider {
    /**
     * Implementers return an appropriate BaseLocation.
     * @return A BaseLocation for this Object.
     */
    public BaseLocation getBaseLocation();
}
