package com.ellelia.gui;

/**
 * The <b>BannerProvider</b> interface is an abstract interface that can be
 * implemented by classes to provide banner names for wizards or wizard
 * panels.
 */
public interface BannerProvider {


    /**
     * Returns the banner name for the given source object.
     * @param source the object for which a banner name is requested.
     * @return the banner name for the given source object.
     */
    public String getBannerName(Object source);


}
