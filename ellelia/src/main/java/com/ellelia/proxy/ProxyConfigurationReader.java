/*
 * Downloads a proxy auto-config script, runs it in a FESI EcmaScript evaluator and turns its
 * FindProxyForURL answer into Java proxy system properties. The constructor reads the script text
 * once and sets up the global object. For each URL, getProxySettings appends a FindProxyForURL
 * call to that text and evaluates it, and setProxyForURL parses the resulting "PROXY host:port;
 * ..." list and sets or clears the proxy properties. The script's helper functions are builtins
 * that dispatch by reflection to public overloads taking ESString/ESNumber, which convert their
 * arguments and call package-level Java implementations for DNS, pattern and date/time checks.
 * getInstance caches one reader built from the application's proxy specifics, and resetInstance
 * drops it when the configured script URL changes.
 */
package com.ellelia.proxy;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Extensions.OptionalRegExp;
import FESI.Interpreter.Evaluator;

import com.ellelia.net.URLUtil;
import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BadDelimitersException;
import com.ellelia.util.QuoteMismatchException;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Extends Evaluator so scripts run with this object as their interpreter, and so the reflection in
 * createFunction finds the helper overloads declared on this class.
 */
public class ProxyConfigurationReader extends Evaluator
{
    /**
     * Zone for every date/time helper when the script asks for GMT; otherwise the default zone of
     * the JVM is used.
     */
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT"); //$NON-NLS-1$

    private static final String DIRECT = "DIRECT";
    private static final String PROXY = "PROXY";
    private static final String SOCKS = "SOCKS";
    private static final String GMT_ID = "GMT";
    private static final String TRUE_TEXT = "true";
    /**
     * Start of the call appended after the script text; the leading newline keeps the call off the
     * script's last line, so a trailing line comment without a newline cannot swallow it.
     */
    private static final String FIND_PROXY_FOR_URL = "\nFindProxyForURL(\""; //$NON-NLS-1$
    /**
     * Fixed URL the script was loaded from; resetInstance compares it with the currently
     * configured URL.
     */
    private URL url;
    /**
     * Script source, each byte cast straight to a char, which reads bytes 0-255 as the same code
     * points (ISO-8859-1 style).
     */
    private StringBuffer text;
    /**
     * Cached reader, created lazily by getInstance and cleared by resetInstance.
     */
    private static ProxyConfigurationReader instance = null;
    /**
     * When true, setProxyForURL prints the chosen proxy or "Direct connection" for each URL to
     * standard output.
     */
    public static boolean debug = false;

    /**
     * Loads the script, then builds the global object and builtins; any IOException from reading,
     * or EcmaScriptException from setup, propagates to the caller.
     */
    protected ProxyConfigurationReader (String url)
        throws IOException, EcmaScriptException
    {
        this.url = URLUtil.getFixedURL(url);

        InputStream in = null;
        try
        {
            // Runs before the stream is opened; the finally block below reapplies the
            // configuration whether the download succeeds or throws.
            ProxyUtil.removeProxyProperties();

            in = new BufferedInputStream(this.url.openStream());
            this.text = new StringBuffer();

            // Reads one byte at a time until -1; the buffered stream keeps these single reads from
            // hitting the connection each time.
            for (int i; (i = in.read()) != -1;)
                this.text.append((char)i);
        }
        finally
        {
            // Placed in finally so the proxy configuration is restored even when openStream or
            // read throws.
            ProxyUtil.applyProxyConfiguration(AppProxySpecificsProvider.getProxySpecifics());

            if (in != null)
                in.close();
        }

        // The global object and builtins must exist before the extension is added and before any
        // evaluate call.
        createESObject();

        // Adds FESI's optional RegExp extension so the loaded script can use regular expressions.
        addMandatoryExtension(OptionalRegExp.class.getName(), true);
    }

    private static String toScriptString (final String value)
    {
        final StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            final char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '\'')
            {
                sb.append('\\').append(c);
            }
            else if (c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029')
            {
                final String hex = Integer.toHexString(c);
                sb.append("\\u"); //$NON-NLS-1$
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the cached reader only when the current proxy specifics still name the same script
     * URL, compared after URLUtil.getFixedURL. Null specifics, a missing auto-config URL or a
     * malformed one (which is logged) all clear the cache, so the next getInstance reloads the
     * script.
     */
    public static void resetInstance()
    {
        if (instance != null)
        {
            final ProxySpecifics ps = AppProxySpecificsProvider.getProxySpecifics();

             if (ps == null)
             {
                 instance = null;
                 return;
             }

             boolean clear = true;
             if (ps.getProxyAutoConfigURL () != null)
             {
                 try
                 {
                     final URL url = URLUtil.getFixedURL(ps.getProxyAutoConfigURL ());
                     if (instance.url.equals(url))
                         clear = false;
                }
                catch (MalformedURLException e)
                {
                    AppLogger.logException(e);
                }
            }

            if (clear)
                instance = null;
         }
    }

    /**
     * Returns the cached reader or builds one from the configured auto-config URL. With no
     * specifics or no URL it logs a firewall entry and returns null without telling the user. A
     * read or script failure is logged and shown to the user as a message, and null is returned;
     * because instance stays null, the next call tries again.
     */
    public static ProxyConfigurationReader getInstance()
    {
        if (instance == null)
        {
            ProxySpecifics ps = AppProxySpecificsProvider.getProxySpecifics();
            if (ps == null || ps.getProxyAutoConfigURL () == null)
            {
                AppLogger.firewall("no proxy auto config URL available: "); //$NON-NLS-1$
                return null;
            }
            try
            {
                instance = new ProxyConfigurationReader(ps.getProxyAutoConfigURL ());
            }
            catch (IOException e)
            {
                AppLogger.logException(e);
                instance = null;
            }
            catch (EcmaScriptException e)
            {
                AppLogger.logException(e);
                instance = null;
            }

            if (instance == null)
            {
                final Object[] obj = { ps.getProxyAutoConfigURL () };
                String msg = ProxyConstants.get("unable.to.read.proxy.auto.config.file", obj); //$NON-NLS-1$
                AppLogger.showMessage(msg);
            }
        }
        return instance;
    }

    /**
     * Synchronized entry point that writes straight into the JVM's system properties and discards
     * the entry count.
     */
    public synchronized void setProxyForURL (final URL url)
    {
        setProxyForURL (url, System.getProperties());
    }

    /**
     * @param url
     * @param prop
     * @return maximum attempts
     */
    protected int setProxyForURL (final URL url, final Properties prop)
    {
        // Always starts with the first entry of the script's answer.
        return setProxyForURL(url, prop, 0);
    }

    /**
     * @param url
     * @param attempt 0-zero based
     * @return maximum attempts
     */
    private int setProxyForURL(final URL url,final Properties prop, int attempt)
    {
        final String ret = getProxySettings(url);
        String[] settings = null;
        // A null result (script error or non-string answer) and an exact "DIRECT" both skip to the
        // clearing code below; "DIRECT; PROXY gw:3128" is split like any other list.
        if (ret != null && !ret.equals(DIRECT))
        {
            try
            {
                // If tokenizing fails, settings stays null, so the URL falls through to a direct
                // connection and the method returns 0.
                settings = StringUtil.qstrtok(ret, ";"); //$NON-NLS-1$
            }
            catch (QuoteMismatchException qme)
            {
                AppLogger.logException(qme);
            }
            catch (BadDelimitersException bde)
            {
                AppLogger.logException(bde);
            }

            // An attempt index at or past the entry count also falls through to a direct
            // connection.
            if (settings != null && settings.length > attempt)
            {
                // Example: for "PROXY gw:3128; DIRECT" with attempt 0, s is "PROXY gw:3128", then
                // "gw:3128" after stripping the keyword, so the host is gw and the port is 3128.
                String s = settings[attempt].trim();
                if (s.startsWith(PROXY))
                {
                    s = s.substring(PROXY.length()).trim();
                    final int idx = s.indexOf(':');
                    // Both the bare property names and the http.* names are written, and both sets
                    // are removed together below.
                    prop.setProperty("proxySet", TRUE_TEXT); //$NON-NLS-1$
                    // Without a colon the whole remainder is the host, and only the host
                    // properties change.
                    final String host = idx >= 0 ? s.substring(0, idx) : s;
        	    	prop.setProperty("proxyHost", host); //$NON-NLS-1$

        	        prop.setProperty("http.proxyHost", host); //$NON-NLS-1$

                    if (idx >= 0)
                    {
                        try
                        {
                            final String port = s.substring(idx + 1);
                            // Parsed only to check the port is numeric; a non-numeric port is
                            // logged, and the host stays set.
                            Integer.parseInt(port);
                            prop.setProperty("proxyPort", port); //$NON-NLS-1$
                            prop.setProperty("http.proxyPort", port); //$NON-NLS-1$
        	            }
                        catch (NumberFormatException nfe)
                        {
                            AppLogger.logException(nfe);
                        }
                    }

                    if (debug)
                    {
                        String msg = "URL: " + url; //$NON-NLS-1$
                        System.out.println(msg);
                        String proxyMsg = "    Proxy: " + prop.getProperty("proxyHost") +":" + prop.getProperty("proxyPort"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                        System.out.println(proxyMsg);
        	        }

                    // Returns here after a proxy is set, so the removal below never undoes it.
                    return settings.length;
                }
                else if (s.startsWith(SOCKS))
                {
                    // SOCKS proxies are not configured; fall through to a direct connection
                }
            }
        }

        // Reached for DIRECT, a null answer, a tokenizing failure, an out-of-range attempt, SOCKS,
        // or any entry not starting with PROXY; clearing both name sets keeps a proxy chosen for
        // an earlier URL from applying to this one.
        prop.remove("proxySet"); //$NON-NLS-1$
        prop.remove("proxyHost"); //$NON-NLS-1$
        prop.remove("proxyPort"); //$NON-NLS-1$

        prop.remove("http.proxyHost"); //$NON-NLS-1$
        prop.remove("http.proxyPort"); //$NON-NLS-1$

        if (debug)
        {
    	    String msg = "URL: " + url + "\n    Direct connection"; //$NON-NLS-1$ //$NON-NLS-2$
    	    System.out.println(msg);
    	}

        // Still reports the entry count when a direct connection was chosen, and 0 when nothing
        // was parsed.
        return settings == null ? 0 : settings.length;
    }

    public String getProxySettings (URL url)
    {
        StringBuffer source = new StringBuffer();
        source.append(text.toString());
        source.append(FIND_PROXY_FOR_URL);
        source.append(toScriptString(url.toString()));
        source.append("\", \"");//$NON-NLS-1$
        source.append(toScriptString(url.getHost()));
        source.append("\");");//$NON-NLS-1$

        try
        {
            final ESValue ret = evaluate(source.toString());
            if (!(ret instanceof ESString))
                return null;

            return ret.toString();
        }
        catch (EcmaScriptException e)
        {
            AppLogger.logException(e);
            final String msg = ProxyConstants.get("unable.to.obtain.proxy.settings", //$NON-NLS-1$
                                                  new Object[] { Util.getMessage(e) });
            AppLogger.showMessage(msg);
        }

        return null;
    }

    /**
     * Replaces the global object with a fresh one bound to this evaluator, then registers the
     * helpers. Each registered name must match a public method name on this class, because calls
     * are resolved by reflection in createFunction.
     */
    void createESObject() throws EcmaScriptException
    {
        setGlobalObject(GlobalObject.makeGlobalObject(this));

        createFunction("isPlainHostName"); //$NON-NLS-1$
        createFunction("dnsDomainIs"); //$NON-NLS-1$
        createFunction("localHostOrDomainIs"); //$NON-NLS-1$
        createFunction("isResolvable"); //$NON-NLS-1$
        createFunction("isInNet"); //$NON-NLS-1$
        createFunction("dnsResolve"); //$NON-NLS-1$
        createFunction("myIpAddress"); //$NON-NLS-1$
        createFunction("dnsDomainLevels"); //$NON-NLS-1$
        createFunction("shExpMatch"); //$NON-NLS-1$

        createFunction("weekdayRange"); //$NON-NLS-1$
        createFunction("dateRange"); //$NON-NLS-1$
        createFunction("timeRange"); //$NON-NLS-1$


        // Script-visible object exposed as the global ProxyConfig, holding an empty array in its
        // bindings property.
        class ProxyConfig extends ESObject
        {
            protected ProxyConfig(final ESObject prototype,
                                  final Evaluator evaluator)
                throws EcmaScriptException
            {
                super (prototype, evaluator);
                // Fetches the global Array constructor; constructing it with no arguments gives an
                // empty array.
                final ESValue arrayProto = evaluator.getGlobalObject().getProperty("Array", "Array".hashCode());
                putProperty("bindings", arrayProto.doConstruct(null, new ESValue[0]), "bindings".hashCode());
            }
        }

        // Created with the object prototype and stored on the global object after all helper
        // functions are registered.
        getGlobalObject().putProperty("ProxyConfig", new ProxyConfig(getObjectPrototype(), this), "ProxyConfig".hashCode()); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Registers a builtin of the given name that resolves its Java target on every call.
     */
    void createFunction(final String name) throws EcmaScriptException
    {
        final BuiltinFunctionObject func = new BuiltinFunctionObject(null, this, name, 0)
        {
            // Builds the parameter class list from the runtime classes of the script arguments,
            // and getMethod then needs an exact match. weekdayRange("MON","FRI") passes two
            // ESString values and reaches the two-ESString overload, while a number where a string
            // is expected finds no overload. Every failure, including exceptions thrown by the
            // helper itself (such as an IllegalArgumentException from getDay, wrapped in
            // InvocationTargetException), is logged and returns null to the script.
            public ESValue callFunction(ESObject obj, ESValue[] args) throws EcmaScriptException
            {
                try
                {
                    // dispatch to the public overload whose parameter types match the script arguments
                    final Class[] params = new Class[args.length];
                    for (int i = 0; i < args.length; i++)
                        params[i] = args[i].getClass();

                    // Uses the runtime class, so public overloads declared by a subclass are found
                    // as well.
                    Class cl = ProxyConfigurationReader.this.getClass();
                    Method method = cl.getMethod(name, params);
                    return (ESValue)method.invoke(ProxyConfigurationReader.this, args);
                }
                catch (SecurityException e)
                {
                    AppLogger.logException(e);
                }
                catch (NoSuchMethodException e)
                {
                    AppLogger.logException(e);
                }
                catch (IllegalAccessException e)
                {
                    AppLogger.logException(e);
                }
                catch (IllegalArgumentException e)
                {
                    AppLogger.logException(e);
                }
                catch (InvocationTargetException e)
                {
                    AppLogger.logException(e);
                }
                return null;
            }
        };

        getGlobalObject().putProperty(name, func, name.hashCode());
    }

    /**
     * Script wrappers below turn ESString arguments into Java strings with toString, truncate
     * ESNumber arguments to int, and wrap the result as an ESBoolean, ESString or ESNumber.
     */
    public ESValue isPlainHostName (final ESString host) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(isPlainHostName(host.toString()));
    }

    public ESValue dnsDomainIs (final ESString host,
                                final ESString domain) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dnsDomainIs(host.toString(), domain.toString()));
    }

    public ESValue localHostOrDomainIs (final ESString host,
                                        final ESString domain) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(localHostOrDomainIs(host.toString(), domain.toString()));
    }

    public ESValue isResolvable (final ESString host) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(isResolvable(host.toString()));
    }

    public ESValue isInNet (final ESString host,
                            final ESString pattern,
                            final ESString mask) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(isInNet(host.toString(), pattern.toString(), mask.toString()));
    }

    /**
     * Passes on the textual address, or the null that dnsResolve returns for a host that cannot be
     * resolved.
     */
    public ESValue dnsResolve (final ESString host) throws EcmaScriptException
    {
        return new ESString(dnsResolve(host.toString()));
    }

    /**
     * Calls a helper with a different name, because a no-argument myIpAddress returning String
     * would have the same signature as this method.
     */
    public ESValue myIpAddress () throws EcmaScriptException
    {
        return new ESString(_myIpAddress());
    }

    public ESValue dnsDomainLevels (final ESString host) throws EcmaScriptException
    {
        return new ESNumber(dnsDomainLevels(host.toString()));
    }

    public ESValue shExpMatch (final ESString str,
                               final ESString shexp) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(shExpMatch(str.toString(), shexp.toString()));
    }

    /**
     * Checks a single weekday in the local zone.
     */
    public ESValue weekdayRange (final ESString wd1) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(weekdayRange(wd1.toString(), null, false));
    }

    public ESValue weekdayRange (final ESString wd1,
                                 final ESString wd2) throws EcmaScriptException
    {
        // A second argument of exactly "GMT" means a single-day check in GMT; anything else is
        // read as the end day of a range in the local zone.
        if (wd2.toString().equals(GMT_ID))
            return ESBoolean.makeBoolean(weekdayRange(wd1.toString(), null, true));
        else
            return ESBoolean.makeBoolean(weekdayRange(wd1.toString(), wd2.toString(), false));
    }

    public ESValue weekdayRange (final ESString wd1,
                                 final ESString wd2,
                                 final ESString zone) throws EcmaScriptException
    {
        // Three arguments give a GMT range; the value of the third argument itself is never read.
        return ESBoolean.makeBoolean(weekdayRange(wd1.toString(), wd2.toString(), true));
    }

    public ESValue dateRange (final ESNumber day) throws EcmaScriptException
    {
        // The (int) cast truncates, so a script value of 15.7 is treated as 15.
        return ESBoolean.makeBoolean(dateRange((int)day.doubleValue(), false));
    }

    public ESValue dateRange (final ESString month) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange(month.toString(), false));
    }

    public ESValue dateRange (final ESNumber day,
                              final ESString zone) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange((int)day.doubleValue(), true));
    }

    public ESValue dateRange (final ESNumber day1,
                              final ESNumber day2) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange((int)day1.doubleValue(), (int)day2.doubleValue(), false));
    }

    public ESValue dateRange (final ESString month1,
                              final ESString month2) throws EcmaScriptException
    {
        // As with weekdayRange, a second argument of "GMT" selects a single-month check in GMT
        // instead of a month range.
        if (month2.toString().equals(GMT_ID))
            return ESBoolean.makeBoolean(dateRange(month1.toString(), true));
        else
            return ESBoolean.makeBoolean(dateRange(month1.toString(), month2.toString(), false));
    }

    public ESValue dateRange (final ESNumber day1,
                              final ESNumber day2,
                              final ESString zone) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange((int)day1.doubleValue(), (int)day2.doubleValue(), true));
    }

    public ESValue dateRange (final ESString month1,
                              final ESString month2,
                              final ESString zone) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange(month1.toString(), month2.toString(), true));
    }

    /**
     * Month-year pairs; FESI picks this overload or the day-month one below purely from the order
     * of string and number argument types.
     */
    public ESValue dateRange (final ESString month1,
                              final ESNumber year1,
                              final ESString month2,
                              final ESNumber year2) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange(month1.toString(), (int)year1.doubleValue(),
                                               month2.toString(), (int)year2.doubleValue(), false));
    }

    public ESValue dateRange (final ESNumber day1,
                              final ESString month1,
                              final ESNumber day2,
                              final ESString month2) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange((int)day1.doubleValue(), month1.toString(),
                (int)day2.doubleValue(), month2.toString(),
                false));
    }

    public ESValue dateRange (final ESString month1,
                              final ESNumber year1,
                              final ESString month2,
                              final ESNumber year2,
                              final ESString zone) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange(month1.toString(), (int)year1.doubleValue(),
                                               month2.toString(), (int)year2.doubleValue(), true));
    }

    public ESValue dateRange (final ESNumber day1,
                              final ESString month1,
                              final ESNumber day2,
                              final ESString month2,
                              final ESString zone) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange((int)day1.doubleValue(), month1.toString(),
                (int)day2.doubleValue(), month2.toString(),
                true));
    }

    public ESValue dateRange (final ESNumber day1,
                              final ESString month1,
                              final ESNumber year1,
                              final ESNumber day2,
                              final ESString month2,
                              final ESNumber year2) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange((int)day1.doubleValue(), month1.toString(), (int)year1.doubleValue(),
                                               (int)day2.doubleValue(), month2.toString(), (int)year2.doubleValue(),
                                               false));
    }

    public ESValue dateRange (final ESNumber day1,
                              final ESString month1,
                              final ESNumber year1,
                              final ESNumber day2,
                              final ESString month2,
                              final ESNumber year2,
                              final ESString zone) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(dateRange((int)day1.doubleValue(), month1.toString(), (int)year1.doubleValue(),
                                               (int)day2.doubleValue(), month2.toString(), (int)year2.doubleValue(),
                                               true));
    }

    /**
     * Single-hour check in the local zone; the overloads below add a GMT form, hour ranges, minute
     * ranges and second ranges.
     */
    public ESValue timeRange (final ESNumber hour) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(timeRange((int)hour.doubleValue(), false));
    }

    public ESValue timeRange (final ESNumber hour,
                              final ESString zone) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(timeRange((int)hour.doubleValue(), true));
    }

    public ESValue timeRange (final ESNumber hour1,
                              final ESNumber hour2) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(timeRange((int)hour1.doubleValue(), (int)hour2.doubleValue(), false));
    }

    public ESValue timeRange (final ESNumber hour1,
                              final ESNumber hour2,
                              final ESString zone) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(timeRange((int)hour1.doubleValue(), (int)hour2.doubleValue(), true));
    }

    public ESValue timeRange (final ESNumber hour1,
                              final ESNumber min1,
                              final ESNumber hour2,
                              final ESNumber min2) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(timeRange((int)hour1.doubleValue(), (int)min1.doubleValue(),
                                               (int)hour2.doubleValue(), (int)min2.doubleValue(), false));
    }

    public ESValue timeRange (final ESNumber hour1,
                              final ESNumber min1,
                              final ESNumber hour2,
                              final ESNumber min2,
                              final ESString zone) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(timeRange((int)hour1.doubleValue(), (int)min1.doubleValue(),
                                               (int)hour2.doubleValue(), (int)min2.doubleValue(), true));
    }

    public ESValue timeRange (final ESNumber hour1,
                              final ESNumber min1,
                              final ESNumber sec1,
                              final ESNumber hour2,
                              final ESNumber min2,
                              final ESNumber sec2) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(timeRange((int)hour1.doubleValue(), (int)min1.doubleValue(), (int)sec1.doubleValue(),
                                               (int)hour2.doubleValue(), (int)min2.doubleValue(), (int)sec2.doubleValue(),
                                               false));
    }

    public ESValue timeRange (final ESNumber hour1,
                              final ESNumber min1,
                              final ESNumber sec1,
                              final ESNumber hour2,
                              final ESNumber min2,
                              final ESNumber sec2,
                              final ESString zone) throws EcmaScriptException
    {
        return ESBoolean.makeBoolean(timeRange((int)hour1.doubleValue(), (int)min1.doubleValue(), (int)sec1.doubleValue(),
                                               (int)hour2.doubleValue(), (int)min2.doubleValue(), (int)sec2.doubleValue(),
                                               true));
    }

    boolean isPlainHostName (final String host)
    {
        if (host.indexOf('.') == -1)
            return true;
        else
            return false;
    }

    boolean dnsDomainIs (final String host, final String domain)
    {
        return host.endsWith(domain);
    }

    boolean localHostOrDomainIs (final String host, final String hostdom)
    {
        return (hostdom.equals(host) || (isPlainHostName(host) && hostdom.startsWith(host + "."))); //$NON-NLS-1$
    }

    /**
     * True when InetAddress can resolve the name; a literal IP address string is parsed rather
     * than looked up.
     */
    boolean isResolvable (final String host)
    {
        try
        {
            InetAddress.getByName(host);
            return true;
        }
        catch (UnknownHostException e)
        {
            return false;
        }
    }

    @SuppressWarnings("boxing")
    boolean isInNet (final String host, final String pattern, final String mask)
    {
        try
        {
            final String ip = InetAddress.getByName(host).getHostAddress();

            StringTokenizer st1 = new StringTokenizer(pattern, ".");
            StringTokenizer st2 = new StringTokenizer(mask, ".");
            StringTokenizer st3 = new StringTokenizer(ip, ".");

            for (int i = 0; i < 4; i++)
            {
                final int p = Integer.parseInt(st1.nextToken());
                final int m = Integer.parseInt(st2.nextToken());
                final int h = Integer.parseInt(st3.nextToken());

                // Rejects any host part outside 0-255, or any part whose masked bits differ from
                // the pattern's.
                if ((h > 255) || (h < 0) || (((h & m) != (p & m))))
                    return false;
            }

            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        catch (UnknownHostException e)
        {
            return false;
        }
    }

    /**
     * Returns the textual address, or null when the name cannot be resolved.
     */
    String dnsResolve (final String host)
    {
        try
        {
            return InetAddress.getByName(host).getHostAddress();
        }
        catch (UnknownHostException e)
        {
            return null;
        }
    }

    /**
     * Returns the address of the local host as resolved by InetAddress, or null when that lookup
     * fails.
     */
    String _myIpAddress ()
    {
        try
        {
            return InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e)
        {
            return null;
        }
    }

    int dnsDomainLevels (final String host)
    {
        return StringUtil.numberOfOccurrences(host, ".");
    }

    /**
     * Turns a shell-style pattern into a regular expression: dots become literal, * becomes [^ ]*
     * and ? becomes [^ ]. Example: "*.a.com" becomes [^ ]*\.a\.com. Other regex characters pass
     * through unchanged, and an invalid result makes the match return false.
     */
    static public boolean shExpMatch (String str, String shexp)
    {
        try
        {
            shexp = StringUtil.replace(shexp, ".", "\\.");
            shexp = StringUtil.replace(shexp, "*", "[^ ]*");
            shexp = StringUtil.replace(shexp, "?", "[^ ]");

            final RegularExpression regex = RegularExpression.create();
            regex.setPattern(shexp, false);
            return regex.matches(str);
        }
        catch (BadRegExException e)
        {
            return false;
        }
    }

    /**
     * Days count from Sunday as 0. A range whose start is after its end wraps through the weekend:
     * FRI (5) to MON (1) matches on SUN (0) because 0 <= 1. Without wd2 only an exact day matches,
     * and an unknown day name throws from getDay.
     */
    boolean weekdayRange (final String wd1,
                          final String wd2,
                          final boolean gmt)
    {
        Calendar cal = gmt ? Calendar.getInstance(GMT) : Calendar.getInstance();
        // zero based like getDay: SUN == 0
        int day = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int d1 = getDay(wd1);
        if (wd2 != null)
        {
            int d2 = getDay(wd2);
            if ((d1 <= day && day <= d2) || (d1 > d2 && (day >= d1 || day <= d2)))
                return true;
            else
                return false;
        }
        else
        {
            if (day == d1)
                return true;
            else
                return false;
        }
    }

    /**
     * A value above 1900 is compared with the current year; anything else is compared with the day
     * of the month.
     */
    boolean dateRange(final int day, final boolean gmt)
    {
        Calendar cal = gmt ? Calendar.getInstance(GMT) : Calendar.getInstance();

        int d = (day > 1900) ? cal.get(Calendar.YEAR) : cal.get(Calendar.DAY_OF_MONTH);

        if (d == day)
            return true;
        else
            return false;
    }

    /**
     * The first value decides whether both are years or days of the month. A day range may wrap at
     * month end: 25 to 5 matches on the 28th and on the 3rd.
     */
    @SuppressWarnings("boxing")
    boolean dateRange(final int day1, final int day2, final boolean gmt)
    {
        Calendar cal = gmt ? Calendar.getInstance(GMT) : Calendar.getInstance();

        if (day1 > 1900)
        {
            int y = cal.get(Calendar.YEAR);
            if (day1 <= y && y <= day2)
                return true;
            else
                return false;
        }
        else
        {
            int d = cal.get(Calendar.DAY_OF_MONTH);
            if ((day1 <= d && d <= day2) || (day1 > day2 && (d >= day1 || d <= day2)))
                return true;
            else
                return false;
        }
    }

    /**
     * Compares zero-based month indexes, so JAN is 0 and DEC is 11.
     */
    boolean dateRange(final String mon, final boolean gmt)
    {
        Calendar cal = gmt ? Calendar.getInstance(GMT) : Calendar.getInstance();

        int m = cal.get(Calendar.MONTH);
        if (m == getMonth(mon))
            return true;
        else
            return false;
    }

    /**
     * Covers whole months, from day 1 of month1 to day 31 of month2, which the full form limits to
     * the real end of month2.
     */
    boolean dateRange(final String month1,
                      final String month2,
                      final boolean gmt)
    {
        return dateRange(1, month1, 31, month2, gmt);
    }

    /**
     * The key month*32+day orders dates within a year, since a day never exceeds 31 (MAR 5 is
     * 2*32+5=69). When the start key is after the end key, the range crosses the new year: if
     * today's key is at or before the end key, the range began last year; otherwise it ends next
     * year. For DEC 1 to JAN 31 on MAR 10 (key 74, end key 31), the range runs from this December
     * to next January, so the result is false.
     */
    @SuppressWarnings("boxing")
    boolean dateRange(final int day1,
                      final String month1,
                      final int day2,
                      final String month2,
                      final boolean gmt)
    {
        Calendar cal = gmt ? Calendar.getInstance(GMT) : Calendar.getInstance();

        int y = cal.get(Calendar.YEAR);
        if (getMonth(month1) * 32 + day1 <= getMonth(month2) * 32 + day2)
            return dateRange(day1, month1, y, day2, month2, y, gmt);
        else if (cal.get(Calendar.MONTH) * 32 + cal.get(Calendar.DAY_OF_MONTH) <= getMonth(month2) * 32 + day2)
            return dateRange(day1, month1, y - 1, day2, month2, y, gmt);
        else
            return dateRange(day1, month1, y, day2, month2, y + 1, gmt);
    }

    boolean dateRange(final String month1,
                      final int year1,
                      final String month2,
                      final int year2,
                      final boolean gmt)
    {
        return dateRange(1, month1, year1, 31, month2, year2, gmt);
    }

    /**
     * Builds the start at 00:00:00 and the end at 23:59:59, then tests the current instant
     * strictly between them.
     */
    boolean dateRange(final int day1,
                      final String month1,
                      final int year1,
                      final int day2,
                      final String month2,
                      final int year2,
                      final boolean gmt)
    {
        Calendar cal = gmt ? Calendar.getInstance(GMT) : Calendar.getInstance();
        Calendar cal1 = gmt ? Calendar.getInstance(GMT) : Calendar.getInstance();
        Calendar cal2 = gmt ? Calendar.getInstance(GMT) : Calendar.getInstance();

        // Calendar.set leaves the milliseconds of the current instant in place. For the start,
        // lenient rollover turns day 31 of a 30-day month into the 1st of the next month; the end
        // day is limited to the last day of its month.
        cal1.set(year1, getMonth(month1), day1, 0, 0, 0);
        cal2.set(year2, getMonth(month2), 1, 23, 59, 59);
        // Example: FEB with day2 31 is limited to 28 or 29, depending on the year.
        cal2.set(Calendar.DAY_OF_MONTH, Math.min(day2, cal2.getActualMaximum(Calendar.DAY_OF_MONTH)));

        if (cal.after(cal1) && cal.before(cal2))
            return true;
        else
            return false;
    }

    /**
     * Matches the whole hour: timeRange(12) is true from 12:00:00 through 12:59:59.
     */
    boolean timeRange (final int hour, final boolean gmt)
    {
        Calendar cal = gmt ? Calendar.getInstance(GMT) : Calendar.getInstance();
        int h = cal.get(Calendar.HOUR_OF_DAY);

        if (h == hour)
            return true;
        else
            return false;
    }

    /**
     * Whole hours: the end is extended to :59:59 of hour2.
     */
    boolean timeRange (final int hour1, final int hour2, final boolean gmt)
    {
        return timeRange(hour1, 0, 0, hour2, 59, 59, gmt);
    }

    /**
     * The end is extended to :59 seconds of min2.
     */
    boolean timeRange (final int hour1, final int min1, final int hour2,
                       final int min2, final boolean gmt)
    {
        return timeRange(hour1, min1, 0, hour2, min2, 59, gmt);
    }

    /**
     * Compares seconds since midnight. A start after the end wraps past midnight: from 22:00:00 to
     * 06:00:00, t1 is 79200 and t2 is 21600, so 23:30 (t=84600) matches because it is at or after
     * t1.
     */
    @SuppressWarnings("boxing")
    boolean timeRange (final int hour1, final int min1, final int sec1,
                       final int hour2, final int min2, final int sec2,
                       final boolean gmt)
    {
        Calendar cal = gmt ? Calendar.getInstance(GMT) : Calendar.getInstance();

        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        int s = cal.get(Calendar.SECOND);
        int t = 3600 * h + 60 * m + s;
        int t1 = 3600 * hour1 + 60 * min1 + sec1;
        int t2 = 3600 * hour2 + 60 * min2 + sec2;
        if ((t1 <= t && t <= t2) || (t1 > t2 && (t >= t1 || t <= t2)))
            return true;
        else
            return false;
    }

    /**
     * Only exact upper-case three-letter names match; anything else, such as "mon", throws
     * IllegalArgumentException.
     */
    int getDay (final String day)
    {
        String[] d = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        for (int i = 0; i < d.length; i++)
            if (d[i].equals(day))
                return i;

        throw new IllegalArgumentException(day);
    }

    /**
     * Returns a zero-based index matching Calendar.MONTH; unknown or lower-case names throw
     * IllegalArgumentException.
     */
    int getMonth (final String month)
    {
        String[] m = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
                      "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        for (int i = 0; i < m.length; i++)
            if (m[i].equals(month))
                return i;

        throw new IllegalArgumentException(month);
    }

    /**
     * Command-line check: args[0] is the script URL and args[1] the URL to test. It builds the
     * same source as getProxySettings but prints the raw evaluation result without filtering out
     * non-string results.
     */
    public static void main (final String[] args) throws Exception
    {
        final ProxyConfigurationReader pcr = new ProxyConfigurationReader(args[0]);
        final StringBuffer source = new StringBuffer();
        source.append(pcr.text.toString());
        final URL url =  new URL(args[1]);
        source.append(FIND_PROXY_FOR_URL);
        source.append(toScriptString(url.toString()));
        source.append("\", \"");
        source.append(toScriptString(url.getHost()));
        source.append("\");");
        System.out.println(pcr.evaluate(source.toString()));
    }
}
