/*
 * Turns a usable that points at a file or URL ending in the "urls" extension into an AssortedBatch
 * holding one usable per distinct line of that list. createUsableFromURLs takes a File from a
 * FileProvider or FileCache, or a URL from a URLUsable, checks the name with isURLsFile, and
 * passes the source to one of the two parseURLs overloads. Both overloads wrap the source in a
 * Reader for parseAndBuildUsable, which reads line by line, splits each line with parseLine into
 * location, username and password, builds a usable for the location and skips duplicates.
 * getUrlUsables runs the file path for a plain path string and keeps only the URLUsable members.
 */
package com.ellelia.tool;

import com.ellelia.file.FileProvider;
import com.ellelia.file.FileUtil;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CSVTokenizer;
import com.ellelia.util.Util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

public class URLFileLoader {

    public static final String NL_EXTENSION = "urls";

    /**
     * Returns the given usable unchanged unless it names a urls list; if reading that list throws
     * an IOException, the result is null, because parseURLs logs the error and returns null.
     */
    public Usable createUsableFromURLs(Usable usable) {

        Usable retUsable = usable;
        File file = null;
        URL url = null;

        // Try and get either a file or a URL from the usable. If it's a file then
        // we'll load the file and parse it for the URLs. If it's a URL then we'll
        // construct a reader directly from the URL.
        if (usable instanceof FileProvider) {
            file = ((FileProvider)usable).getFile();
        } else if (usable instanceof FileCache) {
            file = ((FileCache)usable).getFile();
        } else if (usable instanceof URLUsable) {
            url = (URL)((URLUsable)usable).getSpecific();
        }

        // A file is checked before a URL; for a URL the extension test uses url.getFile(), the
        // part after the host.
        if (file != null) {
            if (isURLsFile(file.getName())) {
                retUsable = parseURLs(file);
            }
        } else if (url != null) {
            if (isURLsFile(url.getFile())) {
                retUsable = parseURLs(url);
            }
        }
        return retUsable;
    }
    
    public static boolean isURLsFile(String fileName) {
        // The match ignores case, so "list.URLS" passes; null or empty names return false without
        // calling FileUtil.getExtension.
        if (fileName != null && fileName.length() > 0) {
            String ext = FileUtil.getExtension(fileName);
            if (ext != null && ext.equalsIgnoreCase(NL_EXTENSION)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static Vector<URLUsable> getUrlUsables(String urlsFile) {

        // Yields null when the path lacks the extension, when parsing failed, or when no URLUsable
        // was found, because the vector is only created on the first match; it never returns an
        // empty vector.
        if (isURLsFile(urlsFile)) {
            Vector<URLUsable> urlUsables = null;

            File theFile = new File(urlsFile);
            BatchUsable usable = parseURLs(theFile);
            if (usable instanceof AssortedBatch) {
                AssortedBatch theBatch = (AssortedBatch)usable;

                Iterator<?> it = theBatch.iterator();

                while(it.hasNext()) {
                    Object aUsable = it.next();
                    if (aUsable instanceof URLUsable) {
                        if (urlUsables == null) {
                            urlUsables = new Vector<URLUsable>();
                        }
                        urlUsables.addElement((URLUsable)aUsable);
                    }
                }
            }
            return urlUsables;
        } else {
            return null;
        }
    }

    private static BatchUsable parseURLs(File file) {
        BatchUsable retUsable = null;
        try {
            // The reader is closed in parseAndBuildUsable's finally block, so this method does not
            // close it itself.
            FileReader reader = new FileReader(file);
            retUsable = parseAndBuildUsable(reader);
        } catch (IOException e) {
            AppLogger.showMessage(ToolConstants.get("error.parsing.file", new Object[]{file.toString(), Util.getMessage(e)}));
        }
        return retUsable;
    }

    private static BatchUsable parseURLs(URL url) {
        BatchUsable retUsable = null;

        try {
            retUsable = parseAndBuildUsable(URLUtil.createReader(url));
        } catch (IOException e) {
            AppLogger.showMessage(ToolConstants.get("error.parsing.url", new Object[]{url.toString(), Util.getMessage(e)}));
        }
        return retUsable;
    }

    private static BatchUsable parseAndBuildUsable(Reader reader) throws IOException {
        StringBuffer buffer = new StringBuffer();
        AssortedBatch retBatch = new AssortedBatch();
        Vector<ToolUsable> duplicateTracker = new Vector<ToolUsable>();

        try {
            // FileUtil.getLine refills the shared buffer for each line and returns false at end of
            // input.
            while (FileUtil.getLine(reader, buffer)) {
                // Each line should be a fully formed URL. If it's not, skip it.
                String line = buffer.toString();
                ProtectedURL protectedURL = parseLine(line);
                String location = protectedURL.getUrl();
                ToolUsable usable = (ToolUsable)UsableUtil.createUsable(location);

                // Credentials are set only on URLUsable results; other usable kinds receive none.
                if (usable instanceof URLUsable) {
                    URLUsable theUrlUsable = (URLUsable)usable;

                    theUrlUsable.setUsername(protectedURL.getUsername());
                    theUrlUsable.setPassword(protectedURL.getPassword());
                }

                // Don't add any duplicate urls to the batch
                if (usable != null && !duplicateTracker.contains(usable)) {
                    duplicateTracker.add(usable);
                    retBatch.add(usable);
                }
            }
        } finally {
            reader.close();
        }
        return retBatch;
    }

    // parseLine takes a comma delimited String representing a URL location, 
    // username and password and returns a ProtectedURL usable that parses 
    // the string into those discreet pieces.
    private static ProtectedURL parseLine(String line) throws IOException {

        String username = null;
        String password = null;
        // If the tokenizer yields no tokens, the untrimmed line stays as the location.
        String location = line;

        int position = 0;

        CSVTokenizer tokenizer = new CSVTokenizer(line, ",");

        while (tokenizer.hasMoreTokens()) {
        	String token = tokenizer.nextToken().trim();
            switch (position) {
                case 0: {
                    location = token;
                    break;
                }
                case 1: {
                    username = token; 
                    break;
                }
                case 2: {
                    password = token; 
                    break;
                }
            }
            if (position == 2) {
            	break;
            } else {
            	position++;
            }
        }
        // Only the pair "*" and "*" clears both credentials to null; a single "*" is kept as a
        // literal value.
        if (username != null && username.equals("*") && password != null && password.equals("*")) {
            username = null;
            password = null;
        }
        return new ProtectedURL(location, username, password);
    }

}
