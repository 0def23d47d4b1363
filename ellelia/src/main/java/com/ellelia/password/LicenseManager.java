/*
 * Routes license checks to a LicenseProvider chosen by integer id. init, checkProviderAvailability
 * and isValid all call getLicenseProvider, which resolves the provider again on every call. Id 0
 * yields null, id 1 loads a class by name through reflection and calls its static getInstance, and
 * any other id is logged and yields null. A null provider makes init do nothing, availability
 * false and isValid false.
 */
package com.ellelia.password;

import com.ellelia.util.AppLogger;
import com.ellelia.util.LicenseProvider;
import com.ellelia.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class serves as a central location for a different license managers
 */
public class LicenseManager
{
    private static LicenseManager manager;

    private LicenseManager() {}; 

    /**
     * Returns the same instance once created, but every other method here is static and does not
     * use it.
     */
    public static LicenseManager getInstance() {
        if (null == manager) {
            manager = new LicenseManager();
        }
        return manager;
    }

    private static final String NL_IONA_LICENSE_PROVIDER = "com.ellelia.password.iona.IonaLicenseProvider";
    private static final String NL_IONA_LICENSE_PROV_METHOD = "getInstance";

    public static final int PROVIDER_PARASOFT = 0;
    public static final int PROVIDER_IONA = 1;

    /** Performs initialization of the LicenseProvider */
    public static void init(int provId, String value)
    {
        LicenseProvider provider = getLicenseProvider(provId);
        if (null != provider)
            provider.init(value);
    }
    
    /** Find out if a specified provider of license validation for the tool is available */
	public static boolean checkProviderAvailability(int provider)
	{
        LicenseProvider ret = getLicenseProvider(provider);
		if (null != ret)
		    return true;
        else
            return false;
	}

    /**
     * p is dereferenced only when a provider is found; its app name, tool name, major and minor
     * are passed to the provider.
     */
    public static boolean isValid(Password p, int provId)
    {
        LicenseProvider provider = getLicenseProvider(provId);
        if (null != provider)
            return provider.isValid(p.getAppName(), p.getToolName(), p.getMajor(), p.getMinor());
        return false;
    }

    private static LicenseProvider getLicenseProvider(int provId)
    {
        LicenseProvider ret = null;
        switch ( provId )
        {
        case PROVIDER_PARASOFT:
            ret = null; //parasoft : null
            break;
        case PROVIDER_IONA:
            try {
                Class c = Class.forName(NL_IONA_LICENSE_PROVIDER);
                // Null parameter-type and argument arrays look up and call a no-argument method
                // with no instance, so getInstance must be static.
                Method m = c.getMethod(NL_IONA_LICENSE_PROV_METHOD, null);
                Object provider = m.invoke(null, null);
                // A returned object of any other type is logged and leaves ret null.
                if (provider instanceof LicenseProvider)
                    ret = (LicenseProvider) provider;
                else if (provider == null)
                {
                    ret = null;
                }
                else
                    AppLogger.firewall("Got something that is not a LicenseProvider " + Util.debug(provider));
            } catch (NoClassDefFoundError e) {
                // License provider not available.
                ret = null;
            } catch (ClassNotFoundException e) {
                // License provider not available.
                ret = null;
            } catch (SecurityException e) {
                // A SecurityException is treated like an absent class, without logging; the
                // reflective failures below are logged before yielding null.
                ret = null;
            } catch (NoSuchMethodException e) {
                AppLogger.logException(e);
                ret = null;
            } catch (IllegalArgumentException e) {
                AppLogger.logException(e);
                ret = null;
            } catch (IllegalAccessException e) {
                AppLogger.logException(e);
                ret = null;
            } catch (InvocationTargetException e) {
                AppLogger.logException(e);
                ret = null;
            }
            break;
        default:
            AppLogger.firewall("Unknown provider: " + provId);
            ret = null;
        }

        return ret;
    }

}
