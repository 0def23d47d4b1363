package com.ellelia.sysadmin;

import com.ellelia.file.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * A class to encapsulate a Unix user's information found
 * in the /etc/passwd file
 */
public class UnixUser {

    private boolean debug = false;
    private boolean verbose = false;
    private String username;
    private String password;
    private String passCrypt;
    private String uid;
    private String gid;
    private String comment;
    private String homeDir;
    private String shell;

    /**
     * Default Constructor
     */
    public UnixUser() {
        this.username = null;
        this.password = null;
        this.passCrypt = null;
        this.uid = null;
        this.gid = null;
        this.comment = null;
        this.homeDir = null;
        this.shell = null;
    }

    /**
     * Constructor that accepts a username
     * 
     * @param usrnam The name of the user to be looked-up in /etc/passwd
     */
    public UnixUser(String usrnam) {
        // Any failure, including a parse failure after some fields were already assigned, resets
        // every field except the requested name.
        try {
            this.readPassFile(usrnam, "/etc/passwd");
        } catch (IOException e) {
            this.username = usrnam;
            this.password = null;
            this.passCrypt = null;
            this.uid = null;
            this.gid = null;
            this.comment = null;
            this.homeDir = null;
            this.shell = null;
        } catch (IllegalArgumentException e) {
            this.username = usrnam;
            this.password = null;
            this.passCrypt = null;
            this.uid = null;
            this.gid = null;
            this.comment = null;
            this.homeDir = null;
            this.shell = null;
        }

    }

    public UnixUser(String usrnam, String passFile) {
        try {
            this.readPassFile(usrnam, passFile);
        } catch (IOException e) {
            this.username = usrnam;
            this.password = null;
            this.passCrypt = null;
            this.uid = null;
            this.gid = null;
            this.comment = null;
            this.homeDir = null;
            this.shell = null;
        } catch (IllegalArgumentException e) {
            this.username = usrnam;
            this.password = null;
            this.passCrypt = null;
            this.uid = null;
            this.gid = null;
            this.comment = null;
            this.homeDir = null;
            this.shell = null;
        }
    }

    public void setDebug(boolean d) {
        this.debug = d;
    }

    public boolean getDebug() {
        return this.debug;
    }

    public void setVerbose(boolean v) {
        this.verbose = v;
    }

    public boolean getVerbose() {
        return this.verbose;
    }

    public void setUsername(String u) {
        this.username = u;
    }

    public void setPassword(String p) {
        this.password = p;
    }

    public void setPassCrypt(String p) {
        this.passCrypt = p;
    }

    public void setUid(String u) {
        this.uid = u;
    }

    public void setGid(String g) {
        this.gid = g;
    }

    public void setComment(String c) {
        this.comment = c;
    }

    public void setHomeDir(String h) {
        this.homeDir = h;
    }

    public void setShell(String s) {
        this.shell = s;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPassCrypt() {
        return this.passCrypt;
    }

    public String getUid() {
        return this.uid;
    }

    public String getGid() {
        return this.gid;
    }

    public String getComment() {
        return this.comment;
    }

    public String getHomeDir() {
        return this.homeDir;
    }

    public String getShell() {
        return this.shell;
    }

    /**
     * Method to read a specified user's entry from a password-formatted file and
     * populate the current user's data accordingly.
     * 
     * @param user The name of the user to be looked-up
     * 
     * @param fname The name of the file to be parsed
     */
    public void readPassFile(String user, String fname)
        throws IOException, FileNotFoundException, IllegalArgumentException {
        // A null or empty user name is rejected with IllegalArgumentException before any file is
        // opened.
        if (user != null && !user.equals("")) {
            // A null or empty file name falls back to /etc/passwd.
            if (fname == null || fname.equals(""))
                fname = "/etc/passwd";
            BufferedReader passInFile = null;
            String curLine = null;
            boolean foundUser = false;

            FileReader fr = null;
            try {
                fr = new FileReader(fname);
                passInFile = new BufferedReader(fr);
            } catch (FileNotFoundException fnf) {
                throw new FileNotFoundException(
                                "Can't find passwd file: " + fname);
            }
            if (debug) {
                if (passInFile == null)
                    System.out.println("passIn is null"); else {
                    System.out.println("passIn is ok.");
                }
            }
            try {
                while ((curLine = passInFile.readLine()) != null) {
                    // Matching on "user:" keeps "bob" from matching a "bobby" entry. The loop
                    // never breaks, so a later matching line overwrites fields set by an earlier
                    // one.
                    if (curLine.startsWith(user + ":")) {
                        foundUser = true;
                        // Delimiters are returned as tokens so empty fields are kept, so "a::b"
                        // yields "a", "" and "b"; the added ':' ends the last field, so an
                        // empty shell reads as "".
                        // If fewer tokens remain than requested, nextToken throws and the read
                        // fails at the catch below.
                        StringTokenizer st = new StringTokenizer(curLine + ":", ":", true);
                        this.username = nextField(st);
                        this.passCrypt = nextField(st);
                        // A line with exactly one colon, such as "bob:xyz", sets only username and
                        // passCrypt. The other fields keep whatever they held before.
                        if (curLine.indexOf(':') != curLine.lastIndexOf(':')) {
                            this.uid = nextField(st);
                            this.gid = nextField(st);
                            this.comment = nextField(st);
                            this.homeDir = nextField(st);
                            this.shell = nextField(st);

                        }
                    }

                }
            } catch (NoSuchElementException nse) {
                throw new IOException("problems parsing password file");
            } finally {
                if (passInFile != null)
                    passInFile.close();
            }
            // If no entry matched, only the name is set and the other fields are left as they
            // were.
            if (!foundUser)
                this.username = user;
        } else
            throw new IllegalArgumentException("null or empty user.");
    }

    private static String nextField(StringTokenizer st) {
        String tok = st.nextToken();
        if (tok.equals(":"))
            return "";
        if (st.hasMoreTokens())
            st.nextToken();
        return tok;
    }

    /**
     * Method to write the current user's entry out to the specified password
     * file.
     * 
     * @param fname The name of the file to update
     */
    public void writePassFile(String fname)
        throws IOException, FileNotFoundException, IllegalArgumentException {
        // Copy the backup of the pass file back line by line, replacing the
        // user's entry if it exists, otherwise appending a new entry at the end.
        boolean foundUser = false;
        if (fname == null || fname.equals(""))
            throw new IllegalArgumentException("null or empty filename");
        // The name is the key for locating the line to replace, so it must be non-empty.
        if (username == null || username.equals(""))
            throw new IllegalArgumentException("null or empty username");

        // first create a backup of the password file
        String passBackup = fname + ".bak";
        try {
            // Backup failures are printed in debug mode and rethrown. If no ".bak" file exists, opening it
            // below throws FileNotFoundException before the original file is opened for writing.
            FileUtil.backup(fname);
        } catch (IllegalArgumentException ill) {
            if (debug)
                ill.printStackTrace();
            throw ill;
        } catch (IOException ioe) {
            if (debug)
                ioe.printStackTrace();
            throw ioe;
        }

        String curLine = null;
        BufferedReader passIn = null;
        // This becomes false once any line with at most one colon is seen, and it stays false for
        // every later line and for an appended entry.
        boolean unixPassFormat = true;
        BufferedWriter passOut = null;

        try {

            // open backup file for reading
            passIn = new BufferedReader(new FileReader(passBackup));
            if (passIn == null)
                throw new IOException(
                                "unable to open password backup file for reading: "
                                                + passBackup);

            // open the password file for overwrite/write
            passOut =
                new BufferedWriter(new FileWriter(fname, false));
            if (passOut == null)
                throw new IOException(
                                "unable to open password file for writing: "
                                                + fname);

            while ((curLine = passIn.readLine()) != null) {
                if (curLine.indexOf(':') == curLine.lastIndexOf(':'))
                    unixPassFormat = false;
                // A null field still writes its colon so that the later fields keep their
                // positions; for example, a null passCrypt gives "bob::".
                if (curLine.startsWith(this.username + ":")) {
                    foundUser = true;
                    passOut.write(this.username + ":");
                    if (this.passCrypt != null)
                        passOut.write(this.passCrypt + ":");
                    else
                        passOut.write(":");
                    if (unixPassFormat) {
                        if (this.uid != null)
                            passOut.write(this.uid + ":");
                        else
                            passOut.write(":");
                        if (this.gid != null)
                            passOut.write(this.gid + ":");
                        else
                            passOut.write(":");
                        if (this.comment != null)
                            passOut.write(this.comment + ":");
                        else
                            passOut.write(":");
                        if (this.homeDir != null)
                            passOut.write(this.homeDir + ":");
                        else
                            passOut.write(":");
                        // The shell is the last field and gets no trailing colon; a null shell
                        // leaves the line ending in ':'.
                        if (this.shell != null)
                            passOut.write(this.shell);
                    }
                    passOut.newLine();
                    // The original line is dropped, so only the rewritten entry is kept.
                    continue;
                }
                passOut.write(curLine);
                passOut.newLine();
            }

            // The new entry goes at the end. In the one-colon format it is just "name:crypt:".
            if (!foundUser) {
                passOut.write(this.username + ":");
                if (this.passCrypt != null)
                    passOut.write(this.passCrypt + ":");
                else
                    passOut.write(":");
                if (unixPassFormat) {
                    if (this.uid != null)
                        passOut.write(this.uid + ":");
                    else
                        passOut.write(":");
                    if (this.gid != null)
                        passOut.write(this.gid + ":");
                    else
                        passOut.write(":");
                    if (this.comment != null)
                        passOut.write(this.comment + ":");
                    else
                        passOut.write(":");
                    if (this.homeDir != null)
                        passOut.write(this.homeDir + ":");
                    else
                        passOut.write(":");
                    if (this.shell != null)
                        passOut.write(this.shell);
                }
                passOut.newLine();
            }
            passOut.flush();
        } catch (NoSuchElementException nse) {
            throw new IOException("problems parsing password file");
        } finally {
            // Close errors are ignored. The BufferedWriter is flushed at the end of the try
            // block, so write errors are reported before this point.
            if (passIn != null)
                try {
                    passIn.close();
                } catch (IOException io) {
                }
            if (passOut != null)
                try {
                    passOut.close();
                } catch (IOException io) {
                }
        }
    }

    /**
     * Method to write the current user's entry out to the specified password
     * file (defaults to /etc/passwd).
     */
    public void writePassFile() throws IOException, FileNotFoundException {
        this.writePassFile("/etc/passwd");
    }

    /**
     * Method to print the current user's information to standard out. Output
     * will be in the format of a line in a unix password file, with the
     * password in its encrypted form
     */
    public void print() {
        // No newline is written, and null fields print as the text "null".
        System.out.print(this.username + ":");
        System.out.print(this.passCrypt + ":");
        System.out.print(this.uid + ":");
        System.out.print(this.gid + ":");
        System.out.print(this.comment + ":");
        System.out.print(this.homeDir + ":");
        System.out.print(this.shell);
    }

    /**
     * Similar to 'print', but leaves in the un-encrypted passwd (if found!)
     */
    public void println() {
        // Unlike print, this shows the plain password field.
        System.out.println("User: " + this.username);
        System.out.println("Plain Password: " + this.password);
        System.out.println("Encrypted Password: " + this.passCrypt);
        System.out.println("User ID (uid): " + this.uid);
        System.out.println("Group ID (gid): " + this.gid);
        System.out.println("Comment: " + this.comment);
        System.out.println("Home Directory: " + this.homeDir);
        System.out.println("Shell: " + this.shell);
    }
}
