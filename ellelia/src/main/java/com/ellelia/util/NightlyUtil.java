/*
 * Command-line helper with two operations. createDirs builds a test folder, a fixed set of
 * subfolders inside each named project and a Nightly_Scripts folder. Any other operation writes a
 * script into Nightly_Scripts with one runTest line per test file found in each project's tests
 * folder, each line carrying report options. main checks the argument count and dispatches,
 * createNightlyScript gathers every command in memory, and generateScript builds each line.
 */
package com.ellelia.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class NightlyUtil {

    private static final String NL_ATTACHMENT = "attachments"; //$NON-NLS-1$
    private static final String NL_DATASOURCES = "datasources"; //$NON-NLS-1$
    private static final String NL_KEYSTORES = "keystores"; //$NON-NLS-1$
    private static final String NL_PREFERENCES = "preferences"; //$NON-NLS-1$
    private static final String NL_REPORTS = "reports"; //$NON-NLS-1$
    private static final String NL_RULES = "rules"; //$NON-NLS-1$
    private static final String NL_SCRIPTS = "scripts"; //$NON-NLS-1$
    private static final String NL_TESTS = "tests"; //$NON-NLS-1$
    private static final String NL_TRAFFIC = "traffic"; //$NON-NLS-1$
    private static final String NL_WSDL = "wsdl"; //$NON-NLS-1$
    private static final String NL_RUNTEST = "runTest "; //$NON-NLS-1$
    private static final String NL_REPORT = "-report "; //$NON-NLS-1$
    private static final String NL_OUTPUTERRORS = "-outputErrors "; //$NON-NLS-1$
    private static final String NL_WILD_CARD = "\\%d-"; //$NON-NLS-1$
    protected static final String NL_NIGHTLY_SCRIPTS = "Nightly_Scripts"; //$NON-NLS-1$
    protected static final String NL_TST = ".tst"; //$NON-NLS-1$
    /**
     * Subfolders created under each project. The tests and reports entries are also the folders
     * the script generator reads and points at.
     */
    private final static String[] dirs = { NL_ATTACHMENT, NL_DATASOURCES, NL_KEYSTORES, NL_PREFERENCES, NL_REPORTS, NL_RULES, NL_SCRIPTS, NL_TESTS, NL_TRAFFIC, NL_WSDL };

    /**
     * @param testDir
     *            is the directory in which the Projects reside
     * @param projNames
     *            the projects for which the structure should be created
     */
    public static void createDirectoryStructure(File testDir, List<String> projNames) {
	// mkdirs also creates missing parents of testDir; the later mkdir calls depend on testDir
	// existing.
	if (!testDir.exists())
	    testDir.mkdirs();
	for (String projName : projNames) {
	    File projDir = new File(testDir, projName);
	    if (!projDir.exists())
		projDir.mkdir();

	    for (int i = 0; i < dirs.length; i++) {
		File dir = new File(projDir, dirs[i]);
		if (!dir.exists()) {
		    dir.mkdir();
		}
	    }
	}
	File nsDir = new File(testDir, NL_NIGHTLY_SCRIPTS);
	if (!nsDir.exists()) {
	    nsDir.mkdir();
	}
    }

    public static void createNightlyScript(File testDir, String name, List<String> reports) throws IOException {
	StringBuffer sb = new StringBuffer();
	// Only folders accepted by ProjectFolderFilter are scanned, and within each only files
	// accepted by TestFileFilter in its tests subfolder; each test yields one line ending in a
	// newline.
	File[] projDirs = testDir.listFiles(new ProjectFolderFilter());
	for (int i = 0; i < projDirs.length; i++) {
	    File testsDir = new File(projDirs[i], NL_TESTS);
	    if (testsDir.exists()) {
		File[] tests = testsDir.listFiles(new TestFileFilter());
	    
	    	for (int j = 0; j < tests.length; j++) {
	    	    File test = tests[j];
	    	    generateScript(testsDir, test, reports, sb);
	    	    sb.append("\n"); //$NON-NLS-1$
	    	}
	    }
	}
	// The script folder is created here as well, so a script can be written without createDirs
	// having run.
	File nsDir = new File(testDir, NL_NIGHTLY_SCRIPTS);
	if (!nsDir.exists()) {
	    nsDir.mkdir();
	}
	// The finally closes the writer even when writing throws, and the IOException still propagates
	// to the caller.
	FileWriter writer = null;
	try {
	    File nsFile = new File(nsDir, name);
	    writer = new FileWriter(nsFile);
	    writer.write(sb.toString());
	    writer.flush();
	} finally {
	    if (writer != null)
		writer.close();
	}
    }

    /**
     * @param testsDir
     *            the directory which holds the test
     * @param test
     *            the file which to generate the command for
     * @param reports
     *            the types of output to generate
     * @param sb
     *            the StringBuffer with the testCase commands
     */
    public static void generateScript(File testsDir, File test, List<String> reports, StringBuffer sb) {
	// Builds one line: runTest, the test's absolute path, then for each report type "-report
	// -outputErrors", the output location and a flag naming the type. For example, Login.tst in
	// project P with report html gives runTest <P>/tests/Login.tst -report -outputErrors
	// <P>/reports\%d-Login.html -html.
	sb.append(NL_RUNTEST);
	sb.append(test.getAbsolutePath() + " "); //$NON-NLS-1$

	// The reports folder is taken from the parent of testsDir, which is the project folder.
	File projDir = testsDir.getParentFile();
	String folder = new File(projDir, NL_REPORTS).getAbsolutePath();

	for (String report : reports) {
	    String loc = folder + (NL_WILD_CARD + stripTST(test.getName()) + "." + report); //$NON-NLS-1$
	    sb.append(NL_REPORT + NL_OUTPUTERRORS + loc + " -" + report + " "); //$NON-NLS-1$ //$NON-NLS-2$
	}
    }

    /**
     * @param name
     * @return stripped name. (i.e. name less the '.tst')
     */
    private static String stripTST(String name) {
	// Keeps the text before the first ".tst": "Login.tst" becomes "Login", while a name that lacks
	// ".tst" or starts with it becomes "".
	int index = name.indexOf(NL_TST);
	if (index > 0)
	    return name.substring(0, index);
	else
	    return ""; //$NON-NLS-1$
    }

    /**
     * num is the argument count printed in the error line before the usage text.
     */
    public static void printHelpMsg(int num) {
	String NL_ERR = "Error, insufficient args: " + num; //$NON-NLS-1$
	System.out.println(NL_ERR);
	System.out.println("Proper Usage:\n1st argument: operation (e.g. nightlyScript, createDirs)\n\n" + //$NON-NLS-1$
			"Nightly Script:\n" + "2nd argument: Test Directory (e.g. c:/home/tests/)\n" + "3rd argument: Script Name (e.g. nightly.script)\n" + "4th argument: Report type (e.g. html, csv, xml)\n" + "5th argument and on: additional Report Types\n\n" + "Creating Directory Structure" + "1st argument: Test Directory (e.g. c:/home/tests/)\n" + "2nd argument: Project Name (e.g. Johns_Store)\n" + "3rd argument and on: additional Projects Name"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static void main(String[] args) {
	if (args.length < 1) {
	    printHelpMsg(args.length);
	    return;
	}

	// "createDirs" needs a folder and at least one project name, so at least 3 args; the second
	// check covers every other operation.
	String operation = args[0];
	if (StringUtil.equals(operation, "createDirs")) { //$NON-NLS-1$
	    if (args.length < 3) {
		printHelpMsg(args.length);
		return;
	    }
	    String testDir = args[1];
	    Vector<String> projNames = new Vector<String>();
	    for (int i = 2; i < args.length; i++) {
		projNames.add(args[i]);
	    }
	    createDirectoryStructure(new File(testDir), projNames);
	    System.out.println("Directory Structure created successfully."); //$NON-NLS-1$
	    return;
	}

	// Any operation other than createDirs reaches this point, so it is treated as script
	// generation and needs a folder, a script name and at least one report type.
	if (args.length < 4) {
	    printHelpMsg(args.length);
	    return;
	}
	String testDir = args[1];
	String scriptName = args[2];
	Vector<String> reports = new Vector<String>();
	for (int i = 3; i < args.length; i++) {
	    reports.add(args[i]);
	}
	// A failure while writing the script is printed with its stack trace instead of being
	// propagated.
	try {
	    createNightlyScript(new File(testDir), scriptName, reports);
	    System.out.println("Nightly Script created successfully."); //$NON-NLS-1$
	} catch (IOException e) {
	    System.out.println("Nightly Script not created.\n"); //$NON-NLS-1$
	    e.printStackTrace();
	}
    }
}
