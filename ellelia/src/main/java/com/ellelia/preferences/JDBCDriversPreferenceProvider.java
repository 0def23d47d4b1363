package com.ellelia.preferences;

import java.net.URL;

/**
 * Holds the JDBC drivers preference information, in particular the
 * classpath URLs of the drivers.
 * 
 */
public interface JDBCDriversPreferenceProvider
{
    URL[] getClasspathURLs();

    void setClasspathURLs(URL[] urls);

}
