package com.ellelia.preferences;

import com.ellelia.util.AppLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.Vector;

/**
 * Default provider. Only the classpath list holds state; the update, dirty and init hooks do
 * nothing.
 */
public class DefaultSystemPropertiesPreferenceProvider implements SystemPropertiesPreferenceProvider
{
    private Vector classpath;
    /** Loads the classes of the entries added by loadClasses; null until then. */
    private URLClassLoader loader;
    
    /**
     * Creates an empty list on first call, so this getter never returns null.
     */
    public Vector getClasspath()
    {
        if(classpath == null)
        {
            classpath = new Vector();
        }
        return classpath;
    }

    public void setClasspath(Vector classpath)
    {
        this.classpath = classpath;
    }
    
    public void updateJython()
    {

    }

    public void setDirty()
    {

    }
    
    public void initClasspath()
    {

    }
    
    public ClassLoader getClassLoader()
    {
        return loader != null ? loader : ClassLoader.getSystemClassLoader();
    }

    /**
     * Adds each entry, read as a file name, to the class loader getClassLoader returns. An entry that cannot form
     * a URL is logged and skipped.
     */
    public void loadClasses()
    {
        URL url;

        for(Iterator ii = getClasspath().iterator(); ii.hasNext();)
        {
            String filename = (String)ii.next();
            try
            {
                url = new File(filename).toURL();
                loader = new URLClassLoader(new URL[]{url}, getClassLoader());
            }
            catch(MalformedURLException mue)
            {
                AppLogger.firewall("Error, could not add, "
                    + filename
                    + ", to classpath");
            }
        }
    }
}
