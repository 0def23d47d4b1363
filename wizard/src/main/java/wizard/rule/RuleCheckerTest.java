/*
 * Checks that a rule file, read against a dictionary loaded from a test file, passes RuleChecker
 * with no non-property error. setUp starts a test application through reflection, the single test
 * builds the dictionary, rule and checker in turn, and tearDown exits that application after each
 * test.
 */
package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import wizard.node.NodeDictionary;

public class RuleCheckerTest extends TestCase {
  private static final String NL_WEBTOOL_APP_TEST_APP = "webtool.app.TestApp";
  private static final String NL_SET_UP = "setUp";
  private static final String NL_HTML_CWD = "HTML.cwd";
  private static final String NL_HTML = "HTML";
  private static final String NL_TEST_RULE = "test.rule";

  App app;

  public RuleCheckerTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    Class theClass = Class.forName(NL_WEBTOOL_APP_TEST_APP);
    // The looked-up setUp must be static and take a TestCase, since it is invoked with a null
    // receiver and this test as argument.
    Method setUp = theClass.getDeclaredMethod(NL_SET_UP, TestCase.class);
    app = (App) setUp.invoke(null, this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }

  ///////////////////////////
  // Tests
  ///////////////////////////
  public void testLogicOutput() throws IOException {
    File dFile = getTestFile(NL_HTML_CWD);
    NodeDictionary dictionary = NodeDictionary.readFile(dFile);
    // The dictionary is renamed before the rule is read against it.
    dictionary.setName(NL_HTML);
    File ruleFile = getFile(NL_TEST_RULE);
    Rule rule = Rule.getRule(ruleFile, dictionary);
    RuleChecker checker = RuleChecker.invoke(rule.getRuleFragment());
    String error = checker.getLastNonPropertyErrorMessage();
    // A null message would fail this assertion; only an empty string passes.
    assertEquals("", error);
  }

  ///////////////////////////
  // Infrastructure
  ///////////////////////////

  public static Test suite() {
    return new TestSuite(RuleCheckerTest.class);
  }

  public static void main(String[] args) {
    TestRunner.run(suite());
  }
}
