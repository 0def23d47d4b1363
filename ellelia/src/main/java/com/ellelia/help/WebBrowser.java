/*
 * Opens a URL or file in a web browser chosen by a configurable type, or by platform detection
 * when the type is automatic. show(String) normalizes the URL and dispatches on the type.
 * Automatic mode picks a per-OS launcher: DDE requests and the registry http command on Windows,
 * xdg-open on Linux, and reflection on Mac. A fixed type runs that browser's stored argument
 * vector, trying DDE first when it is enabled. Argument vectors are filled at construction from
 * registry lookups or PATH searches and hold a "%1" placeholder that replaceArgs swaps for the
 * URL. The configuration is persisted through writeOn/readFrom, whose nested version bytes and
 * field order must stay in step with writeExternal/readExternal.
 */
package com.ellelia.help;

import com.ellelia.file.FileUtil;
import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativeDDE;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Argv;
import com.ellelia.util.ProcessUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.SystemUtil;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * a class that represents an HTML viewer
 */
public class WebBrowser implements HtmlViewer {

    /**
     * Serialization version
     * 1 - fields: type, explorerArgs 
     * 2 - added fields: firefoxArgs
     * 3 - added fields: chromeArgs
     */
    private static final int version = 3;

    /**
     * The three ddeexec values describe how the default http handler expects to be driven by DDE:
     * the server name, the topic, and a command template that may contain %1.
     */
    private static final String DDE_ID_KEY =
        "HKEY_CLASSES_ROOT\\http\\shell\\open\\ddeexec\\Application";

    private static final String DDE_TOPIC_KEY =
        "HKEY_CLASSES_ROOT\\http\\shell\\open\\ddeexec\\Topic";

    private static final String DDE_ARGS_KEY =
        "HKEY_CLASSES_ROOT\\http\\shell\\open\\ddeexec";

    private static final String DDE_OPEN_URL_TOPIC = "WWW_OpenURL";

    private static final String NSSHELL_APP = "NSShell";

    private static final String IEXPLORE_APP = "IExplore";

    private static final String OPERA_APP = "Opera";
    
    private static final String FIREFOX_APP = "Firefox";
    
    private static final String CHROME_APP = "Chrome";
    
    private static final String MAC_CHROME_PATH = "/Applications/Google Chrome.app";
    
    private static final String LINUX_CHROME_COMMAND = "google-chrome";
    
    private static final String LINUX_CHROMIUM_COMMAND = "chromium";

    private static final String LINUX_CHROMIUM_BROWSER_COMMAND = "chromium-browser";

    private static final String HTTP_COMMAND_KEY = "HKEY_CLASSES_ROOT\\http\\shell\\open\\command";

    private static final String REMOTE_FLAG = "-remote";

    /**
     * Matched against exception messages so the class-name prefix can be stripped before a message
     * is shown.
     */
    private static final String IO_EXCEPTION_PREFIX = "java.io.IOException";
    
    private static final String MRJ_OPEN_URL_METHOD = "openURL";

    private static final String MRJ_FILE_UTILS_CLASS = "com.apple.mrj.MRJFileUtils";
    
    private static final String IE_PATH_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\IEXPLORE.exe";

    private static final String IE_VERSION_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Internet Explorer";

    private static final String FIREFOX_PATH_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\firefox.exe";

    private static final String FIREFOX_VERSION_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Mozilla\\Mozilla Firefox";
    
    private static final String CHROME_PATH_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\chrome.exe";
    
    private static final String OS_NAME_PROPERTY = "os.name";

    private static final String WINDOWS_NAME = "Windows";
    
    private static final String OS_ARCH_PROPERTY = "os.arch";

    private static final String ARCH_X86 = "x86";

    private static final String VERSION_VALUE_NAME = "Version";

    private static final String MAIN_SUBKEY = "Main";

    private static final String MOZILLA_FIREFOX_PREFIX = "Mozilla Firefox ";

    private static final String BACKSLASH = "\\";

    private static final String VERSION_FLAG = "-version";
    
    private static final String XDG_OPEN = "xdg-open";
    
    private static final String WHICH_COMMAND = "which";

    // 0 means try to determine automatically
    // 2 = IE
    // 3 = other
    public static final int BROWSER_AUTOMATIC = 0;

    public static final int BROWSER_EXPLORER = 2;

    public static final int BROWSER_OTHER = 3;
    
    public static final int BROWSER_FIREFOX = 4;

    public static final int BROWSER_CHROME = 5;
    
    /**
     * Holds one of the BROWSER_ constants; show treats any other value as no browser configured,
     * and getArgs/setArgs throw for it.
     */
    protected int type;

    /**
     * When true, failures are reported only through the return value and logging, with no
     * user-facing messages; it is not serialized.
     */
    protected boolean silent = false;

    /**
     * Each Argv is a program path followed by arguments; an element containing %1 marks where the
     * URL goes, otherwise the URL is appended.
     */
    protected Argv explorerArgs = new Argv();

    protected Argv firefoxArgs = new Argv();

    protected Argv chromeArgs = new Argv();

    protected Argv otherArgs = new Argv();

    /**
     * Only consulted for the Explorer, Firefox and Chrome types; setDefaults clears it off
     * Windows.
     */
    protected boolean useDDE = true;

    /**
     * Outer version byte recorded by readFrom before readExternal runs; a freshly constructed
     * instance leaves it at 0.
     */
    private byte serializedVersion;

    public WebBrowser() {
        // Default construction probes the registry and PATH, so on Linux it may start which
        // processes.
        setDefaults();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WebBrowser))
            return false;

        WebBrowser other = (WebBrowser) obj;
        // silent is compared here although it is not serialized, so a restored copy equals its
        // source only if silent matches.
        if (type == other.type && silent == other.silent
                && useDDE == other.useDDE && explorerArgs.equals(other.explorerArgs)
                && chromeArgs.equals(other.chromeArgs) && firefoxArgs.equals(other.firefoxArgs)
                && otherArgs.equals(other.otherArgs)) {

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses only the three browser-specific argument vectors; objects equal under equals have
        // equal vectors and therefore equal hashes.
        return explorerArgs.hashCode() ^ chromeArgs.hashCode() ^ firefoxArgs.hashCode();
    }

    public void setType(int t) {
        type = t;
    }

    public int getType() {
        return type;
    }
    
    /**
     * Find the %1 construct if any from cmd and replace it with arg, if found. Else just append 
     * arg to cmd.
     * 
     * @param cmd
     * @param arg
     * @return a command with %1 replaced by arg or arg appended at the end
     */
    static String replaceArgs(String cmd, String arg) {
        int i = cmd.indexOf("%1");

        if (i < 0) { // not found
            return cmd + " " + arg;
        }

        return cmd.substring(0, i) + arg + cmd.substring(i + 2);
    }

    // return false if should try other forms of arg
    boolean tryBrowse(String id, String topic, String cmd, String url) {
        // A missing registry value leaves one of these null, which means DDE is not configured for
        // this route.
        if (id == null || topic == null || cmd == null)
            return false;

        cmd = replaceArgs(cmd, url);

        try {
            // A false result and a native failure both mean the server did not accept the request,
            // so the caller moves on to its next option.
            if (!NativeDDE.issueCommand(id, topic, cmd)) {
                return false;
            }
        } catch (NativeCodeException e) {
            Logger.getLogger().warnTrace(e);
            return false;
        }

        return true;
    }

    /**
     * 
     * @throws InstantiationException 
     * @throws InvocationTargetException 
     * @throws IllegalArgumentException 
     * @throws IllegalAccessException 
     * @throws SecurityException 
     * @throws NoSuchMethodException 
     * @throws ClassNotFoundException 
     */
    boolean autoBrowse(String url) throws ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InstantiationException {
    	
    	// The first matching platform test wins; an unrecognized platform reports failure without
    	// showing a message.
    	if (SystemUtil.usingWindows()) {
	    	return autoBrowseWindows(url);
    	} else if (SystemUtil.usingLinux()) {
    		return autoBrowseLinux(url);
    	} else if (SystemUtil.usingMac()) {
    		return autoBrowseMac(url);
    	} else {
    		return false;
    	}
    }

    /**
     * Launch a browser on the system. Here are the order we try to launch the
     * browser
     * <ul>
     * <li>Try to use DDE if available
     * <li>Tries to launch NSShell
     * <li>Tries to launch internet explorer
     * <li>Tries to launch Firefox
     * <li>Tries to launch Chrome
     * <li>Tries to launch Opera
     * <li>Try to execute http open command in registry
     * </ul>
     * 
     */
    boolean autoBrowseWindows(String url) {

        try {
            // The registry's own DDE settings come first because they describe whichever browser
            // is currently the http handler.
            String id = NativeRegistry.getRegistryKey(DDE_ID_KEY);
            String topic = NativeRegistry.getRegistryKey(DDE_TOPIC_KEY);
            String args = NativeRegistry.getRegistryKey(DDE_ARGS_KEY);

            if (tryBrowse(id, topic, args, url))
                return true;

            // now, try to issue the dde for NSShell
            if (tryBrowse(NSSHELL_APP, DDE_OPEN_URL_TOPIC, "%1", url))
                return true;

            // then, IExplore
            if (tryBrowse(IEXPLORE_APP, DDE_OPEN_URL_TOPIC, "\"%1\",,-1,0,,,,", url))
                return true;

            // then, Firefox
            if (tryBrowse(FIREFOX_APP, DDE_OPEN_URL_TOPIC, "\"%1\",,0,0,,,,", url))
                return true;

            // then, Chrome
            if (tryBrowse(CHROME_APP, DDE_OPEN_URL_TOPIC, "\"%1\",,0,0,,,,", url))
                return true;

            // last, Opera
            if (tryBrowse(OPERA_APP, DDE_OPEN_URL_TOPIC, "\"%1\"", url))
                return true;

            // if dde is not working, then try to read command key and execute that

            String cmd = NativeRegistry.getRegistryKey(HTTP_COMMAND_KEY);

            // No DDE server answered and there is no command to run, so there is no browser to
            // launch.
            if (cmd == null) {
                if (!silent) {
                    AppLogger.showMessage(HelpConstants.get("no.browser.configured"), 0);
                }
                return false;
            }

            // Registry commands usually quote %1, so the URL lands inside those quotes; with no %1
            // it is appended after a space.
            cmd = replaceArgs(cmd, url);

            try {
                Runtime.getRuntime().exec(cmd);
            } catch (IOException e) {
                if (!silent) {
                    // failed, remove some of the prefix
                    String message = e.getMessage();
                    if (message != null && message.startsWith(IO_EXCEPTION_PREFIX)) {
                        // The prefix is 19 characters, so cutting at 20 also drops the character
                        // after it, normally the separating colon.
                        message = message.substring(20);
                    }

                    AppLogger.showMessage(HelpConstants.get("unable.to.launch.browser") + (message == null ? "" : "\n" + message), 0);
                }
                return false;
            }

        } catch (NativeCodeException e) {
            Logger.getLogger().warnTrace(e);
            return false;
        }

        // Reached only when exec started the registry command; the outcome of the launched process
        // is not checked.
        return true;
    }

    
    /**
     * Run Mac OS X web browser. 
     * Use Java reflection to call com.apple.mrj.MRJFileUtils.openURL(url).
     */
    private boolean autoBrowseMac(String url) throws ClassNotFoundException, NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, InstantiationException {
    	// Each reflection step throws if the class or method is absent; autoBrowse passes those
    	// exceptions out, and show(String) turns them into a false result.
    	Class<?> mrjFileUtilsClass = Class.forName(MRJ_FILE_UTILS_CLASS);
    	Method openURL = mrjFileUtilsClass.getDeclaredMethod(MRJ_OPEN_URL_METHOD, new Class[] { String.class });
    	// A new instance is created to invoke on, so the class must have an accessible no-argument
    	// constructor.
    	openURL.invoke(mrjFileUtilsClass.newInstance(), url);
    	return true;
    }
    
    /**
     * Run Linux web browser using the xdg-open script.
     */
    private boolean autoBrowseLinux(String url) {
    	// Returns true once execProcess returns, whatever xdg-open then does with the URL.
    	ProcessUtil.execProcess( new String[]{ XDG_OPEN, url } );
    	return true;
    }

    // return false if should try other forms of arg
    boolean show(Argv argv, boolean useDDE, String id, String topic, String cmd, String url) {

            // DDE is tried first only when it is enabled and an application name is given; a DDE
            // failure falls through to launching the argument vector.
            if (useDDE && id != null) {
                cmd = replaceArgs(cmd, url);
                
                try {

                    if (NativeDDE.issueCommand(id, topic, cmd)) {
                        return true;
                    }
                    
                } catch (NativeCodeException e) {
                    Logger.getLogger().warnTrace(e);
                }
            }

        // An empty vector means no executable path was found or configured for this browser.
        if (argv.size() == 0) {
            if (!silent) {
                AppLogger.showMessage(HelpConstants.get("no.browser.configured"), 0);
            }
            return false;
        }

        try {

            // Works on a copy so the stored vector keeps its %1 placeholder for later calls.
            argv = argv.getCopy();

            Enumeration<String> e = argv.elements();
            int idx = 0;
            boolean done = false;
            while (e.hasMoreElements()) {
                String s = e.nextElement();
                // Only the first element containing %1 is rewritten; any later ones are left as
                // they are.
                if (s.indexOf("%1") >= 0) {
                    argv.setElementAt(replaceArgs(s, url), idx);
                    done = true;
                    break;
                }
                idx++;
            }

            if (!done) { // not found. Just append arg at the end
                argv.addElement(url);
            }

            Process p = argv.exec();

            // With a -remote command the program is asked to hand the URL to a running instance;
            // any line on stderr is treated as that request failing.
            if (argv.size() > 1 && argv.elementAt(1).equals(REMOTE_FLAG)) {
                BufferedReader breader = new BufferedReader(new InputStreamReader(
                        p.getErrorStream()));

                // readLine blocks until the process writes a line or closes its error stream.
                String msg = breader.readLine();

                if (msg != null) { // remote call reported an error, launch without -remote
                    Argv newArg = new Argv();
                    // The retry keeps only the executable and the URL, dropping -remote and any
                    // other arguments.
                    newArg.addArg(argv.elementAt(0));
                    newArg.addArg(url);
                    newArg.exec();
                    return true; // already
                }
            }

        } catch (IOException e) {
            if (!silent) {
                // failed, remove some of the prefix
                String message = e.getMessage();
                if (message != null && message.startsWith(IO_EXCEPTION_PREFIX)) {
                    message = message.substring(20);
                }

                AppLogger.showMessage(HelpConstants.get("unable.to.launch.browser") + (message == null ? "" : "\n" + message), 0);
            }
            return false;
        }

        return true;
    }

    public boolean show(File file) {
        // The file is turned into a URL string and then takes the same path as any other URL.
        return show(FileUtil.toURLString(file));
    }

    public boolean show(String url) {
    	
        try {
            // Mac skips the type switch and the URL rewriting entirely and always uses the
            // reflective launcher.
            if (SystemUtil.usingMac()) {
            	return autoBrowseMac(url);
            }
            
        	// Spaces are escaped first; for example "file:/a b.html" becomes "file:/a%20b.html"
        	// before the ASCII and fix-up passes.
        	url = url.replaceAll(" ", "%20");
        	url = URLUtil.toAsciiUrl(url);
            url = URLUtil.fixURL(url);

            switch (type) {
            // Automatic mode ignores useDDE and the stored argument vectors.
            case BROWSER_AUTOMATIC: // auto
                    return autoBrowse(url);

            case BROWSER_EXPLORER:
                return show(explorerArgs, useDDE, IEXPLORE_APP, DDE_OPEN_URL_TOPIC, "\"%1\",,-1,0,,,,", url);

                case BROWSER_FIREFOX:
                    return show(firefoxArgs, useDDE, FIREFOX_APP, DDE_OPEN_URL_TOPIC, "\"%1\",,0,0,,,,", url);

                case BROWSER_CHROME:
                    return show(chromeArgs, useDDE, CHROME_APP, DDE_OPEN_URL_TOPIC, "\"%1\",,0,0,,,,", url);

            case BROWSER_OTHER:
                    // The other type never uses DDE because it has no known server name.
                    return show(otherArgs, false, null, null, null, url); // do not use DDE
            default:
                if (!silent) {
                    AppLogger.showMessage(HelpConstants.get("no.browser.configured"), 0);
                }
                return false;
            }

        } catch (Exception ex) {
        	// Any exception, including reflection failures from the Mac path, is logged at debug
        	// level, and no message is shown even when silent is false.
        	Logger.getLogger().debug(ex);
            return false;
        }
    }

    public void setSilent(boolean b) {
        silent = b;
    }

    public Argv getArgs() {
        // Throws UnreachableCodeException while type is automatic or unrecognized.
        return getArgs(type);
    }

    public Argv getArgs(int type) {
        switch (type) {
        case BROWSER_AUTOMATIC:
            // Automatic mode has no argument vector of its own.
            throw new UnreachableCodeException();

        case BROWSER_CHROME:
            return chromeArgs;
        case BROWSER_EXPLORER:
            return explorerArgs;

        case BROWSER_FIREFOX:
            return firefoxArgs;
            case BROWSER_OTHER:
            return otherArgs;
        }

        throw new UnreachableCodeException();
    }

    /**
     * The vector is stored by reference, not copied, so later changes the caller makes to it
     * affect this browser.
     */
    public void setArgs(int type, Argv argv) {
        switch (type) {
        case BROWSER_AUTOMATIC:
            throw new UnreachableCodeException();

        case BROWSER_CHROME:
            chromeArgs = argv;
            return;
            case BROWSER_EXPLORER:
            explorerArgs = argv;
            return;

            case BROWSER_FIREFOX:
                firefoxArgs = argv;
                return;

                case BROWSER_OTHER:
            otherArgs = argv;
            return;
        }

        throw new UnreachableCodeException();
    }

    /**
     * Registry failures are swallowed, so callers get null both for a missing key and for a native
     * error.
     */
    public static String getIEPath() {
        String result = null;
        try {
            result = NativeRegistry.getRegistryKey(IE_PATH_KEY);
        } catch (NativeCodeException e) {
        }
        return result;
    }

    public static String getIEVersion() {
        String result = null;
        try {
            // Reads the named Version value rather than the key's default value.
            result = NativeRegistry.getRegistryKey(IE_VERSION_KEY, VERSION_VALUE_NAME);
        } catch (NativeCodeException e) {
        }
        return result;
    }
    
    public static String getFirefoxPath() {
        String result = null;
        
        try {
            // Firefox is located through the registry only on Windows; other platforms get null.
            if (System.getProperty(OS_NAME_PROPERTY).indexOf(WINDOWS_NAME) > -1) {
                result = NativeRegistry.getRegistryKey(FIREFOX_PATH_KEY);
            }
        } catch (NativeCodeException e) {
        }

        return result;
    }
    

    public static String getFirefoxVersion(String executablePath) {
        String result = null;
        String response = null;
        InputStream input = null;
        Process process = null;

        boolean isWindows = System.getProperty(OS_NAME_PROPERTY).indexOf(WINDOWS_NAME) > -1;
        // Only 32-bit Windows reads the version from the registry; 64-bit Windows and other
        // systems run the executable instead.
        boolean is32bit = ARCH_X86.equals(System.getProperty(OS_ARCH_PROPERTY));
        try {

            if (isWindows && is32bit) {
                // Each subkey name under this key is taken as a version string; the one whose
                // Main\PathToExe matches the given executable is returned.
                Object[] subKeys = NativeRegistry.enumerateSubKeys(FIREFOX_VERSION_KEY);
                if (subKeys != null && executablePath != null) {
                    for (int i = 0; i < subKeys.length; i++) {
                        String regKey = FIREFOX_VERSION_KEY + BACKSLASH + (String) subKeys[i] + BACKSLASH
                                + MAIN_SUBKEY;
                        String path = NativeRegistry.getRegistryKey(regKey, "PathToExe");
                        if (path != null) {
                            File execFile = new File(path);
                            // Canonical paths are compared without case so different spellings of
                            // the same Windows path still match.
                            if (StringUtil.equalsIgnoreCase(execFile.getCanonicalPath(), new File(executablePath).getCanonicalPath())) {
                                
                                return (String) subKeys[i];
                            }
                        }
                    }
                }

            } else {
                ProcessBuilder pb = new ProcessBuilder(executablePath, VERSION_FLAG);
                // Output and error streams are merged so the version line is captured wherever the
                // program prints it.
                pb.redirectErrorStream(true);
                process = pb.start();
                input = process.getInputStream();
                StringBuffer sb = new StringBuffer();
                int c;
                while ((c = input.read()) != -1) {
                    // Each byte is cast straight to a char, so only single-byte text comes through
                    // intact.
                    sb.append((char)c);
                }
                
                response = sb.toString();
                int start = response.indexOf(MOZILLA_FIREFOX_PREFIX);
                // Takes the first whitespace-separated token after the prefix. Example: "Mozilla
                // Firefox 3.6.3, ..." gives the token "3.6.3,", which is cut at the comma to
                // "3.6.3". If the prefix is absent, the tokenizer is empty and result stays null.
                StringTokenizer st = new StringTokenizer(start < 0 ? "" : response.substring(start + MOZILLA_FIREFOX_PREFIX.length()));
                if (st.hasMoreTokens()) {
                    String versionToken = st.nextToken();
                    int i = versionToken.indexOf(',');
                  return i == -1 ? versionToken : versionToken.substring(0, i);
                }

            }
        } catch (NativeCodeException e) {
            Logger.getLogger().warnTrace(e);
        } catch (IOException ioe) {
            Logger.getLogger().warnTrace(ioe);
        } finally {
            // The raw response is logged on non-Windows systems, where the subprocess route may
            // have been taken.
            if (!isWindows) {
                Logger.getLogger().debug("Firefox version response: " + response);        
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ioe) {
                    Logger.getLogger().warnTrace(ioe);
                }
            }
            // Runs whether or not a process was started; process may still be null here.
            ProcessUtil.closeStreams(process);
        }

        return result;
    }
    
    public static String getChromePath() {
        String result = null;
        
        try {
            // Windows uses the App Paths registry entry; Linux searches PATH for three command
            // names in order; Mac only checks the standard application bundle location.
            if (SystemUtil.usingWindows()) {
                result = NativeRegistry.getRegistryKey(CHROME_PATH_KEY);
            } else if (SystemUtil.usingLinux()){
                // see if "google-chrome" exists in the PATH
                result = whichCommand(LINUX_CHROME_COMMAND);
                // otherwise look for chromium
                if (result == null) {
                    result = whichCommand(LINUX_CHROMIUM_COMMAND);
                    if (result == null) {
                        result = whichCommand(LINUX_CHROMIUM_BROWSER_COMMAND);
                    }
                }
        } else if (SystemUtil.usingMac()) {
                result = new File(MAC_CHROME_PATH).exists() ? MAC_CHROME_PATH : null;
            }
        } catch (NativeCodeException e) {
        }
        return result;
    }
    
    public static String whichCommand(String cmd) {
            Process process = null;
            try {
                ProcessBuilder pb = new ProcessBuilder(WHICH_COMMAND, cmd);
                // Error output is kept separate so a "not found" message is not mistaken for a
                // path.
                pb.redirectErrorStream(false);
                process = pb.start();

                String info = FileUtil.getContents(process.getInputStream());
                // Empty output, as when the command is not on PATH, gives null; otherwise the
                // trimmed output is returned as the path.
                if (StringUtil.hasContent(info)) {
                    return info.trim();
                } 
            } catch (IOException e) {
            } finally {
                ProcessUtil.closeStreams(process);
            }
            return null;
    }

    protected void setDefaults() {
        // Construction always starts in automatic mode, even when browser paths are found.
        type = BROWSER_AUTOMATIC;

        if (!SystemUtil.usingWindows()) {
            // DDE is a Windows mechanism, so it is switched off on every other platform.
            useDDE = false;
        } 
        
        String path = null;
        
        // get registry information for Explorer
        
        path = getIEPath();
        if (path != null) {
            // Each browser that is found gets the vector [path, "%1"], so show passes the URL as
            // the second argument.
            explorerArgs.addArg(path);
            explorerArgs.addArg("%1");
        }
        
        // get registry information for Firefox
        
        path = getFirefoxPath();
        if (path != null) {
            firefoxArgs.addArg(path);
            firefoxArgs.addArg("%1");
        }
        
        // set the chrome path
        
        path = getChromePath();
        if (path != null) {
            chromeArgs.addArg(path);
            chromeArgs.addArg("%1");
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // This inner version byte follows the outer one written by writeOn; readExternal expects
        // it only when the outer version is 3.
        out.writeByteVersion(version);
        
        // added in version 3
        chromeArgs.writeOn(out);

        // added in version 2
        firefoxArgs.writeOn(out);
        
        // present in version 1
        out.writeInt(type, "type");
        // The fixed trailing section is type, Explorer, Firefox again, other and useDDE;
        // readExternal reads it in this same order.
        explorerArgs.writeOn(out);
        firefoxArgs.writeOn(out);
        otherArgs.writeOn(out);

        // The third argument matches the default that readExternal passes when reading useDDE.
        out.writeBoolean(useDDE, "useDDE", true); // default is true
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        byte version = -1;
        // Streams written at version 3 carry a second version byte from writeExternal; older
        // streams do not, so the outer version is reused.
        if (serializedVersion == 3) {
            version = in.readByteVersion();
        } else {
            version = serializedVersion;
        }
        // Cases fall through on purpose: version 3 reads Chrome then Firefox, version 2 reads only
        // Firefox, and version 1 reads neither.
        switch (version) {
        case 3:
            chromeArgs = Argv.readFrom(in);

        case 2:
            firefoxArgs = Argv.readFrom(in);

        case 1:
            break;

        default:
            throw new IOException(HelpConstants.get("unsupported.webbrowser.version"));
        }

        type = in.readInt("type");
        explorerArgs = Argv.readFrom(in);
        // Consumes the second Firefox vector in the trailing section and discards it, keeping the
        // stream aligned for otherArgs and useDDE.
        Argv.readFrom(in);
        otherArgs = Argv.readFrom(in);
        useDDE = in.readBoolean("useDDE", true);
    }

    public final void writeOn(SerializationOutput out) throws IOException {
        // Writes the outer version and the class name before the fields so readFrom can choose the
        // class and the field layout.
        out.startClass(this);
        out.writeByteVersion(version);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    public static WebBrowser readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        WebBrowser browser = null;
        in.startClass();
        byte version = in.readByteVersion();
        switch (version) {
        case 1:
        case 2:
        case 3:
            // Only version 3 streams contain a class name, so subclasses are restored as
            // themselves; older streams always yield a plain WebBrowser.
            if (version >= 3) {
                String className = in.readClassName();
                try {
                    // newInstance runs the no-argument constructor, so setDefaults runs before
                    // readExternal overwrites the stored fields; fields absent from older versions
                    // keep those defaults.
                    browser = (WebBrowser) Class.forName(className).newInstance();
                } catch (InstantiationException e) {
                    throw new WrappedIOException(e);
                } catch (IllegalAccessException e) {
                    throw new WrappedIOException(e);
                }
            } else {
                browser = new WebBrowser();
            }
            // Must be set before readExternal, which uses it to decide whether to read the inner
            // version byte.
            browser.serializedVersion = version;
            browser.readExternal(in);
            break;

        default:
            throw new UnsupportedVersion(version);
        }
        in.endClass();
        return browser;
    }

    public void setUseDDE(boolean b) {
        // Takes effect only for browser types that pass a DDE server name to show.
        useDDE = b;
    }

    public boolean getUseDDE() {
        return useDDE;
    }
}
