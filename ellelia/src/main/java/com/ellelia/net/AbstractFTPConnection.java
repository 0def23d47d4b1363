/*
 * Defines the shared connection settings and text-command dispatch for an FTP client whose
 * protocol operations are left to subclasses. Host, port, credentials, an address provider and a
 * socket timeout live in protected fields for subclasses to read. An optional echo sink receives
 * listing output. sendCommand maps a short command word such as "ls" or "put" onto the matching
 * abstract operation, building local file paths from a caller-supplied prefix.
 */
package com.ellelia.net;

import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

public abstract class AbstractFTPConnection
{
    /**
     * Platform line separator appended after each listing entry sent to the echo.
     */
    protected static final String NL_ENDL = System.getProperty("line.separator");
    /**
     * Process-wide factory consulted only in the constructor; changing it later leaves existing
     * connections with the echo they were built with until setEcho is called.
     */
    public static FTPEchoFactory defaultEcho = null;
    protected String _host;
    protected int _port;
    protected String _username;
    protected String _password;
    protected FTPEcho _echo;
    protected InetAddressProvider _iaProv;
    /**
     * Kept in milliseconds, as setTimeout and getTimeout convert to and from seconds; the initial
     * value is TelnetConnection.defaultTimeout narrowed to int.
     */
    protected int soTimeout = (int)TelnetConnection.defaultTimeout;

    public AbstractFTPConnection(String host, int port, String username, String password, InetAddressProvider iaProv)
    {
        _host = host;
        _port = port;
        _username = username;
        _password = password;
        _iaProv = iaProv;
        // Without a default factory the connection starts with no echo, so "ls" output goes
        // nowhere.
        if (defaultEcho == null) {
            _echo = null;
        } else {
            _echo = defaultEcho.getFTPEcho(this);
        }
    }

    public void setEcho(FTPEcho echo)
    {
        _echo = echo;
    }

    public FTPEcho getEcho()
    {
        return _echo;
    }

    public void setUser(String user)
    {
        _username = user;
    }

    public String getUsername()
    {
        return _username;
    }

    public void setPassword(String password)
    {
        _password = password;
    }

    public String getPassword()
    {
        return _password;
    }

    public String getHost()
    {
        return _host;
    }

    public void setHost(String host)
    {
        _host = host;
    }

    public int getPort()
    {
        return _port;
    }

    public void setPort(int port)
    {
        _port = port;
    }

    public int getTimeout()
    {
        // Integer division truncates, so a stored 1500 reads back as 1 second.
        return soTimeout/1000;
    }

    public void setTimeout(int to)
    {
        // Seconds become milliseconds, e.g. 30 becomes 30000; inputs above about 2147483 overflow
        // int.
        soTimeout = to * 1000;
    }

    public abstract void connect() throws Exception;

    public abstract void disconnect() throws Exception;

    public abstract String pwd() throws Exception;

    public abstract java.util.Vector<?> list(String path) throws Exception;

    public abstract boolean mkdir(String path) throws Exception;

    public abstract boolean rmdir(String path) throws Exception;

    public abstract boolean chdir(String path) throws Exception;

    public abstract boolean put(InputStream input, String fileName) throws Exception;

    public abstract boolean get(String remotePath, String localPath) throws Exception;

    public abstract boolean rm(String path) throws Exception;

    private static final String NL_PWD = "pwd";
    private static final String NL_CD = "cd";
    private static final String NL_LS = "ls";
    private static final String NL_MKDIR = "mkdir";
    private static final String NL_RMDIR = "rmdir";
    private static final String NL_RM = "rm";
    private static final String NL_PUT = "put";
    private static final String NL_GET = "get";
    /**
     * Words sendCommand recognises; matching there uses equals, so it is case-sensitive and "LS"
     * ends in the unknown-command exception.
     */
    public static String[] supportedCommands = { NL_PWD, NL_LS, NL_CD, NL_MKDIR, NL_RMDIR, NL_RM, NL_PUT, NL_GET };

    /**
     * @param cmd the command
     * @param arg the argument
     * @param localPath the local path prefix (with / or \ directory separator)
     * @return true or false for success
     * @throws Exception if the command is unknown or another problem occurs
     */
    public boolean sendCommand(String cmd, String arg, String localPath) throws Exception
    {
        // A null command is logged and reported as false rather than thrown, unlike an
        // unrecognised command.
        if (cmd == null) {
            AppLogger.firewall("command cannot be null");
            return false;
        }
        if (NL_PWD.equals(cmd)) {
            String result = pwd();
            // pwd counts as success only when the subclass returns a non-empty directory string.
            return (result != null) && (result.length() > 0);
        }

        if (NL_CD.equals(cmd)) {
            return chdir(arg);
        }

        if (NL_LS.equals(cmd)) {
            // Each entry is written to the echo as its toString plus a line separator; without an
            // echo the listing is fetched and dropped, and the result is true whatever it held.
            Vector<?> v = list(arg);
            if (null != _echo) {
                for (Object o : v) {
                    _echo.output(o.toString() + NL_ENDL);
                }
            }
            return true;
        }

        if (NL_MKDIR.equals(cmd)) {
            return mkdir(arg);
        }

        if (NL_RMDIR.equals(cmd)) {
            return rmdir(arg);
        }

        if (NL_RM.equals(cmd)) {
            return rm(arg);
        }

        if (NL_PUT.equals(cmd)) {
            // The local file is plain concatenation, so localPath needs a trailing separator:
            // "/tmp/" with "a.txt" reads "/tmp/a.txt", but "/tmp" would read "/tmpa.txt"; the
            // remote name is arg unchanged.
            File f = new File(localPath + arg);
            if (f.canRead()) {
                InputStream in = new FileInputStream(f);
                try {
                    return put(in, arg);
                } finally {
                    // Closed in finally so the local file is released even when put throws.
                    in.close();
                }
            }
            // A missing or unreadable local file is reported by exception, not by returning false.
            throw new Exception(NetConstants.get("ftp.unable.to.upload.file") + localPath + arg);
        }

        if (NL_GET.equals(cmd)) {
            // The download is saved to localPath + arg, so the same trailing-separator rule as put
            // applies.
            return get(arg, localPath + arg);
        }
        String[] args = {cmd};
        // The command word is passed as the message parameter of the localized unknown-command
        // text.
        throw new Exception(NetConstants.get("ftp.unknown.command.compound", args));
    }

}
