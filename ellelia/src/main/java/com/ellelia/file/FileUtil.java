/*
 * Static helpers for files, paths, streams and the serialization format built on
 * SerializationInput and SerializationOutput. Paths are resolved against a base file found by
 * walking up a Branch hierarchy, and are stored either relative to that base's directory or as
 * canonical paths. Whole files and streams are read into memory, and createReader detects their
 * encoding before decoding them; copy, delete, backup and restore work on single files or whole
 * directory trees. readObject and writeObject exchange a header of a version byte and a class
 * name, then call reflective readFrom and writeOn methods, and each paired read and write helper
 * must be called in the same order with the same names. The usingWindows flag, set once at class
 * load from the OS name, is the only shared state and decides how separators, case and file: URLs
 * are handled.
 */
package com.ellelia.file;

import com.ellelia.util.AppLogger;
import com.ellelia.util.BOMReader;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.EncodedReader;
import com.ellelia.util.ReflectionUtil;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.VariableResolverUtil;

import java.awt.Color;
import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.xml.sax.InputSource;

public class FileUtil {
    /**
     * Charset name passed to the java.io writer and reader constructors by the UTF-8 helpers.
     */
    final static private String NL_UTF8 = "UTF8";
    final static private String NL_DOUBLE_DOT = "..";
    final static private String NL_DOT = ".";
    final static private String NL_WIN = "Win";
    final static private String NL_OSNAME = "os.name";
    final static private String NL_JAVA_CLASS_PATH = "java.class.path";
    /**
     * Suffix appended to a file name to form its default backup name in backup, makeBackup and
     * both restore methods, so notes.txt is copied to notes.txt.bak.
     */
    final static private String NL_BAK = ".bak"; //$NON-NLS-1$

    /**
     * Format version that writeObject writes right after startClass and the only one readObject
     * accepts; any other value read makes readObject throw UnsupportedVersion.
     */
    final static private int version = 1;

    /**
     * Names of the methods looked up by reflection: writeOn(SerializationOutput) is invoked on the
     * object, while readFrom, in either its (SerializationInput, Branch) or (SerializationInput)
     * form, is invoked with no target and so must be static.
     */
    protected final static String NL_WRITE_ON = "writeOn";
    protected final static String NL_READ_FROM = "readFrom";

    /**
     * Scheme prefix without slashes; getFile compares it case-sensitively, while stripFilePrefix
     * lowercases the input before comparing.
     */
    final private static String NL_FILE_NO_SLASHES = "file:";
    final private static String NL_HTTP = "http:";
    final private static String NL_HTTPS = "https:";
    /**
     * Markers that make toOSConformingPath leave a string untouched; any string containing a
     * double slash, with or without a colon before it, is treated as URL-like.
     */
    final private static String NL_CSS = "://";
    final private static String NL_SS = "//";
    /**
     * System property checked by getContentsWithTimeout to decide whether to read on the calling
     * thread.
     */
    final private static String NL_SUN_NET_CLIENT2 = "sun.net.client.defaultReadTimeout";
    /**
     * The first class name is rewritten to the second by mapFileAdaptorClassName before readObject
     * loads it, and the second is the class readFileAdaptor calls into reflectively.
     */
    final private static String NL_COM_PARASOFT_FILE_FILEADAPTOR = "com.ellelia.file.FileAdaptor";
    final private static String NL_WEBTOOL_FILE_FILEADAPTOR = "webtool.file.FileAdaptor";
    final private static String NL_UNSUPPORTED_ENCODING = "threw an unsupported encoding exception:";

    /**
     * Same value String.indexOf returns when nothing is found; in getRelativePath it marks that
     * the two paths share no leading directory.
     */
    final private static int NOT_FOUND = -1;

    /**
     * Set once by the static initializer and read by each platform-dependent helper here:
     * separator tests, prefix matching in findClass, case of extensions, and the handling of file:
     * URLs in getFile.
     */
    protected static boolean usingWindows = false;

    static {
        // Takes the first three characters of os.name, so any name beginning with Win in any case
        // counts as Windows.
        String startsWith = System.getProperty(NL_OSNAME).substring(0, NL_WIN.length());

        if (startsWith.equalsIgnoreCase(NL_WIN)) {
            usingWindows = true;
        } else {
            usingWindows = false;
        }
    }

    /**
     * Never throws: when canonical resolution fails with an IOException, the absolute path is
     * returned instead, which still holds any dot segments and symbolic links.
     */
    public static String attemptCanonicalPath(File file)
    {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * File counterpart of attemptCanonicalPath with the same absolute-path fallback, so the result
     * is never null for a non-null argument.
     */
    public static File attemptCanonicalFile(File file)
    {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    /**
     * Two nulls are equal and one null is unequal; otherwise canonical paths are compared, so
     * a/../b and the absolute form of b match. An IOException during resolution is logged and
     * treated as unequal.
     */
    public static boolean equals(File first, File second)
    {
        if (first == null && second == null)
        {
            return true;
        }
        if (first == null || second == null)
        {
            return false;
        }

        try {
            return first.getCanonicalPath().equals(second.getCanonicalPath());
        } catch (IOException e) {
            AppLogger.logException(e);
        }

        return false;
    }

    public static boolean usingWindows() {
        return usingWindows;
    }

    /**
     * Probes each java.class.path entry for the class's package path plus .class; com.x.Y becomes
     * com/x/Y.class under each entry. A jar entry gives a path inside the archive's name that does
     * not exist as a file, so only directory entries can match, and null is returned when none
     * does.
     */
    public static File findClassFile(Class theClass) {
        String cp = System.getProperty(NL_JAVA_CLASS_PATH);
        StringTokenizer tokenizer = new StringTokenizer(cp, File.pathSeparator);
        String s = theClass.getName().replace('.', File.separatorChar) + ".class";
        File f;
        while (tokenizer.hasMoreTokens()) {
            String path = tokenizer.nextToken();
            f = new File(path, s);
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Similar to findClassFile() but doesn't rely on java.class.path system property.
     */
    public static File findClassFile2(Class theClass) {
        // Class.getResource resolves a name without a leading slash against the class's own
        // package, so the simple name finds the class file beside the class; the URL path is then
        // decoded so that escapes such as %20 become spaces.
        String className = getSimpleClassName(theClass) + ".class";
        URL url = theClass.getResource(className);
        File file = new File(URLDecoder.decode(url.getFile()));
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Inverse of findClassFile: finds a classpath entry whose canonical path is a prefix of the
     * file's canonical path and turns the remainder into a class name. For entry /build/classes
     * and file /build/classes/com/x/Y.class the remainder /com/x/Y.class loses its leading
     * separator and extension and becomes com.x.Y. Class.forName loads and initialises it through
     * the loader of this class.
     */
    public static Class findClass(File file) {
        try {
            String filepath = file.getCanonicalPath();
            String cp = System.getProperty(NL_JAVA_CLASS_PATH);
            StringTokenizer tokenizer = new StringTokenizer(cp, File.pathSeparator);
            while (tokenizer.hasMoreTokens()) {
                try {
                    String path = tokenizer.nextToken();
                    File f = new File(path);
                    String cpath = f.getCanonicalPath();
                    String n = null;
                    // Windows paths compare without regard to case, so the prefix test ignores
                    // case there.
                    if (usingWindows) {
                        if (StringUtil.startsWithIgnoreCase(filepath, cpath)) {
                            n = filepath.substring(cpath.length());
                        }
                    } else if (filepath.startsWith(cpath)) {
                        n = filepath.substring(cpath.length());
                    }
                    if (n != null) {
                        // Only one leading separator is removed, the one between the entry path
                        // and the package tree.
                        if (n.startsWith("/") || n.startsWith("\\")) {
                            n = n.substring(1);
                        }
                        // Drops everything from the last dot on, normally the .class extension; a
                        // remainder without a dot is used as is.
                        int x = n.lastIndexOf('.');
                        if (x >= 0) {
                            n = n.substring(0, x);
                        }
                        n = n.replace('/', '.');
                        n = n.replace('\\', '.');
                        try {
                            return Class.forName(n);
                        } catch (NoClassDefFoundError e) {
                            // A class that is found but cannot be linked is logged, and the next
                            // classpath entry is tried.
                            AppLogger.logException(e);
                        } catch (ClassNotFoundException e) {
                            // not loadable from this classpath entry; try the next one
                        }
                    }
                } catch (IOException e) {
                    // A classpath entry that cannot be canonicalised is logged and skipped; the
                    // outer catch covers only the file argument itself.
                    AppLogger.logException(e);
                }
            }
        } catch (IOException e) {
            AppLogger.logException(e);
        }
        return null;
    }

    /**
     * A non-empty BLDROOT system property wins. Otherwise the path climbs four levels from this
     * class file: com/ellelia/file/FileUtil.class, then file, parasoft and com, ending at the
     * classpath root that holds the package tree. Null is returned if the class file is not found
     * or the path runs out of parents.
     */
    public static File findBLDROOT() {
        String bldroot = System.getProperty("BLDROOT");
        if (bldroot != null && bldroot.length() > 0) {
            return new File(bldroot);
        }
        File file = findClassFile(FileUtil.class);
        if (file == null) {
            // Used when no directory on java.class.path holds the class file.
            file = findClassFile2(FileUtil.class);
        }
        // climb four levels up from the class file
        for (int i = 0; i < 4; i++) {
            if (file == null) {
                return null;
            }
            file = file.getParentFile();
        }
        return file;
    }

    /**
     * Reads through FileReader, which uses the platform default charset. The system id is set to
     * the file's URL so that a SAX parser can resolve relative references, such as external
     * entities, against the file's location.
     */
    public static InputSource createInputSource(File file)
        throws FileNotFoundException {
        InputSource result = new InputSource(new FileReader(file));
        result.setSystemId(toURLString(file));

        return result;
    }

    /**
     * Same as createInputSource, but the file is decoded as UTF-8 whatever the platform default
     * is.
     */
    public static InputSource createInputSourceUTF8(File file)
        throws FileNotFoundException, UnsupportedEncodingException {
        InputSource result = new InputSource(createUTF8FileReader(file));
        result.setSystemId(toURLString(file));

        return result;
    }

    /**
     * Reads one line into the cleared buffer without its terminator and returns whether any
     * character was consumed; every carriage return is dropped wherever it occurs. For input ab,
     * CR, LF, cd the calls give ab with true, then cd with true, then an empty buffer with false.
     * An empty line gives an empty buffer with true, so only false means end of stream.
     */
    public static boolean getLine(Reader r, StringBuffer buffer)
        throws IOException {
        buffer.setLength(0);
        boolean retval = false;

        for (;;) {
            int c = r.read();
            if (c < 0)
                return retval;
            retval = true;
            if (c == '\n')
                return retval;
            if (c == '\r')
                continue;
            buffer.append((char) c);
        }
    }

    /**
     * Copies a file or a whole directory tree. For a directory, dest is created with mkdir, which
     * fails if dest already exists or its parent is missing, so the target directory must be new;
     * each child is then copied recursively. A plain file overwrites dest through
     * FileOutputStream, 1024 bytes at a time.
     */
    public static void copy(File source, File dest) throws IOException {

        if (source.isDirectory()) {
            if (!dest.mkdir()) {
                throw new IOException(FileConstants.get("unable.create.directory.compound", new Object[]{dest.getAbsolutePath()}));
            }

            // list returns null when the directory cannot be read, and that case is reported
            // rather than treated as empty.
            String[] files = source.list();
            if (files == null) {
                throw new IOException(FileConstants.get("io.error.reading.compound", new Object[]{source.getAbsolutePath()}));
            }

            for (int i = 0; i < files.length; i++) {
                copy(new File(source, files[i]), new File(dest, files[i]));
            }
            return;
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int ct;
            while ((ct = in.read(buffer)) != -1)
                out.write(buffer, 0, ct);
        } finally {
            // Each stream is closed on its own, so a failure closing one still closes the other;
            // close failures are only logged, so they never hide an exception from the copy loop.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    /**
     * Rejects null names before building File objects; empty names are passed on to the File
     * overload.
     */
    public static void copy(String srcname, String destname)
        throws IOException, IllegalArgumentException {
        if (srcname == null) {
            throw new IllegalArgumentException(FileConstants.get("source.filename.null"));
        }
        if (destname == null) {
            throw new IllegalArgumentException(FileConstants.get("destination.filename.null"));
        }

        File src = new File(srcname);
        File dest = new File(destname);
        copy(src, dest);
    }

    public static void copy(
        InputStream ins,
        OutputStream outs)
        throws IOException {
            copy(ins, outs, true);
    }

    /**
     * Copies until end of stream. The input is always closed, even after a failure, but the output
     * is closed only when closeOutputStream is true, so a caller that keeps it open must flush it.
     * The two-argument overload closes both streams.
     */
    public static void copy(
        InputStream ins,
        OutputStream outs,
        boolean closeOutputStream)
        throws IOException {
        byte[] buffer = new byte[1024];

        int length_buffer;
        try {
            while ((length_buffer = ins.read(buffer)) != -1) {
                outs.write(buffer, 0, length_buffer);
            }
        } finally {
            ins.close();
            if (closeOutputStream) {
                outs.close();
            }
        }
    }

    /**
     * Char counterpart of the stream copy; the reader and the writer are both closed whether or
     * not the copy fails.
     */
    public static void copy(Reader in, Writer out) throws IOException {
        char[] buffer = new char[1024];

        int length_buffer;
        try {
            while ((length_buffer = in.read(buffer)) != -1) {
                out.write(buffer, 0, length_buffer);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Reads a list framed by startList and endList whose items are all stored under the same name,
     * mirroring writeUTFArray. A list written from a null array comes back as an empty array, not
     * null.
     */
    public static String[] readUTFArray(SerializationInput in, String name)
            throws IOException {
        int size = in.startList(name);
        String[] ret = new String[size];
        for (int i = 0; i < size; i++) {
            in.prepareForListItem();
            ret[i] = readUTF(in, name);
        }
        in.endList();
        return ret;
    }

    public static String readUTF(SerializationInput in, String name)
            throws IOException {
        return readUTF(in, name, (String) null);
    }

    /**
     * Each single-string readUTF overload ends in SerializationInput.readUTF with true as the
     * second argument, and a null default when none is given.
     */
    public static String readUTF(SerializationInput in, String name, String defaultValue)
            throws IOException {
        return in.readUTF(name, true, defaultValue);
    }

    public static void readUTF(SerializationInput in, String name, Collection<String> retList)
            throws IOException {
        readUTF(in, name, retList, 0);
    }

    public static void readUTF(SerializationInput in, String name,
            Collection<String> retList, int defaultListSize)
            throws IOException {
        readUTF(in, name, null, retList, defaultListSize);
    }

    public static void readUTF(SerializationInput in, String name,
            String defaultValue, Collection<String> retList)
            throws IOException {
        readUTF(in, name, defaultValue, retList, 0);
    }

    /**
     * Collection form: the items read are added to retList, and defaultListSize is passed through
     * unchanged, 0 in the shorter overloads.
     */
    public static void readUTF(SerializationInput in, String name,
            String defaultValue, Collection<String> retList, int defaultListSize)
            throws IOException {
        in.readUTF(name, true, defaultValue, retList, defaultListSize);
    }

    /**
     * Writes the size first, then each element after prepareForListItem, matching what
     * readUTFArray reads step for step. A null array is written as an empty list.
     */
    public static void writeUTFArray(SerializationOutput out, String[] s, String name)
        throws IOException {
        int size = s != null ? s.length : 0;
        out.startList(name, size);
        for (int i = 0; i < size; i++) {
            out.prepareForListItem();
            writeUTF(out, s[i], name);
        }
        out.endList();
    }

    public static void writeUTF(SerializationOutput out, String s, String name)
        throws IOException {
        writeUTF(out, s, name, null);
    }

    /**
     * Each single-string writeUTF overload ends here, with a null default unless one is given.
     */
    public static void writeUTF(SerializationOutput out, String s, String name, String defaultValue)
        throws IOException {
        out.writeUTF(s, name, defaultValue);
    }

    public static void writeUTF(SerializationOutput out, Collection<String> list, String listName)
        throws IOException {
        writeUTF(out, list, listName, 0);
    }

    public static void writeUTF(SerializationOutput out, Collection<String> list, String listName,
            int defaultListSize)
        throws IOException {
        writeUTF(out, list, listName, null, defaultListSize);
    }

    public static void writeUTF(SerializationOutput out, Collection<String> list, String listName,
            String defaultValue)
        throws IOException {
        writeUTF(out, list, listName, defaultValue, 0);
    }

    /**
     * Collection counterpart of the readUTF list forms; defaultValue and defaultListSize default
     * to null and 0.
     */
    public static void writeUTF(SerializationOutput out, Collection<String> list, String listName,
            String defaultValue, int defaultListSize)
        throws IOException {
        out.writeUTF(list, listName, defaultValue, defaultListSize);
    }

    /**
     * Climbs from the absolute path of the working directory to the top of that path. For
     * /home/u/. the steps are /home/u, /home and /, and / is returned; on Windows a drive root
     * such as C:\ is returned.
     */
    public static String getCurrentBaseParent() {
        String ret = new File(NL_DOT).getAbsolutePath();
        for (;;) {
            String parent = new File(ret).getParent();
            if (parent == null) {
                return ret;
            }
            ret = parent;
        }
    }

    /**
     * Reads a version stored either as one nonzero byte or as a zero byte followed by three more
     * bytes of a big-endian value. Byte 05 gives 5, and bytes 00 00 01 2C give 300. At end of
     * stream the first read gives -1, which is returned as is.
     */
    public static int readVersion(InputStream in) throws IOException {
        int ch1 = in.read();
        if (ch1 != 0) {
            return ch1;
        }
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        // Any -1 among the reads makes the OR negative, so a truncated four-byte form raises
        // EOFException.
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }

    /**
     * Builds the path of file relative to the directory containing base, with base treated as a
     * file. For base /a/b/c.txt and file /a/d/e.txt the common prefix ends at the separator after
     * a, one separator remains in b/c.txt, and the result is ../d/e.txt. When file is base's own
     * directory the result is a single dot.
     */
    public static String getRelativePath(File base, File file) throws IOException {
        if (equals(base.getParentFile(), file)) {
            return ".";
        }

        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();

        int index = NOT_FOUND;
        int idx;
        // Walks the separators of basePath and keeps index at the last one up to which both paths
        // agree. File.equals does the comparison, so on Windows the match ignores case; the length
        // test stops the scan before a prefix would run past filePath.
        for (idx = basePath.indexOf(File.separator); idx != NOT_FOUND &&
                idx + 1 < filePath.length();
                idx = basePath.indexOf(File.separator, idx + 1)) {
            File f1 = new File(basePath.substring(0, idx + 1));
            File f2 = new File(filePath.substring(0, idx + 1));
            if (!f1.equals(f2)) {
                break;
            }
            index = idx;
        }

        StringBuffer pre = new StringBuffer();
        // Each separator left in the unmatched rest of basePath is one directory to climb; base's
        // last component is a file name and adds no parent step. With no common prefix, the whole
        // filePath is returned.
        if (index != NOT_FOUND) {
            idx = NOT_FOUND;
            String s = basePath.substring(index + 1);
            for (idx = s.indexOf(File.separator); idx != NOT_FOUND;
                    idx = s.indexOf(File.separator, idx + 1)) {
                pre.append(NL_DOUBLE_DOT + File.separator);
            }

        }
        return pre.toString() + filePath.substring(index + 1);
    }

    /**
     * Joins a root and a relative path with exactly one separator and returns the canonical
     * result, so dot segments are resolved. An absolute relPath ignores the root. On Windows, root
     * C:/work/ and relPath /src/../a.txt become C:/work and src/../a.txt, and the result is
     * C:\work\a.txt. Empty strings are allowed; only null is rejected.
     */
    public static String appendRelativePath(String rootPath, String relPath)
    throws IOException
    {
        if (rootPath == null || relPath == null)
        {
            throw new IllegalArgumentException(FileConstants.get("paths.cannot.be.null"));
        }

        File relFile = new File(relPath);
        if (relFile.isAbsolute()) {
            return relFile.getCanonicalPath();
        }

        if (rootPath.length() > 0) {
            boolean moreSeparators = true;
            // Trailing separators are removed from the root here, and leading separators from
            // relPath below, so the join never doubles a separator.
            while (moreSeparators && rootPath.length() > 0) {
                char lastChar = rootPath.charAt(rootPath.length() - 1);

                if (isFileSeparator(lastChar)) {
                    rootPath = rootPath.substring(0, rootPath.length() - 1);
                } else {
                    moreSeparators = false;
                }
            }
        }

        if (relPath.length() > 0) {
            boolean moreSeparators = true;
            while (moreSeparators && relPath.length() > 0) {
                char firstChar = relPath.charAt(0);

                if (isFileSeparator(firstChar)) {
                    relPath = relPath.substring(1, relPath.length());
                } else {
                    moreSeparators = false;
                }
            }
        }

        StringBuffer fileNameBuffer = new StringBuffer(rootPath);
        fileNameBuffer.append(File.separatorChar);
        fileNameBuffer.append(relPath);

        File newFile = new File(fileNameBuffer.toString());
        return newFile.getCanonicalPath();
    }

    /**
     * On Windows both slash characters count, since Windows accepts either; elsewhere only the
     * platform separator does.
     */
    public static boolean isFileSeparator(char testChar) {
        if (usingWindows) {
            if (testChar == '\\' || testChar == '/') {
                return true;
            } else {
                return false;
            }
        } else {
            if (testChar == File.separatorChar) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads the header writeObject writes: startClass, one version byte and the class name. A
     * String is read straight from its value field. For any other class, the class is loaded
     * without being initialised and its declared readFrom methods are searched, the Branch form
     * first, climbing superclasses until one is found; endClass runs only after a successful read.
     */
    public static Object readObject(SerializationInput in, Branch parent)
        throws IOException, ClassNotFoundException {
        in.startClass();
        int ver = in.readByteVersion();
        Object ret = null;
        switch (ver) {
            case version:
                {
                    String className = in.readClassName();
                    if (className.equals(String.class.getName())) {
                        ret = in.readUTF("value");
                    } else {

                        // A name stored as the com.ellelia.file FileAdaptor is redirected to the
                        // webtool.file one before loading.
                        className = mapFileAdaptorClassName(className);
                        Class theClass = Class.forName(className, false, FileUtil.class.getClassLoader());
                        while (true) {
                            try {
                                try {
                                    Method readFrom =
                                        theClass.getDeclaredMethod(
                                            NL_READ_FROM,
                                            new Class[] { SerializationInput.class, Branch.class });
                                    // The target passed to invoke is null, so readFrom has to be
                                    // static; the object it returns becomes the result.
                                    ret =
                                        readFrom.invoke(ret, new Object[] { in, parent });
                                    break;
                                } catch (NoSuchMethodException e) {
                                }
                                // A missing two-argument form is not an error; the single-argument
                                // form is tried next on the same class.
                                Method readFrom =
                                    theClass.getDeclaredMethod(
                                        NL_READ_FROM,
                                        new Class[] { SerializationInput.class });
                                ret = readFrom.invoke(ret, new Object[] { in });
                                break;
                            } catch (NoSuchMethodException e) {
                            } catch (SecurityException e) {
                                AppLogger.logException(e);
                                throw new IOException(e.getMessage());
                            } catch (IllegalAccessException e) {
                                AppLogger.logException(e);
                                throw new IOException(e.getMessage());
                            } catch (InvocationTargetException e) {
                                AppLogger.logException(e);
                                // An exception thrown inside readFrom is unwrapped, so the
                                // IOException carries the cause's message rather than the
                                // reflection wrapper's.
                                Throwable t = e.getTargetException();
                                String msg = t == null ? Util.getMessage(e) : Util.getMessage(t);
                                throw new IOException(msg);
                            }

                            // Neither form is declared on this class, so the search moves to the
                            // superclass; running out of superclasses ends in
                            // ClassNotFoundException.
                            theClass = theClass.getSuperclass();
                            if (theClass == null) {
                                throw new ClassNotFoundException(className);
                            }
                        }
                    }
                    in.endClass();
                    return ret;
                }
            default :
                throw new UnsupportedVersion(ver);
        }
    }

    /**
     * Returns the input unless it is exactly the com.ellelia.file FileAdaptor name, which becomes
     * the webtool.file one; the comparison is case-sensitive.
     */
    public static String mapFileAdaptorClassName(String className) {
        if (className.equals(NL_COM_PARASOFT_FILE_FILEADAPTOR)) {
            className = NL_WEBTOOL_FILE_FILEADAPTOR;
        }
        return className;
    }

    /**
     * Writes the header readObject expects, then calls the first writeOn(SerializationOutput)
     * declared on the runtime class or its nearest superclass. A writeOn that throws is logged and
     * reported as an IOException. Other reflection failures are logged and the search goes on to
     * the superclass; with none left, an IOException is thrown.
     */
    public static void writeObject(SerializationOutput out, Object obj) throws IOException {
        out.startClass(obj);
        out.writeByteVersion(version);
        out.writeClassName();
        // A String is written as a single value field, so readObject can return it without any
        // class lookup.
        if (obj instanceof String) {
            writeUTF(out, (String) obj, "value");
            out.endClass();
            return;
        }
        Class theClass = obj.getClass();
        Class [] paramTypes = new Class[]{SerializationOutput.class};
        Object[] params = new Object[]{out};
        // getDeclaredMethod sees only methods declared by that exact class, which is why
        // superclasses are walked; writeOn is invoked on obj, so it must be an instance method.
        while (theClass != null) {
            try {
                Method writeOn = theClass.getDeclaredMethod(NL_WRITE_ON, paramTypes);
                writeOn.invoke(obj, params);
                out.endClass();
                return;
            } catch (NoSuchMethodException e) {
            } catch (SecurityException e) {
                AppLogger.logException(e);
            } catch (IllegalAccessException e) {
                AppLogger.logException(e);
            } catch (InvocationTargetException e) {
                AppLogger.logException(e);
                Throwable t = e.getTargetException();
                String msg = t == null ? Util.getMessage(e) : Util.getMessage(t);
                throw new IOException(msg);
            }
            theClass = theClass.getSuperclass();
        }
        throw new IOException(FileConstants.get("non.serializable.class.compound", new Object[]{obj.getClass()}));
    }

    /**
     * Null-safe; only the name part is used, so a dot in a directory name is never taken as an
     * extension.
     */
    public static String getExtension(File f) {
        if (f != null) {
            return getExtension(f.getName());
        }
        return null;
    }

    /**
     * Returns the text after the last dot. A dot at index 0, as in .profile, a dot at the end, or
     * no dot at all gives null. On Windows the extension is lowercased, so Report.TXT gives txt
     * there and TXT elsewhere.
     */
    public static String getExtension(String fileName) {
        if (fileName != null) {
            int i = fileName.lastIndexOf('.');
            if (i > 0 && i < fileName.length() - 1) {
                String ext = fileName.substring(i + 1);
                if (!isCaseSensitive()) {
                    return ext.toLowerCase();
                }
                return ext;
            }
        }
        return null;
    }

    public static boolean isFileCaseSensitive(File file) {
        // Decided by the operating system only, not by the file system holding the file.
        return !usingWindows;
    }

    /**
     * Depends only on the operating system detected at class load.
     */
    public static boolean isCaseSensitive() {
        return !usingWindows;
    }

    /**
     * Keeps ASCII letters, digits, underscore, dot and hyphen, turns spaces and both kinds of
     * slash into underscores, and drops everything else. For My File/v1.0? the result is
     * My_File_v1.0. Null gives an empty string, and so can input made only of dropped characters.
     */
    public static String deriveFileName(String name) {
        StringBuffer ret = new StringBuffer();
        if (name != null) {
            for (int i = 0; i < name.length(); i++) {
                int c = name.charAt(i);
                if ((c >= 'A' && c <= 'Z')
                    || (c >= 'a' && c <= 'z')
                    || (c >= '0' && c <= '9')
                    || (c == '_')
                    || (c == '.')
                    || (c == '-')) {
                    ret.append((char) c);
                } else if (c == ' ' || c == '\\' || c == '/') {
                    ret.append('_');
                }
            }
        }
        return ret.toString();
    }

    /**
     * Decodes the file with the encoding detected from its bytes, or the platform default if none
     * is found, through createReader; the whole file is loaded into memory first.
     */
    public static String getContents(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            return getContents(createReader(fis, true, null));
        } finally {
            // The reader built by createReader works on an in-memory copy, so the file stream has
            // to be closed here on its own.
            fis.close();
        }
    }

    /**
     * Reads one char at a time until end of stream and always closes the reader, even after a
     * failure; close failures are only logged.
     */
    public static String getContents(Reader reader) throws IOException {
        try {
            StringBuffer buffer = new StringBuffer();

            int c;
            while ((c = reader.read()) != -1) {
                buffer.append((char)c);
            }

            return buffer.toString();
        }
        finally
        {
            if (reader != null)
            {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    /**
     * Sizes the array from File.length and reads until it is full. A file above Integer.MAX_VALUE
     * bytes is refused before any read, and a stream that ends early, for example because the file
     * shrank, raises an IOException naming the file.
     */
    public static byte[] getContentBytes(File file) throws IOException
    {
       InputStream is = null;

       try
       {
           is = new FileInputStream(file);
           long length = file.length();

           if (length > Integer.MAX_VALUE)
           {
               // File is too large
               String message = FileConstants.get("file.is.too.large", new Object [] {Integer.toString(Integer.MAX_VALUE)});
               throw new IOException(message);
           }

           byte[] bytes = new byte[(int)length];

           int offset = 0;
           int numRead = 0;
           // read may return fewer bytes than asked for, so the offset advances by what was
           // actually read; -1 ends the loop.
           while (offset < bytes.length
                  && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
               offset += numRead;
           }

           if (offset < bytes.length) {
               String message = FileConstants.get("fcould.not.completely.read.file", new Object [] {file.getName()});
               throw new IOException(message);
           }

           return bytes;
       }
       catch (IOException e)
       {
           throw e;
       }
       finally
       {
           if (is != null)
           {
               is.close();
           }
       }
    }


    /**
     * Reads the reader to its end on a daemon worker thread and waits at most timeout
     * milliseconds. A negative timeout waits without limit, and Thread.join(0) also waits without
     * limit. Because the thread is a daemon, a stuck read does not keep the JVM alive.
     */
    public static String getContentsWithTimeout(final Reader reader, final long timeout) throws IOException, InterruptedException
    {
        // With this property set, the worker thread and the timeout are skipped and the read runs
        // on the calling thread.
        if (System.getProperty(NL_SUN_NET_CLIENT2) != null)
        {
            return getContents(reader);
        }
        class URLConnectionThread extends Thread {
            String result = null;
            IOException exception = null;

            public void run() {
                try
                {
                    result = getContents(reader);
                }
                catch (IOException e)
                {
                    exception = e;
                }
            }
        }

        URLConnectionThread th = new URLConnectionThread();
        th.setDaemon(true);
        th.start();

        if (timeout < 0)
        {
            th.join();
        }
        else
        {
            th.join(timeout);
        }

        // The worker's IOException is rethrown as is; checking it before liveness means a read
        // that failed within the timeout reports its own error.
        if (th.exception != null)
        {
            throw th.exception;
        }

       // A worker still running after the wait means the timeout passed, so it is interrupted and
       // the caller gets an InterruptedException.
       if (th.isAlive())
       {
           th.interrupt();
           throw new InterruptedException(FileConstants.get("timeout.reading"));
       }

       // result stays null only when run ended with an unchecked exception, since getContents
       // never returns null.
       if (th.result == null)
       {
           throw new IOException(FileConstants.get("error.reading"));
       }

       return th.result;
    }

    /**
     * Resolves file against the base file of the nearest ancestor Branch that provides one.
     */
    public static File updateAbsoluteFile(Branch branch, File file)
    throws IOException
    {
        return updateAbsoluteFile(getBaseFile(branch), file);
    }

    /**
     * Resolves file against the directory containing base, with base treated as a file. With base
     * /proj/app.cfg, the relative data/in.txt becomes the canonical /proj/data/in.txt. An absolute
     * file is made relative to that directory and joined back, which yields its canonical path. A
     * null base returns file unchanged.
     */
    public static File updateAbsoluteFile(File base, File file)
    throws IOException
    {
        File ret = file;
        if (base != null) {
            File parent = new File(base.getCanonicalPath());
            if (file.isAbsolute()) {
                String relPath = FileUtil.getRelativePath(parent, file);
                String appended = FileUtil.appendRelativePath(parent.getParent(), relPath);
                ret = new File(appended);
            }
            else
            {
                String appended = FileUtil.appendRelativePath(parent.getParentFile().getAbsolutePath(), file.getPath());
                ret = new File(appended);
            }
        }
        return ret;
    }

    /**
     * Byte counterpart of getContents(Reader): each byte becomes one char with the same value from
     * 0 to 255, with no charset decoding, and the stream is always closed.
     */
    public static String getContents(InputStream reader) throws IOException {
        try {
            StringBuffer buffer = new StringBuffer();

            int c;
            while ((c = reader.read()) != -1) {
                buffer.append((char)c);
            }

            return buffer.toString();
        }
        finally
        {
            if (reader != null)
            {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    /**
     * Canonical path, or the absolute path if that fails, converted by StringUtil.toURLString.
     */
    public static String toURLString(File file)
    {
        return StringUtil.toURLString(attemptCanonicalPath(file));
    }

    /**
     * Null gives null; otherwise the canonical file, or the absolute one if resolution fails, is
     * converted with File.toURL.
     */
    public static URL toURL(File file) throws MalformedURLException
    {
        if (file != null)
        {
            File newFile = attemptCanonicalFile(file);
            return newFile != null ? newFile.toURL() : file.toURL();
        }

        return null;
    }

    /**
     * Keeps size/2 characters from each end around an ellipsis. For a 16-character string and size
     * 10, the result is the first 5 characters, the ellipsis and the last 5, 13 characters in all,
     * so the result can exceed size by up to three.
     */
    public static String createShortString(String str, int size) {
        String ret = str;
        if (str.length() > size) {
            StringBuffer buf = new StringBuffer(str.substring(0, (size / 2)));
            buf.append("..."); //$NON-NLS-1$
            int idx = str.length() - (size / 2);
            buf.append(str.substring(idx, str.length()));
            ret = buf.toString();
        }
        return ret;
    }

    /**
     * The Component and Branch overloads find the base file through the branch hierarchy and then
     * delegate.
     */
    public static String resolveFileName(boolean persistAsRelativePath, Component comp, File theFile) {
        return resolveFileName(persistAsRelativePath, FileUtil.getBaseFile(comp), theFile);
    }

    public static String resolveFileName(boolean persistAsRelativePath, Branch branch, File theFile) {
        return resolveFileName(persistAsRelativePath, FileUtil.getBaseFile(branch), theFile);
    }

    /**
     * Produces the string under which a file reference is stored. The file is first resolved
     * against baseFile, and the original file is kept if that fails. In relative mode with a base,
     * the result is relative to the base's directory, or null if that fails; with no base, the
     * file's own string is used. Otherwise the canonical path is returned, or the absolute path on
     * failure. A null theFile gives null.
     */
    public static String resolveFileName(boolean persistAsRelativePath, File baseFile, File theFile) {
        if (theFile == null)
        {
            return null;
        }
        File absFile = null;
        try
        {
            absFile = updateAbsoluteFile(baseFile, theFile);
        }
        catch (IOException e)
        {
            AppLogger.logException(e);
            absFile = theFile;
        }

        String str = null;
        if (persistAsRelativePath) {
            if (baseFile != null)
            {
                try
                {
                    str = FileUtil.getRelativePath(baseFile, absFile);
                }
                catch (IOException ioe)
                {
                    AppLogger.logException(ioe);
                }
            }
            else
            {
                str = absFile.toString();
            }
        } else {
            try
            {
                str = absFile.getCanonicalPath();
            }
            catch (IOException e)
            {
                AppLogger.logException(e);
                str = absFile.getAbsolutePath();
            }
        }
        return str;
    }

    /**
     * Each File overload converts its File arguments with toString and delegates to the string
     * form.
     */
    public static String getAbsolutePathFromRelative(File base, File relative)
    {
        return getAbsolutePathFromRelative(base.toString(), relative.toString());
    }

    public static String getAbsolutePathFromRelative(File base, String relative)
    {
        return getAbsolutePathFromRelative(base.toString(), relative);
    }

    public static String getAbsolutePathFromRelative(String base, File relative)
    {
        return getAbsolutePathFromRelative(base, relative.toString());
    }

    /**
     * Joins relative to base when base names an existing file or directory. For an existing file
     * /proj/app.cfg and relative \data\a.txt on a Unix system, separators become slashes, the
     * leading one is removed, base becomes /proj/, and the result is /proj/data/a.txt. A relative
     * of a single dot adds nothing. A blank base is returned unchanged, and a base with no
     * separator is returned trimmed and converted.
     */
    public static String getAbsolutePathFromRelative(String base, String relative)
    {
        if (base.trim().length() > 0)
        {
            // convert paths to be OS specific
            base = toOSConformingPath(base).trim();
            relative = toOSConformingPath(relative).trim();

            int lastIndex = base.lastIndexOf(File.separator);

            if (lastIndex != -1)
            {
                if (relative.length() > 0)
                {
                    if (relative.substring(0, 1).equals(File.separator))
                    {
                        relative = relative.substring(1, relative.length()).trim();
                    }
                    if (relative.equals(NL_DOT))
                    {
                        relative = "";
                    }
                }

                // A base that exists as neither a file nor a directory is returned without the
                // relative part.
                if (isDirectory(base))
                {
                    base = base.substring(0, base.length());
                }
                else if (isFile(base))
                {
                    base = base.substring(0, lastIndex + 1);
                }
                else
                {
                    return base;
                }

                // A separator is added only when base does not already end with one, so /proj and
                // /proj/ both give exactly one.
                if (base.substring(base.length()-1).equals(File.separator))
                {
                    return base + relative;
                }
                else
                {
                    return base + File.separator + relative;
                }
            }
        }
        return base;
    }

    public static boolean isDirectory(String str)
    {
        return isDirectory(new File(str));
    }

    public static boolean isDirectory(File f)
    {
        return f.isDirectory();
    }

    public static boolean isFile(String str)
    {
        return isFile(new File(str));
    }

    public static boolean isFile(File file)
    {
        return file.isFile();
    }

    public static File getFileFromString(String str, Component comp)
    {
        return getFileFromString(str, FileUtil.getBaseFile(comp));
    }

    public static File getFileFromString(String str, Branch branch)
    {
        return getFileFromString(str, FileUtil.getBaseFile(branch));
    }

    /**
     * Null or empty gives null. An absolute path, or any path when base is null, is returned as
     * given. A relative path is resolved against base's parent directory and made canonical, and
     * if that fails the unresolved file is returned after logging. When base has no parent, File
     * with a null parent resolves the child on its own.
     */
    public static File getFileFromString(String str, File base)
    {
        if (str == null || str.length() == 0)
        {
            return null;
        }

        File file = new File(str);
        if (!file.isAbsolute() && base != null)
        {
            File newFile = new File(base.getParent(), str);
            try
            {
                file = newFile.getCanonicalFile();
            }
            catch (IOException e)
            {
                AppLogger.logException(e);
            }
        }
        return file;
    }

    public static File addMissingExtension(File file, String extension)
    {
        return addMissingExtension(file, extension, false);
    }

    /**
     * Without force, any dot in the name counts as an extension, so archive.v2 is returned
     * unchanged. With force, the name is kept only if it ends with a dot plus the extension,
     * ignoring case: report.TXT stays, while report.csv becomes report.csv.txt. A name ending in a
     * dot gets no second dot, so report. becomes report.txt; only force reaches that case, since
     * such a name contains a dot.
     */
    public static File addMissingExtension(File file, String extension, boolean force)
    {
        String name = file.getName();

        if (force) {
            if (name.toLowerCase().endsWith('.'+extension.toLowerCase())) {
                return file;
            }
        } else {
            if (name.indexOf('.') >= 0)
            {
                return file;
            }
        }

        if (name.endsWith("."))
        {
            return new File(file.getParent(), name + extension);
        }

        return new File(file.getParent(), name + '.' + extension);
    }

    /**
     * String form of the same rules, returning a name instead of a File in the same parent.
     */
    public static String addMissingExtension(String name, String extension, boolean force)
    {
        if (force) {
            if (name.toLowerCase().endsWith('.'+extension.toLowerCase())) {
                return name;
            }
        } else {
            if (name.indexOf('.') >= 0)
            {
                return name;
            }
        }

        if (name.endsWith("."))
        {
            return name + extension;
        }

        return name + '.' + extension;
    }

    /**
     * Cuts from the last dot on, so a.tar.gz gives a.tar, and a name whose only dot comes first,
     * such as .profile, gives an empty string.
     */
    public static String stripExtension(String name)
    {
        int index = name.lastIndexOf(".");
        if (index >= 0)
        {
            return name.substring(0, index);
        }

        return name;
    }

    /**
     * Turns a file: URL string into a File, or null for null and other schemes. The rest of the
     * string is used as is, without percent-decoding.
     */
    public static File getFile(String url)
    {
        if (url != null)
        {
            if (url.startsWith(FileUtil.NL_FILE_NO_SLASHES + '/'))
            {
                int i = FileUtil.NL_FILE_NO_SLASHES.length();
                do
                {
                    if (url.charAt(i) != '/')
                    {
                        if (!FileUtil.usingWindows)
                        {
                            i--;
                        }
                        return new File(url.substring(i));
                    }
                    i++;
                }
                while (i < url.length());
            }
            else if (url.startsWith(FileUtil.NL_FILE_NO_SLASHES))
            {
                // A file: URL with no slash after the colon keeps the rest as a relative path, so
                // file:x gives x.
                return new File(url.substring(FileUtil.NL_FILE_NO_SLASHES.length()));
            }
        }
        return null;
    }

    /**
     * Percent escapes are decoded before parsing, so %20 becomes a space.
     */
    public static File getFile(URL url)
    {
        return getFile(URLDecoder.decode(url.toString()));
    }

    /**
     * Follows getParentFile to the top: an absolute path ends at its root, while a relative path
     * such as a/b/c ends at its first component, a.
     */
    public static File getRoot(File file) {
        for (;file.getParentFile() != null; file = file.getParentFile()) {}
        return file;
    }

    /**
     * Reads the whole stream one byte at a time through a CheckedInputStream so the CRC32 covers
     * every byte, then closes the stream and returns the 32-bit value.
     */
    public static long getCheckSum(InputStream in) throws IOException {
        CRC32 crc = new CRC32();
        CheckedInputStream checkStream = new CheckedInputStream(in, crc);
        while(checkStream.read() >= 0) {
            // do nothing
        }
        checkStream.close();
        return crc.getValue();
    }

    /**
     * Copies name.bak back over name; the name must be non-empty, and a missing backup shows up as
     * the copy's IOException.
     */
    public static void restore(String fname) throws IOException, IllegalArgumentException {
        if (fname == null || fname.equals(""))//$NON-NLS-1$
            throw new IllegalArgumentException(FileConstants.get("null.empty.value.restore"));//$NON-NLS-1$
        String fbak = fname + NL_BAK;
        copy(fbak, fname);
    }

    /**
     * Same as restore(String), except that a non-empty backup name replaces the .bak default.
     */
    public static void restore(String fname, String bname) throws IOException, IllegalArgumentException {
        String fbak = null;
        if (fname == null || fname.equals(""))//$NON-NLS-1$
            throw new IllegalArgumentException(FileConstants.get("null.empty.value.restore"));//$NON-NLS-1$

        if (bname == null || bname.equals(""))//$NON-NLS-1$
            fbak = fname + NL_BAK;
        else
            fbak = bname;
        copy(fbak, fname);
    }

    /**
     * Copies name onto name.bak, overwriting an existing backup file; a directory can only be
     * backed up to a backup directory that does not yet exist.
     */
    public static void backup(String fname) throws IOException, IllegalArgumentException {
        if (fname == null || fname.equals(""))//$NON-NLS-1$
            throw new IllegalArgumentException(FileConstants.get("null.empty.value.backup"));//$NON-NLS-1$
        String fbak = fname + NL_BAK;
        copy(fname, fbak);
    }

    /**
     * Like backup, but a non-empty explicit backup name takes the place of the .bak default.
     */
    public static void makeBackup(String fname, String bname) throws IOException, IllegalArgumentException {
        String fbak = null;
        if (fname == null || fname.equals(""))//$NON-NLS-1$
            throw new IllegalArgumentException(FileConstants.get("null.empty.value.makebackup"));//$NON-NLS-1$

        if (bname == null || bname.equals(""))//$NON-NLS-1$
            fbak = fname + NL_BAK;
        else
            fbak = bname;
        copy(fname, fbak);
    }

    /**
     * Opens the file for writing, creating or emptying it, and wraps it in a writer using
     * encoding, or the platform default when encoding is null. An unsupported encoding is reported
     * through AppLogger.firewall, the stream is closed and null is returned, so callers must check
     * for null; the file has already been created or emptied by then.
     */
    public static Writer createEncodedWriter(File file, String encoding)
    throws FileNotFoundException
    {
        FileOutputStream fos = new FileOutputStream(file);
        try
        {
            if (encoding != null)
            {
                return new OutputStreamWriter(fos, encoding);
            }
            else
            {
                return new OutputStreamWriter(fos);
            }
        }
        catch (UnsupportedEncodingException e)
        {
            AppLogger.firewall(encoding + " " +
                    NL_UNSUPPORTED_ENCODING + " " + e);
            try
            {
                fos.close();
            }
            catch (IOException ioe)
            {
                AppLogger.logException(ioe);
            }
            return null;
        }
    }

    public static Writer createUTF8FileWriter(File file)
     throws FileNotFoundException
    {
        return createEncodedWriter(file, NL_UTF8);
    }

    /**
     * UTF-8 reader with the same handling: an unsupported charset closes the stream and returns
     * null, and a missing file throws FileNotFoundException.
     */
    public static Reader createUTF8FileReader(File file)
     throws FileNotFoundException
    {
        FileInputStream fis = new FileInputStream(file);
        try
        {
            return new InputStreamReader(fis, NL_UTF8);
        }
        catch (UnsupportedEncodingException e)
        {
            AppLogger.firewall(NL_UTF8 + " " + NL_UNSUPPORTED_ENCODING + " " + e);
            try
            {
                fis.close();
            }
            catch (IOException ioe)
            {
                AppLogger.logException(ioe);
            }
            return null;
        }
    }

    /**
     * Replaces every slash and backslash with the platform separator, so a/b\c becomes a\b\c on
     * Windows. Null strings, strings starting with http: or https:, strings containing a double
     * slash anywhere, and strings VariableResolverUtil reports as holding a variable are returned
     * unchanged.
     */
    public static String toOSConformingPath(String path) {
        if (path != null && !path.trim().startsWith(NL_HTTP) && !path.trim().startsWith(NL_HTTPS)
        && path.trim().indexOf(NL_CSS) == -1 && path.trim().indexOf(NL_SS) == -1
        && !VariableResolverUtil.containsVariable(path)) {
            try {
               StringBuffer sb = new StringBuffer();
               StringReader r = new StringReader(path);
               int c;
               while ((c = r.read()) != -1) {
                   if ((char)c == '\\' || (char)c == '/')
                      sb.append(File.separator);
                   else
                      sb.append((char)c);
               }
               return sb.toString();
            } catch (IOException e) { }
        }
      return path;
    }

    public static String stripFilePrefix(String url) {
        if (url != null) {
            String removedPrefix = url.trim();
            if (url.toLowerCase().startsWith(NL_FILE_NO_SLASHES)) {
                removedPrefix = removedPrefix.substring(NL_FILE_NO_SLASHES.length());

                int index = 0;
                while (removedPrefix.length() > 0 && (removedPrefix.charAt(0) == '/' ||
                        removedPrefix.charAt(0) == '\\') && index < 3) {

                    removedPrefix = removedPrefix.substring(1);
                    index++;
                }
            }

            return removedPrefix;
        }
        return null;
    }


    /**
     * False for null and for http: or https: URLs in any case; otherwise the file: prefix is
     * stripped and File.isAbsolute decides, which on Windows needs a drive letter or a UNC prefix.
     */
    public static boolean isRelative(String url) {
        if (url != null && !url.toLowerCase().startsWith(NL_HTTP) && !url.toLowerCase().startsWith(NL_HTTPS)) {
            String removedPrefix = stripFilePrefix(url);
            File file = new File(removedPrefix);

            return !file.isAbsolute();
        }
        return false;
    }

    /**
     * Deletes a file, or a directory after deleting its contents recursively. The first child that
     * cannot be deleted stops the walk and returns false, leaving the remaining children and the
     * directory in place. A path that does not exist gives false, as does a SecurityException.
     */
    public static boolean delete(File aFile)
    {
        try {
            if (aFile.isFile()) {
                return aFile.delete();
            }

            File[] dirContents = aFile.listFiles();
            if (dirContents != null) {
               boolean dirContentRemovalResult = true;
               for (int i=0; i<dirContents.length; i++) {
                  dirContentRemovalResult &= delete(dirContents[i]);
                  if (!dirContentRemovalResult)
                      return false;
               }
            }
            return aFile.delete();
        } catch (SecurityException e) { }
        return false;
    }

    /**
     * Encodes the string with charset through EncodingUtil, gzips the bytes and writes them with
     * their length under name; readCompressedString must be given the same charset and name.
     */
    public static void writeCompressedString(SerializationOutput out, String str, String charset, String name)
            throws IOException {
        byte[] bytes = null;

        bytes = EncodingUtil.getEncodedBytes(str, charset);
        bytes = gzipByteArray(bytes);
        writeByteArray(out, bytes, name);
    }

    public static String readCompressedString(SerializationInput in, String charset, String name)
            throws IOException {
        byte[] bytes = readByteArray(in, name);
        bytes = gunzipByteArray(bytes);
        return EncodingUtil.getEncodedString(bytes, charset);
    }

    /**
     * The length goes under name plus Size and then the bytes under name, so for name body the
     * length field is bodySize.
     */
    public static void writeByteArray(SerializationOutput out, byte[] bytes, String name)
            throws IOException {
        out.writeInt(bytes.length, name + "Size");
        out.write(bytes, name);
    }

    /**
     * The length is read first and exactly that many bytes are allocated, which readFully then
     * fills completely.
     */
    public static byte[] readByteArray(SerializationInput in, String name)
            throws IOException {
        int len = in.readInt(name + "Size");
        byte[] bytes = new byte[len];
        in.readFully(bytes, name);

        return bytes;
    }

    /**
     * Closing the GZIP stream writes the rest of the compressed data and the gzip trailer, so it
     * has to happen before the buffer is copied out.
     */
    public static byte[] gzipByteArray(byte[] bytes)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream zipStream = new GZIPOutputStream(baos);
        zipStream.write(bytes);
        zipStream.close();

        return baos.toByteArray();
    }

    /**
     * copy reads to the end of the gzip data and closes both streams; malformed input surfaces as
     * an IOException from GZIPInputStream.
     */
    public static byte[] gunzipByteArray(byte[] zippedBytes)
            throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(zippedBytes);
        GZIPInputStream zipStream = new GZIPInputStream(bais);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copy(zipStream, baos);

        return baos.toByteArray();
    }

    /**
     * Writes four ints in red, green, blue, alpha order, each under name plus the channel, so for
     * name bg the fields run from bgRed to bgAlpha; readColor reads them back in the same order.
     */
    public static void writeColor(SerializationOutput out, Color color, String name)
            throws IOException {
        out.writeInt(color.getRed(), name + "Red");
        out.writeInt(color.getGreen(), name + "Green");
        out.writeInt(color.getBlue(), name + "Blue");
        out.writeInt(color.getAlpha(), name + "Alpha");
    }

    /**
     * Color rejects any component outside 0 to 255 with an IllegalArgumentException.
     */
    public static Color readColor(SerializationInput in, String name)
            throws IOException {
        int r = in.readInt(name + "Red");
        int g = in.readInt(name + "Green");
        int b = in.readInt(name + "Blue");
        int a = in.readInt(name + "Alpha");
        return new Color(r,g,b,a);
    }

    /*
     * gets the file location of the base directory of the provided branch
     * returns null if no base file is found in the ancestor hierarchy
     */
    public static File getBaseFile(Branch b)
    {
        // A provider whose location is not a BaseFile does not end the walk; the search goes on
        // with the parent branch.
        while (b != null)
        {
            if (b instanceof BaseLocationProvider)
            {
                BaseLocation location = ((BaseLocationProvider)b).getBaseLocation();
                if (location instanceof BaseFile)
                {
                    return ((BaseFile)location).getFile();
                }
            }
            b = b.getParentBranch();
        }
        return null;
    }

    /**
     * The component's branch comes from BranchUtil, and the search starts there.
     */
    public static File getBaseFile(Component c)
    {
        return getBaseFile(BranchUtil.getBranch(c));
    }

    /**
     * 1. Read the bytes from input stream<br>
     * 2. Check for an encoding in the bytes<br>
     * 3. buffer the bytes<br>
     * 4. Create a reader using the encoding found or fallBackEncoding passed in<br>
     * @param in If input stream is not a ByteArrayInputStream it will be converted to one
     * @param fallBackEncoding use if no encoding specified in bytes
     * @return reader
     * @throws IOException
     */
    public static Reader createReader(InputStream in, boolean parseForEncoding, String fallBackEncoding)
            throws IOException {
        // The whole stream is read into memory and closed, so the encoding can be detected from
        // the bytes and the reader built on an in-memory copy.
        byte[] pageSource = getBytes(in);

        String encoding = EncodingUtil.getEncoding(pageSource, parseForEncoding);

        // When no encoding is detected and fallBackEncoding is null, the reader is built on the
        // platform default charset with byte order mark handling.
        encoding = encoding != null ? encoding : fallBackEncoding;

        return createReader(new ByteArrayInputStream(pageSource), encoding);
    }

    /**
     * Copies the stream into a byte array and closes it; a stream other than a
     * ByteArrayInputStream is wrapped in a BufferedInputStream first.
     */
    public static byte[] getBytes(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (!(in instanceof ByteArrayInputStream)) {
            in = new BufferedInputStream(in);
        }

        copy(in, baos);

        return baos.toByteArray();
    }

    /**
     * This method should not be used by outside this class
     *
     * @param in This should already be a buffered input stream
     * @param encoding will use Platform default if encoding is null
     * @return reader
     * @throws IOException
     */
    public static Reader createReader(InputStream in, String encoding)
    throws IOException {

        Reader reader = null;

        // A null or UTF-16 encoding goes through BOMReader over the platform default charset; any
        // other name is decoded directly, and an unknown name throws UnsupportedEncodingException.
        if (encoding == null || encoding.equals("UTF-16")) {
            // If a UTF-8 or unicode big or little endian byte order mark
            // was present in the stream ignore it, and instead use the
            // encoding specified by the byte order mark.

            reader = new BOMReader(new InputStreamReader(in));
        }
        else {
            reader = new InputStreamReader(in, encoding);
        }

        // Byte-array streams are already in memory, so only other streams get an extra
        // BufferedReader.
        if (!(in instanceof ByteArrayInputStream)) {
            reader = new BufferedReader(reader);
        }

        // When encoding is non-null, including UTF-16, the result is wrapped in an EncodedReader
        // carrying that name.
        return createEncodedReader(reader, encoding);
    }

    /**
     * Returns just the class name of the given class - no package name.
     */
    public static String getSimpleClassName(Class theClass) {
        // Splitting on dots keeps a nested class's dollar suffix, so a.b.Outer$Inner gives
        // Outer$Inner, and a class with no package gives its whole name.
        String fullName = theClass.getName();
        String[] parts = fullName.split("\\.");

        String simpleName;
        if (parts != null && parts.length > 0) {
            simpleName = parts[parts.length - 1];
        } else {
            simpleName = fullName;
        }
        return simpleName;
    }

    /**
     * A null encoding returns the reader without a wrapper.
     */
    private static Reader createEncodedReader(Reader reader, String encoding) {
        if (encoding != null) {
            return new EncodedReader(reader, encoding);
        }

        return reader;
    }

    /**
     * Creates any missing parent directories; a file with no parent part, or whose parent already
     * exists, leaves the file system unchanged.
     */
    public static void makeParentDirectories(File file)
    {
        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

    /**
     * Reads a FileAdaptor entirely through reflection: its static readFrom(SerializationInput,
     * Branch) produces the adaptor, and the results of its getFile and getPersistAsRelativePath
     * become a RelativeLocation over a BaseFile tied to parentBranch.
     */
    public static RelativeLocation readFileAdaptor(SerializationInput in, Branch parentBranch) {
        Class[] paramTypes = new Class[] { SerializationInput.class, Branch.class };
        Object[] params = new Object[] { in, parentBranch };
        Object fileAdaptor =
            ReflectionUtil.invokeStaticMethod(
                    NL_WEBTOOL_FILE_FILEADAPTOR, NL_READ_FROM, paramTypes, params);
        paramTypes = new Class[0];
        params = new Object[0];
        File file = (File) ReflectionUtil.invokeMethod(fileAdaptor, "getFile", paramTypes, params);
        Boolean b = (Boolean) ReflectionUtil.invokeMethod(fileAdaptor, "getPersistAsRelativePath", paramTypes, params);
        boolean persist = b.booleanValue();
        BaseFile bf = new BaseFile(file);
        return new RelativeLocation(bf, parentBranch, persist);
    }

    /**
     * True when parent is an existing directory and appears among the successive getParentFile
     * results of potentialChild. Paths are compared by File.equals as given, without making them
     * canonical, so /p matches /p/q/r but not a relative form of the same path. A file is never
     * its own parent, and a null argument gives false.
     */
    public static boolean isParent(File parent, File potentialChild)
    {
        if (parent == null)
        {
            return false;
        }

        if (potentialChild == null)
        {
            return false;
        }

        if (!parent.isDirectory())
        {
            return false;
        }

        File currentParent = null;
        while ((currentParent = potentialChild.getParentFile()) != null)
        {
            if (parent.equals(currentParent))
            {
                return true;
            }
            else
            {
                potentialChild = currentParent;
            }
        }

        return false;
    }

    /**
     * Closes any non-null Closeable and logs an IOException as a warning instead of throwing it,
     * so it can be called from finally blocks.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.getLogger().warnTrace(e);
            }
        }
    }

}
