/*
 * Wraps a java.net.URL as a BaseLocation so URL resources can be opened, named, compared,
 * serialized and expressed relative to one another. Streams, readers, identifiers, equality and
 * hashing are delegated to URLUtil, while resolvePath builds new locations with the two-argument
 * URL constructor. The static helpers turn a RelativeLocation, given either as a variable
 * reference or as a file, into an absolute URL string, resolving variables against the location's
 * parent branch.
 */
package com.ellelia.net;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DependencyVisitor;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolver;
import com.ellelia.util.VariableResolverUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

public class BaseURL extends BaseLocation
{
    /**
     * Written first by writeExternal and the only version readExternal accepts.
     */
    private static final int VERSION = 1;
    /**
     * Null after the no-argument constructor until readExternal assigns it; most methods
     * dereference it without a check.
     */
    URL url;

    public BaseURL()
    {
    }

    public BaseURL(URL url)
    {
        if (url == null) {
            // Rejecting null here lets the instance methods dereference url freely.
            throw new IllegalArgumentException();
        }
        this.url = url;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.BaseLocation#getURL()
     */
    public URL getURL()
    {
        return url;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.BaseLocation#openInputStream()
     */
    public InputStream openInputStream()
        throws IOException
    {
        return URLUtil.openStream(url);
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.BaseLocation#openReader(java.lang.String)
     */
    public Reader openReader(String encoding)
        throws IOException
    {
        return URLUtil.createReader(url, encoding);
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.BaseLocation#resolvePath(java.lang.String)
     */
    public BaseLocation resolvePath(String location)
    {
        try {
            return new BaseURL(new URL(url, location));
        } catch (MalformedURLException e) {
            AppLogger.logException(e);
            // A malformed result is logged and returned as null, so callers must check for it.
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.BaseLocation#getIdentifier()
     */
    public String getIdentifier()
    {
        return URLUtil.toString(url);
    }

    protected void writeExternal(SerializationOutput out)
        throws IOException
    {
        // The order (version, superclass state, URL text) must match readExternal exactly, or the
        // stream is misread.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeUTF(url.toString(), "url");
    }

    protected void readExternal(SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        int v = in.readByteVersion();
        // With a single version both bounds reduce to accepting only 1; the switch leaves room for
        // further cases.
        if (v < VERSION || v > VERSION) {
            throw new UnsupportedVersion(v);
        }

        super.readExternal(in);
        switch (v) {
        case 1:
            url = new URL(in.readUTF("url"));
            break;

        default:
            throw new UnsupportedVersion(v);
        }
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof BaseURL) {
            // Equality and hashCode both go through URLUtil, so equal URLs hash alike.
            return URLUtil.equals(url, ((BaseURL)obj).url);
        } else {
            return false;
        }
    }

    public int hashCode()
    {
        return URLUtil.hashCode(url);
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.BaseLocation#getName()
     */
    public String getName()
    {
        // getFile keeps any query, so "/d/p.html?x=1" yields "p.html?x=1"; "/docs/a.xml" yields
        // "a.xml", while "/docs/" is returned whole because its slash is the last character.
        String name = url.getFile();
        int x = name.lastIndexOf('/');
        if (x >= 0 && x + 1 < name.length()) {
            name = name.substring(x + 1);
        }
        return name;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.BaseLocation#exists()
     */
    public boolean exists()
    {
        try {
            URLConnectionHandle handle = URLUtil.openConnection(url);
            int code = handle.getResponseCode();
            // A status of 400 or above counts as missing.
            if (code >= 400) {
                return false;
            }
            // Any other real status counts as present; a code of -1 from the handle falls through
            // to a local file check.
            if (code != -1) {
                return true;
            }
            File file = FileUtil.getFile(url);
            if (file == null) {
                // The type of resource can't be determined; assume it exists.
                return true;
            }
            return file.exists();
        } catch (IOException e) {
            // Any I/O failure while connecting or querying counts as not existing.
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.BaseLocation#getRelativePath(com.ellelia.util.BaseLocation)
     */
    public String getRelativePath(BaseLocation location)
    {
        // The result stays this URL's own text when location is null; a non-URL location, or one
        // differing in host (case-insensitive), protocol or port, yields that location's full
        // string instead.
        String ret = url.toString();
        if (location == null) {
            AppLogger.firewall("BaseLocation is null!");
        } else if (!(location instanceof BaseURL)) {
            ret = location.toString();
        } else {
            URL url2 = ((BaseURL)location).getURL();
            if (!StringUtil.equalsIgnoreCase(url.getHost(), url2.getHost())
                    || !StringUtil.equals(url.getProtocol(), url2.getProtocol())
                    || url.getPort() != url2.getPort())
            {
                ret = location.toString();
            } else {
                String s1 = url.toString();
                String s2 = url2.toString();

                // A non-positive value from commonPrefix means nothing usable is shared, so the
                // other location's full string is returned.
                int x = StringUtil.commonPrefix(s1, s2);
                if (x <= 0) {
                    ret = location.toString();
                } else {
                    String file1 = url.getFile();
                    String file2 = url2.getFile();
                    // Both URLs at the server root relate as "./".
                    if ((file1.equals("") || file1.equals("/"))
                            && (file2.equals("") || file2.equals("/"))) {
                        return "./";
                    }
                    StringBuffer result = new StringBuffer();

                    //Go up to the common directory if need be
                    int y = x;
                    while ((y = s1.indexOf('/', y + 1)) > 0) {
                        if (result.length() > 0) {
                            result.append("/");
                        }
                        result.append("..");
                    }
                    // No slash after x means both sit in the same directory, so the prefix is ".".
                    if (result.length() == 0) {
                        result.append(".");
                    }

                    //Append the rest of the URL
                    y = s2.lastIndexOf('/', x);
                    result.append(s2.substring(y));
                    ret = result.toString();
                }
            }
        }
        return ret;
    }

    public static void visitExternalDependencies(DependencyVisitor visitor)
    {
        // Superclass dependencies are reported before this class.
        BaseLocation.visitExternalDependencies(visitor);
        visitor.accept(BaseURL.class);
    }

    public static String getAbsolutePathURL(RelativeLocation rl, VariableResolver resolver) {
        String ret = null;
        BaseLocation baseLocation = null;
        // A variable reference takes precedence over a file; with neither, the method returns
        // null.
        if (rl.getVariablePathReference() != null) {
            baseLocation = attemptGetBaseLocationForVariableReference(rl.getVariablePathReference(), resolver, rl.getParentBranch());
        } else if (rl.getFile() != null) {
            baseLocation = rl.getFile();
        }
        if (baseLocation != null) {
            ret = baseLocation.toString();
            if (resolver != null) {
                try {
                    // A ParseException leaves the string unresolved rather than failing.
                    ret = VariableResolverUtil.resolve(ret, resolver, rl.getParentBranch());
                } catch (ParseException e) {
                }
            }
            // File-based locations are converted to URL form via StringUtil.toURLString before
            // returning.
            if (ret != null && baseLocation instanceof BaseFile) {
                ret = StringUtil.toURLString(ret);
            }
        }
        return ret;
    }

    private static BaseLocation attemptGetBaseLocationForVariableReference(String variableLocation, VariableResolver resolver, Branch branch) {
        BaseLocation ret = null;
        String resolvedPath;
        try {
            resolvedPath = VariableResolverUtil.resolve(variableLocation, resolver, branch);
        } catch (ParseException e) {
            // had problems resolving - use default behaviour
            resolvedPath = variableLocation;
        }
        if (URLUtil.isURL(resolvedPath)) {
            // after resolving, we got a full URL - so use it directly
            ret = BaseLocationFactory.getLocation(resolvedPath);
        } else {
            // after resolving still only a relative URL so base on file
            BaseLocation base = BranchUtil.getBaseLocation(branch);
            ret = BaseLocationFactory.getLocation(base, resolvedPath);
        }
        return ret;
    }
}
