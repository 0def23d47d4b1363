/*
 * Lists the names in a directory that match a filter in which "*" stands for any run of
 * characters, either as a library object or from the command line through main. The constructors
 * and setters fill the option fields, process gathers matches into the fileList Vector through
 * getStringList and addListToVector, and sort, print, count and the getters read that Vector
 * afterward. The object is also its own FilenameFilter, so accept decides which names File.list
 * and File.listFiles keep. Nothing in the class clears the Vector, so each process call appends to
 * earlier results.
 */
package com.ellelia.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Vector;

/** Search the contents of a directory matching a RE-like wildcard.
 * Files with no match will return a null Vector or 0-length String[] array.
 * To configure the output of the program, try -h at the command line.
 */

public class FileSearch implements FilenameFilter {

    /**
     * Platform line separator, used to break the usage text into lines.
     */
    private static final String NL_NEWLINE = System.getProperty("line.separator");
    private static final String NL_DOT = "."; //$NON-NLS-1$
    private static final String NL_STAR = "*"; //$NON-NLS-1$
    private static final String NL_EMPTY = ""; //$NON-NLS-1$
    private static final String NL_DASH = "-"; //$NON-NLS-1$
    private static final String NL_DASH_h = "-h"; //$NON-NLS-1$
    private static final String NL_DASH_HELP = "-help"; //$NON-NLS-1$
    private static final String NL_DASH_DASH_HELP = "--help"; //$NON-NLS-1$
    private static final String NL_DASH_a = "-a"; //$NON-NLS-1$
    private static final String NL_DASH_g = "-g"; //$NON-NLS-1$
    private static final String NL_DASH_r = "-r"; //$NON-NLS-1$
    private static final String NL_DASH_s = "-s"; //$NON-NLS-1$
    private static final String NL_DASH_v = "-v"; //$NON-NLS-1$
    private static final String NL_FILELIST_LEN = "fileList length: "; //$NON-NLS-1$
    private static final String NL_ISNULL = "is null"; //$NON-NLS-1$
    private static final String NL_DBG_FILTER = "filter: "; //$NON-NLS-1$
    private static final String NL_DBG_FILEDIR = " file/dir: "; //$NON-NLS-1$
    private static final String NL_DBG_FILENAME = "filename: "; //$NON-NLS-1$
    private static final String NL_DBG_NULLPTRFILE = "null pointer found in filename"; //$NON-NLS-1$
    private static final String NL_FILE_NOT_FOUND = "file not found. "; //$NON-NLS-1$
    private static final String NL_TOTAL_MATCHES = " total matches."; //$NON-NLS-1$
    private static final String NL_SEARCHING = "searching"; //$NON-NLS-1$

    /**
     * Help text printed by printUsage when parseArgs rejects the arguments or help is asked for.
     */
    private static final String NL_USAGE = "Usage: java FileSearch [-g] [-a] [-r] [-v] <searchdir> <filter>" +
        FileSearch.NL_NEWLINE + FileSearch.NL_NEWLINE +
        "       options are:" + FileSearch.NL_NEWLINE +
        "            -g = debug" + FileSearch.NL_NEWLINE +
        "            -v = verbose" + FileSearch.NL_NEWLINE +
        "            -a = show absolute path (default off)" + FileSearch.NL_NEWLINE +
        "            -r = recurse dirs, like FIND (default off)" + FileSearch.NL_NEWLINE +
        "            -s = sort the results (default unsorted)" + FileSearch.NL_NEWLINE +
        FileSearch.NL_NEWLINE +
        "      NOTES: * is the only wildcard currently supported." + FileSearch.NL_NEWLINE +
        "             RE regular expressions are not supported." + FileSearch.NL_NEWLINE +
        "             filter is case sensitive." + FileSearch.NL_NEWLINE;

    /* Class variables for options */
    private boolean debug = false;
    /**
     * When set, processRecursive prints a dot per directory and main prints a start word and the
     * match total.
     */
    private boolean verbose = false;
    /**
     * When set, getStringList stores absolute paths instead of bare names relative to the listed
     * directory.
     */
    private boolean storeAbsPath = false;
    /**
     * When set, process walks every directory below searchDir instead of listing only searchDir
     * itself.
     */
    private boolean recurseFS = false;
    /**
     * Wildcard filter; a value of exactly "*" makes getStringList list everything without calling
     * accept.
     */
    private String filterStr;
    /**
     * Directory to list; the current directory unless a constructor, setSearchDir, process(String)
     * or parseArgs changes it.
     */
    private String searchDir = NL_DOT;
    /**
     * Read only by main, which sorts the results when parseArgs saw -s.
     */
    private boolean doSort = false;

    /* Class vector for list of files */
    private Vector fileList;

    /***********************************************************************
     * Default Constructor.  When using the default constructor,
     * the attributes would be set independently.
     ***********************************************************************/
    public FileSearch() {
        // No search runs here; options can be set before process is called.
        this.filterStr = FileSearch.NL_STAR;
        this.fileList = new Vector();
    }

    /***********************************************************************
     * Constructor that takes a filter.
     ***********************************************************************/
    public FileSearch(String filt) {
        // A null or empty filter falls back to "*", so this constructor never leaves filterStr
        // empty.
        if (filt == null || filt.equals("")) {
            this.filterStr = FileSearch.NL_STAR;
        } else {
            this.filterStr = filt;
        }

        this.fileList = new Vector();
    }

    /***********************************************************************
     * Constructor that takes a filter and a search directory.
     ***********************************************************************/
    public FileSearch(String filt, String fname) {
        if (filt == null || filt.equals("")) {
            this.filterStr = FileSearch.NL_STAR;
        } else {
            this.filterStr = filt;
        }

        // A null or empty directory keeps the default ".", so the search runs in the current
        // working directory.
        if (fname != null && !fname.equals("")) {
            this.searchDir = fname;
        }

        File f = new File(this.searchDir);

        // When the directory is missing, the constructor returns before fileList is created; it
        // stays null, so later process calls add nothing, count returns 0 and getFileList returns
        // null.
        if (!f.exists()) {

            if (this.debug || this.verbose) {
                System.out.println(FileSearch.NL_FILE_NOT_FOUND + fname);
            }

            return;
        }

        if (this.debug) {
            System.out.println(FileSearch.NL_DBG_FILTER + this.filterStr + FileSearch.NL_DBG_FILEDIR + this.searchDir);
        }

        // The search runs at once with the default options, since no setter can have run yet.
        this.fileList = new Vector();
        this.process();

        if (this.debug) {
            System.out.println(FileSearch.NL_FILELIST_LEN);

            if (this.fileList == null) {
                System.out.println(FileSearch.NL_ISNULL);
            } else {
                System.out.println(this.fileList.size());
            }
        }

        try {
            // Unlike main, which sorts only on -s, this constructor always sorts the results.
            this.sort();
        } catch (java.lang.ArrayIndexOutOfBoundsException e) {

            if (this.debug) {
                System.out.println(e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /***********************************************************************
     * Sets the search directory to fname and then processes the directory.
     * @param fname name of directory
     * @exception IllegalArgumentException thrown on null or empty fname param
     ***********************************************************************/
    public void process(String fname) throws IllegalArgumentException {
        // Input is checked before searchDir is touched, so a rejected call leaves the previous
        // directory in place.
        if (fname == null || fname.equals("")) {
            throw new IllegalArgumentException("null or empty value passed to process()");
        }

        this.searchDir = fname;
        this.process();
    }

    /***********************************************************************
     * Processes the current search directory member.
     * This will store the list of files in the <code>fileList</code> member
     * vector.
     ***********************************************************************/
    public void process() {
        // A null searchDir, possible through setSearchDir(null), makes this a no-op.
        if (this.searchDir == null) {
            return;
        }

        // Recursive mode adds the matches of searchDir and of every directory beneath it;
        // otherwise only searchDir's direct entries are added.
        if (this.recurseFS) {
            this.processRecursive(new File(this.searchDir));

            if (this.verbose) {
                System.out.println();
            }
        } else {
            this.addListToVector(this.getStringList(this.searchDir));
        }
    }

    /***********************************************************************
     * The recursive processing portion of process()
     ***********************************************************************/
    protected void processRecursive(File f) {
        if ((f == null) || (f.exists() == false)) {

            if (this.debug) {
                System.out.println(FileSearch.NL_DBG_NULLPTRFILE);
            }

            return;
        }

        if (this.debug) {
            System.out.println(FileSearch.NL_DBG_FILENAME + f.toString());
        }

        if (this.verbose) {
            System.out.print(".");
        }

        // The matches of f are added before descending, so a directory's own matches precede those
        // of its subdirectories. Without storeAbsPath these are bare names, so equal names from
        // different directories cannot be told apart.
        this.addListToVector(this.getStringList(f.toString()));

        // listFiles returns null when f is not a directory or cannot be read, which ends this
        // branch.
        File[] tmpFileArray = f.listFiles();

        if (tmpFileArray == null) {
            return;
        }

        // Every subdirectory is visited whether or not its own name matched; the filter limits
        // what is added, not where the walk goes.
        for (int i = 0; i < tmpFileArray.length; i++) {
            if (tmpFileArray[i].isDirectory()) {
                this.processRecursive(tmpFileArray[i]);
            }
        }

        return;
    }

    /***********************************************************************
     * Store a list of files. Internal helper method to reduce
     * redundant code.
     * @param fname directory name
     *
     * @return String[] list of files and/or dirs matching search criteria
     *
     ***********************************************************************/
    protected String[] getStringList(String fname) {
        // The result stays null when fname is null or the listing fails; addListToVector treats
        // null as nothing found.
        String[] tmpList = null;
        File[] tmpFileArray = null;

        if (fname == null) {
            tmpList = null;
        } else if (this.storeAbsPath) {
            // File objects are listed so getAbsolutePath can be taken; with "*" every name would
            // pass accept, so the filter is not run.
            if (this.filterStr.equals(FileSearch.NL_STAR)) {
                tmpFileArray = new File(fname).listFiles();
            } else {
                tmpFileArray = new File(fname).listFiles(this);
            }

            if (tmpFileArray != null) {
                tmpList = new String[tmpFileArray.length];

                for (int i = 0; i < tmpFileArray.length; i++) {
                    tmpList[i] = tmpFileArray[i].getAbsolutePath();
                }
            }
        } else {
            if (this.filterStr.equals(FileSearch.NL_STAR)) {
                tmpList = new File(fname).list();
            } else {
                tmpList = new File(fname).list(this);
            }
        }

        return tmpList;
    }

    /***********************************************************************
     * Adds a String[] list into the fileList Vector member.
     ***********************************************************************/
    protected void addListToVector(String[] l) {
        // A null list means the directory could not be listed; a null fileList occurs only after
        // the two-argument constructor found no directory.
        if ((l == null) || (this.fileList == null)) {
            return;
        }

        // Entries are appended in the order the listing returned them, which File.list does not
        // guarantee; call sort for a stable order.
        for (int i = 0; i < l.length; i++) {
            this.fileList.add(l[i]);
        }
    }

    /***********************************************************************
     * Sorts the Vector of filenames.
     ***********************************************************************/
    public void sort() {
        try {
            if (this.fileList != null) {
                // Natural String order compares char values, so uppercase names sort before
                // lowercase ones, e.g. "Zeta" before "alpha".
                Collections.sort(this.fileList);
            }
        } catch (java.lang.ClassCastException e) {

            if (this.debug) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        } catch (java.lang.UnsupportedOperationException e) {

            if (this.debug) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /***********************************************************************
     * Prints out the contents of the fileList Vector.
     ***********************************************************************/
    public void print() {
        if (this.fileList != null) {
            // One entry per line in the current Vector order, which is sorted only if sort has
            // run.
            for (int i = 0; i < this.fileList.size(); i++) {
                System.out.println(this.fileList.get(i));
            }
        }
    }

    /***********************************************************************
     * Returns the count of the number of files matching the filter.
     ***********************************************************************/
    public int count() {
        int c;

        if (this.fileList == null) {
            c = 0;
        } else {
            c = this.fileList.size();
        }

        return c;
    }

    /***********************************************************************
     * accept() method for implementation of FilenameFilter.
     ***********************************************************************/
    public boolean accept(File dir, String s) throws IllegalArgumentException {
        // dir is only checked for null; matching uses the name s alone.
        if ((dir == null) || (s == null) || (this.filterStr == null)) {
            throw new IllegalArgumentException("null value passed");
        }

        boolean retval = false;

        // The filter is matched as a case-sensitive substring; each "*" in it matches any run of
        // characters, so the parts between stars must appear in order. A filter of "*" alone
        // skips filtering in getStringList. Example: ".java" matches "Main.java" and
        // "a.javaold".
        String[] parts = this.filterStr.split("\\*", -1);
        // pos marks where the next part may start, so the parts must occur in filter order without
        // overlap. Example with "a*b": "cab" finds "a" at 1, then "b" at 2, and matches; "ba"
        // finds "a" at 1 but no "b" at or after 2, and fails.
        int pos = 0;
        retval = true;

        // The limit of -1 keeps empty parts, and an empty part matches at pos, so leading,
        // trailing or doubled stars add no condition.
        for (int i = 0; i < parts.length; i++) {
            int idx = s.indexOf(parts[i], pos);

            if (idx == -1) {
                retval = false;
                break;
            }

            pos = idx + parts[i].length();
        }

        return retval;
    }

    /***********************************************************************
     * Sets the filter.
     ***********************************************************************/
    public void setFilterStr(String fs) {
        // Unlike the constructors, this does not replace an empty filter; an empty filter passes
        // every name, since its one empty part matches at 0.
        this.filterStr = fs;
    }

    /***********************************************************************
     * Gets the filter.
     ***********************************************************************/
    public String getFilterStr() {
        return this.filterStr;
    }

    /***********************************************************************
     * Sets the search directory.
     ***********************************************************************/
    public void setSearchDir(String sd) {
        // Takes effect on the next process() call; results already stored are kept.
        this.searchDir = sd;
    }

    /***********************************************************************
     * Gets the search directory.
     ***********************************************************************/
    public String getSearchDir() {
        return this.searchDir;
    }

    /***********************************************************************************
     * Gets the list of filenames.
     ***********************************************************************************/
    public java.lang.String[] getFileList() {
        String[] sa = null;

        if (this.fileList != null) {
            // The array is a new copy, so changing it does not affect the stored list.
            sa = (String[]) this.fileList.toArray(new String[0]);
        }

        return sa;
    }

    /***********************************************************************
     * Gets the vector of filenames.
     ***********************************************************************/
    public Vector getFileListVector() {
        // Returns the live Vector, not a copy: later process calls and sort change what the caller
        // holds, and the caller's changes show in count and print.
        return this.fileList;
    }

    /***********************************************************************
     * Set debug.
     ***********************************************************************/
    public void setDebug(boolean d) {
        this.debug = d;
    }

    /***********************************************************************
     * Get debug.
     ***********************************************************************/
    public boolean getDebug() {
        return this.debug;
    }

    /***********************************************************************
     * Set verbose.
     ***********************************************************************/
    public void setVerbose(boolean v) {
        this.verbose = v;
    }

    /***********************************************************************
     * Get verbose.
     ***********************************************************************/
    public boolean getVerbose() {
        return this.verbose;
    }

    /***********************************************************************
     * Set storeAbsPath.
     ***********************************************************************/
    public void setStoreAbsPath(boolean a) {
        this.storeAbsPath = a;
    }

    /***********************************************************************
     * Get storeAbsPath.
     ***********************************************************************/
    public boolean getStoreAbsPath() {
        return this.storeAbsPath;
    }

    /***********************************************************************
     * Set recurseFS.
     ***********************************************************************/
    public void setRecurseFS(boolean r) {
        this.recurseFS = r;
    }

    /***********************************************************************
     * Get recurseFS.
     ***********************************************************************/
    public boolean getRecurseFS() {
        return this.recurseFS;
    }

    /***********************************************************************
     * Print the usage information.
     ***********************************************************************/
    protected void printUsage() {
        System.out.println(FileSearch.NL_USAGE);
    }

    /***********************************************************************
     * Parse the arguments.
     * @exception IllegalArgumentException thrown when the caller specifies
     * help or on null/incorrect args params.
     ***********************************************************************/
    protected void parseArgs(String[] args) throws IllegalArgumentException {
        if (args == null) {
            throw new IllegalArgumentException("null arguments");
        }

        int argsLength = args.length;
        boolean defaultArgs = false;  // for directory and filter

        // An empty array is rejected like null, so main shows usage when run without arguments.
        if (argsLength < 1) {
            throw new IllegalArgumentException("no arguments. ");
        }

        // An argument starting with "-" is taken as an option and ignored if it is none listed
        // below; the first other argument becomes searchDir and each later one replaces filterStr,
        // so the last wins. Example: "src *.java Main" searches src for names containing "Main".
        for (int i = 0; i < argsLength; i++) {
            if (args[i] == null) {

                ;  // do nothing
            } else if (args[i].startsWith(FileSearch.NL_DASH)) {

                // help fast path
                if (args[i].equals(FileSearch.NL_DASH_h) || args[i].equals(FileSearch.NL_DASH_HELP) || args[i].equals(FileSearch.NL_DASH_DASH_HELP)) {
                    // Help is reported through the same exception as bad input, so main prints the
                    // message and usage and exits with -1.
                    throw new IllegalArgumentException("help: ");
                } else if (args[i].equals(FileSearch.NL_DASH_v)) {
                    this.verbose = true;
                } else if (args[i].equals(FileSearch.NL_DASH_r)) {
                    this.recurseFS = true;
                } else if (args[i].equals(FileSearch.NL_DASH_a)) {
                    this.storeAbsPath = true;
                } else if (args[i].equals(FileSearch.NL_DASH_g)) {
                    this.debug = true;
                } else if (args[i].equals(FileSearch.NL_DASH_s)) {
                    this.doSort = true;
                }
            } else if (defaultArgs == false) {
                this.setSearchDir(args[i]);
                defaultArgs = true;  // for directory and filter
            } else {
                this.setFilterStr(args[i]);
            }
        }
    }

    public static void main(String[] args) {
        // The default constructor does no search, so the options parsed next are in place before
        // process runs.
        FileSearch ff = new FileSearch();

        try {
            ff.parseArgs(args);
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage());

            // debug is true here only if -g came before the argument that stopped parsing.
            if (ff.debug) {
                e.printStackTrace();
            }

            ff.printUsage();
            System.exit(-1);
        }

        if (ff.verbose) {
            System.out.print(FileSearch.NL_SEARCHING);
        }

        ff.process();

        // Without -s the results print in listing order.
        if (ff.doSort) {
            ff.sort();
        }

        if (ff.verbose) {
            System.out.println();
        }

        ff.print();

        if (ff.verbose) {
            // The total counts every stored entry, including directory names that matched.
            System.out.println(ff.count() + FileSearch.NL_TOTAL_MATCHES);
        }
    }
}
