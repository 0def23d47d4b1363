package com.ellelia.preferences;

import com.ellelia.util.AppLogger;
import com.ellelia.util.ClassLoaderUtil;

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
        return ClassLoader.getSystemClassLoader();
    }

    /**
     * Adds each entry, read as a file name, to the system class loader. An entry that cannot form
     * a URL is logged and skipped.
     */
    public void loadClasses()
    {
        URL url;

        for(Iterator ii = classpath.iterator(); ii.hasNext();)
        {
            String filename = (String)ii.next();
            try
            {
                url = new File(filename).toURL();
                URLClassLoader urlClassLoader =
                    ((URLClassLoader)ClassLoader.getSystemClassLoader());
                ClassLoaderUtil.addURL(urlClassLoader, url);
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
