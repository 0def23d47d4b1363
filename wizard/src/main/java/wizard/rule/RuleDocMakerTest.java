package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import wizard.node.DictionaryServer;
import wizard.parsers.java.parser.ParserTestUtil;

/**
 *
 * RuleDocMakerTest checks the HTML rule documentation that RuleDocMaker
 * creates from rule files against control files.
 */

public class RuleDocMakerTest extends TestCase {

  App app;

  public RuleDocMakerTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    Class theClass = Class.forName("webtool.app.TestApp");
    Method setUp = theClass.getDeclaredMethod("setUp", TestCase.class);
    app = (App) setUp.invoke(null, this);
    Vector codeTargets = new Vector();
    codeTargets.add("CodeWizard");
    // Dictionaries are served from the lib directory under the application home, for the
    // CodeWizard target only.
    DictionaryServer.setDictionaryServer(new DictionaryServer(app.getHome() + "lib", codeTargets));

    File dir = getRuleDocTestFile("ruledoctest");
    RuleDocMaker maker = new RuleDocMaker();
    maker.suppressOutput(true);
    // Documentation is regenerated before every test method. The HTML output is written into the
    // same directory that holds the rule files.
    maker.updateDocumentation(dir.toString(), dir.toString());
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }

  ///////////////////////////
  // Tests
  ///////////////////////////
  public void testFrameFile() {
    File controlFile = getRuleDocTestFile("ruledoctest/frame.htm.control");
    File testFile = getRuleDocTestFile("ruledoctest/frame.htm");
    String controlFileDirectory = null;
    // The test root goes into the failure message so a missing control file can be traced to the
    // directory that was searched.
    if (testRoot != null) {
      controlFileDirectory = testRoot.getAbsolutePath();
    }
    assertTrue("parent directory is: " + controlFileDirectory, controlFile.length() > 0);
    assertTrue(testFile.length() > 0);
    // Each test first checks that both files are non-empty, so a missing file fails on its zero
    // length rather than in the comparison.
    assertTrue(ParserTestUtil.compareContents(controlFile, testFile));
  }

  public void testIndexByNameFile() {
    File controlFile = getRuleDocTestFile("ruledoctest/index_name.htm.control");
    File testFile = getRuleDocTestFile("ruledoctest/index_name.htm");
    assertTrue(controlFile.length() > 0);
    assertTrue(testFile.length() > 0);
    assertTrue(ParserTestUtil.compareContents(controlFile, testFile));
  }

  public void testIndexIDFile() {
    File controlFile = getRuleDocTestFile("ruledoctest/index_ruleid.htm.control");
    File testFile = getRuleDocTestFile("ruledoctest/index_ruleid.htm");
    assertTrue(controlFile.length() > 0);
    assertTrue(testFile.length() > 0);
    assertTrue(ParserTestUtil.compareContents(controlFile, testFile));
  }

  public void testRuleDoc() {
    File controlFile = getRuleDocTestFile("ruledoctest/_RuleDocMakerTest_testDocCreation.htm.control");
    File testFile = getRuleDocTestFile("ruledoctest/_RuleDocMakerTest_testDocCreation.htm");
    assertTrue(controlFile.length() > 0);
    assertTrue(testFile.length() > 0);
    assertTrue(ParserTestUtil.compareContents(controlFile, testFile));
  }

  /////////////////////
  // Helper Methods
  /////////////////////
  /**
   * Looks up a test data file below the test root; if it does not exist there,
   * falls back to the package directory below the build root.
   */
  private File getRuleDocTestFile(String name) {

    // simple name of the test class
    String c = getClass().getName();
    int x = c.lastIndexOf('.');
    if (x > 0) {
      c = c.substring(x + 1);
    }

    // resource below the test root
    File resource = new File(testRoot, name);

    // check if the resource is in a test data directory
    if (resource.exists()) {
      return resource;
    }

    // test class package
    Package classPackage = this.getClass().getPackage();

    // fail safe builder path
    String packageName = "";

    // For example, in package wizard.rule, "ruledoctest/frame.htm" falls back to
    // BLDROOT/wizard/rule/ruledoctest/frame.htm.
    File bldRoot = FileUtil.findBLDROOT();
    // A class without package information looks for the name directly below the build root.
    if (classPackage != null) {
      packageName = classPackage.getName();
      // turn the package name into a relative directory path
      packageName = packageName.replace('.', File.separatorChar);
    }

    return new File(bldRoot, packageName + File.separator + name);
  }

  ///////////////////////////
  // Infrastructure
  ///////////////////////////

  public static Test suite() {
    return new TestSuite(RuleDocMakerTest.class);
  }

  public static void main(String[] args) {
    start(RuleDocMakerTest.class, args);
  }
}
