package com.ellelia.util;

/**
 * This interface simply defines getter/setter for RelativeLocation object.
 */
public interface IRelativeLocationProvider {
    public RelativeLocation getRelativeLocation();
    public void setRelativeLocation(RelativeLocation location);
}
