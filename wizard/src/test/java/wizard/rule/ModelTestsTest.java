package wizard.rule;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

import wizard.rule.dataflow.DataFlowRuleTest;

/**
 * Runs the model suites (RuleTest, RuleCheckerTest, RuleDocMakerTest,
 * DataFlowRuleTest) as their main methods do, with the test data of this build: fixtures under
 * the test classes directory (test.root and BLDROOT) and the dictionaries of the module's lib
 * directory (install.root).
 */
public class ModelTestsTest {

  /**
   * Points test.root, BLDROOT and install.root at this build, unless they are set.
   */
  public static void setTestRoots() {
    String classes = new File(ModelTestsTest.class.getProtectionDomain().getCodeSource().getLocation().getPath())
        .getAbsolutePath();
    setDefault("test.root", classes);
    setDefault("BLDROOT", classes);
    setDefault("install.root", System.getProperty("basedir", "."));
  }

  private static void setDefault(String name, String value) {
    if (System.getProperty(name) == null) {
      System.setProperty(name, value);
    }
  }

  public static Test suite() {
    setTestRoots();
    TestSuite suite = new TestSuite("model");
    suite.addTest(RuleTest.suite());
    suite.addTest(RuleCheckerTest.suite());
    suite.addTest(RuleDocMakerTest.suite());
    suite.addTest(DataFlowRuleTest.suite());
    return suite;
  }
}
