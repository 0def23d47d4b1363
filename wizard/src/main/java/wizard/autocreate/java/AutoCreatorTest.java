/*
 * Runs regression checks of the auto creator over numbered sample files. For each sample from 1 to
 * getNumberOfControls, one test builds a rule from SampleTextN.txt through the shared context and
 * compares its head with ControlN.rule. Another test dumps the parsed token chain of each sample
 * and compares it with ParseControlN.txt. Subclasses change the language by overriding the count,
 * the dictionary file and name, and parseControlFile. createControls regenerates the expected
 * files.
 */
package wizard.autocreate.java;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import junit.framework.Test;
import junit.framework.TestSuite;

import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreationContext;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.parsers.java.parser.JavaParser;
import wizard.parsers.java.parser.ParserTestUtil;
import wizard.parsers.java.scanner.Scanner;
import wizard.parsers.java.scanner.Token;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

/** 
 * Basic test for the auto creator
 */

public class AutoCreatorTest extends TestCase {

  protected File bldroot;

  public AutoCreatorTest(String name) {
    super(name);
    bldroot = FileUtil.findBLDROOT();
  }


  /**
   * Recreated in setUp for each test. createRuleForSample stores the sample in it, and the rule is
   * read back from it.
   */
  protected AutoCreationContext context;

  protected void setUp() throws Exception {
    super.setUp();

    // Create and initialize context
    context = getDictionary().createAutoCreationContext();
  }

  protected void tearDown() throws Exception {
    super.tearDown();
  }

  protected int getNumberOfControls() {
  	return 15;
  }

  /**
   * Loads the dictionary named by getDictionaryName from wizard/db under the build root. The test
   * fails if that dictionary is absent.
   */
  protected NodeDictionary getDictionary() {
      // Load a wizard dictionary
      String dir = bldroot.getAbsolutePath()+"/wizard/db";
      DictionaryServer server = DictionaryServer.createDictionaryServer(dir, null);
      NodeDictionary dictionary = server.getDictionary(getDictionaryName());
      assertTrue(dictionary != null);
      return dictionary;
  }

  
  /**
   * Package name as a path, e.g. wizard.autocreate.cpp becomes wizard/autocreate/cpp. Temp and
   * generated control files are written there under bldroot.
   */
  protected String getTestDirectoryName() {
  	String packageName = this.getClass().getPackage().getName();
  	return packageName.replace('.', '/');
  }
  
  /**
   * Simple class name, e.g. CppAutoCreatorTest from wizard.autocreate.cpp.CppAutoCreatorTest. It
   * prefixes the generated control file names.
   */
  protected String getControlName() {
  	String name = this.getClass().getName();
  	int index = name.lastIndexOf('.');
  	return name.substring(index+1, name.length());
  }
  
  protected String getDictionaryFile() {
  	return "Java.cwd";
  }

  protected String getDictionaryName() {
  	return "Java";
  }
  
  protected Token parseControlFile(File file) {
  	return JavaParser.parseComplete(file, 0, 1);
  }
  
  /**
   * Mismatches are counted rather than asserted at once. Every sample therefore runs, and each
   * failing rule is written to tempN.rule before the final assert.
   */
  public void testAutoCreator() throws IOException, InterruptedException, AutoCreateFailedException {
  	int failures = 0;
	String location = bldroot.getAbsolutePath()+"/wizard/db";
	for (int i = 1; i <= getNumberOfControls(); ++i) {
 	  createRuleForSample(i);
	  // Create a rule from the current context...
	  Rule tempRule = context.getRule();
	  // Load the corresponding control rule 
	  assertTrue(tempRule != null);
	  File controlFile = getTestFile("Control"+Integer.toString(i)+".rule");
	  assertTrue(controlFile != null);
	  Rule controlRule = Rule.createRuleFromFile(controlFile, location);
	  assertTrue(controlRule != null);
	  
	  if (!tempRule.getRuleFragment().getHead().isEqualTo(controlRule.getRuleFragment().getHead())){
		System.out.println("CONTROL #"+i+" FAILED");
		  RuleUtil.writeRule(new File(bldroot, getTestDirectoryName()+"/temp" + Integer.toString(i)+".rule"),
			  tempRule);
		  ++failures;
	  }
	}
	assertTrue(failures==0);
  }

  public void testParserOutput() throws IOException {
  	int failures = 0;
    for (int i = 1; i <= getNumberOfControls(); ++i) {
	  File file = getTestFile("SampleText"+Integer.toString(i)+".txt");
	  Token head = parseControlFile(file);

	  // All samples share one temp.txt, which is overwritten on each pass.
	  File tempFile = new File(bldroot, getTestDirectoryName() + "/temp.txt");
      FileOutputStream stream = new FileOutputStream(tempFile);
      PrintStream pStream = new PrintStream(stream);
      Scanner.dump(head, pStream);
      pStream.close();
      stream.flush();
	  
      File controlFile = getTestFile("ParseControl"+Integer.toString(i)+".txt");
      assertTrue(controlFile != null);
      assertTrue(controlFile.exists());
      // An empty control is counted as a failure, but the assert below stops the test at that
      // sample anyway.
      if (controlFile.length()<=0) {
		System.out.println("TEXT CONTROL #"+i+" FAILED");
		++failures;
      }
	  assertTrue(controlFile.length() > 0);
	  boolean passed = ParserTestUtil.compareContents(controlFile, tempFile);
	   if (!passed) {
  		System.out.println("TEXT CONTROL #"+i+" FAILED");
		++failures;
	  }
    }
	assertTrue(failures==0);
  }
  
  /**
   * Regenerates the expected rule and parse output for every sample. The files get a leading
   * underscore and the class name, unlike the names the tests read.
   */
  protected void createControls() throws IOException, InterruptedException, AutoCreateFailedException {
	for (int i = 1; i <= getNumberOfControls(); ++i) {
      createControl(i);
      createParsedOutputControl(i);
	}
  }
  
  protected void createControl(int i) throws IOException, InterruptedException, AutoCreateFailedException {
  		createRuleForSample(i);
		// Create a rule from the current context...
		Rule rule = context.getRule();
		assertTrue(rule != null);
		File control = new File(bldroot, getTestDirectoryName() + "/_" + getControlName()+ "_Control" + Integer.toString(i)+".rule");
		boolean successful = RuleUtil.writeRule(control, rule);
		assertTrue(successful);
  }
  
  protected void createRuleForSample(int sampleNumber) throws IOException, InterruptedException, AutoCreateFailedException {
    File file = getTestFile("SampleText"+Integer.toString(sampleNumber)+".txt");
	String contents = FileUtil.getContents(file);
	assertTrue(file.exists());
	// Make sure the dictionary file can be read
	NodeDictionary newDict = NodeDictionary.readFile(new File(bldroot,
	 		"wizard/db/" + getDictionaryFile()));
	assertTrue(newDict != null);
	// The sample must be set before createRule, because the creator reads the sample from the
	// context.
	context.setSample(contents);
	context.createRule();	
  }
  
  protected void createParsedOutputControl(int sampleNumber) throws IOException {
	File file = getTestFile("SampleText"+Integer.toString(sampleNumber)+".txt");
	assertTrue(file.exists());
	Token head = parseControlFile(file);
    File control = new File(bldroot, getTestDirectoryName() + "/_" + getControlName() + "_ParseControl" + Integer.toString(sampleNumber)+".txt");
	FileOutputStream stream = new FileOutputStream(control);
	PrintStream pStream = new PrintStream(stream);
	Scanner.dump(head, pStream);
	pStream.close();
	stream.flush();
  }

  public static Test suite() {
    return new TestSuite(AutoCreatorTest.class);
  }

  public static void main(String[] args) {
    start(AutoCreatorTest.class, args);
  }


}
