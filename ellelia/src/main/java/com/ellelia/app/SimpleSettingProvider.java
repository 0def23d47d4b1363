/*
 * Looks up a public no-argument method by name on the given preferences object's class, then calls
 * it on that object's parent to get a PreferenceSetting. It returns null when there is no parent
 * or the call fails.
 */
package com.ellelia.app;

import com.ellelia.util.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SimpleSettingProvider implements SettingProvider
{

    Method accessorMethod;
    Preferences pref;
    
    public SimpleSettingProvider(Preferences pref, String accessor)
    {
        this.pref = pref;
        try
        {
            // A null parameter-type array means a method with no arguments. If the lookup fails,
            // the exception is logged and accessorMethod stays null.
            accessorMethod = pref.getClass().getMethod(accessor, (Class[])null);
        }
        catch (NoSuchMethodException e)
        {
            AppLogger.logException(e);
        }
    }


    public PreferenceSetting getSetting()
    {
        try
        {
            Preferences p = pref.getParent();
            if (p == null)
                return null;
            return (PreferenceSetting) accessorMethod.invoke(p, (Object[])null);
        }
        catch (NullPointerException e) 
        {
            // This is reached when the constructor's lookup failed and accessorMethod is null. The
            // error is logged and null is returned.
            AppLogger.logException(e);
        }
        catch (IllegalAccessException e)
        {
            AppLogger.logException(e);
        }
        catch (InvocationTargetException e)
        {
            AppLogger.logException(e);
        }
        return null;
    }

}
