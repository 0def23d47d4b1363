package com.ellelia.test;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import com.ellelia.file.FileUtil;

/**
 * Base of the project's JUnit 3 tests: finds test data files and runs a test class from its main.
 * Data files are looked up in the folder named by the system property test.root (in the
 * test's package path below it), then beside the test class.
 */
public abstract class TestCase extends junit.framework.TestCase {
  public static final String TEST_ROOT_PROPERTY = "test.root";

  /** The test's own data folder below test.root, or null when test.root is not set. */
  protected File testRoot;

  public TestCase() {
    this(null);
  }

  public TestCase(String name) {
    super(name);
    String root = System.getProperty(TEST_ROOT_PROPERTY);
    if (root != null && root.length() > 0)
      testRoot = new File(root, getTestDirectoryName());
  }

  /**
   * @return the package of the test as a path, e.g. wizard/rule
   */
  protected String getTestDirectoryName() {
    Package p = getClass().getPackage();
    return p == null ? "" : p.getName().replace('.', '/');
  }

  /**
   * @return the file below testRoot when there is one, else below the build root
   */
  public File getTestFile(String name) {
    if (testRoot != null) {
      File f = new File(testRoot, name);
      if (f.exists())
        return f;
    }
    return new File(FileUtil.findBLDROOT(), getTestDirectoryName() + "/" + name);
  }

  /**
   * @return the file beside the test class (it need not exist)
   */
  public File getFile(String name) {
    URL url = getClass().getResource(name);
    if (url != null && "file".equals(url.getProtocol())) {
      try {
        return new File(url.toURI());
      } catch (Exception e) {
      }
    }
    return new File(FileUtil.findBLDROOT(), getTestDirectoryName() + "/" + name);
  }

  /**
   * Runs the tests of testClass (its static suite() when it has one) with the text runner and
   * exits with 0 when all passed, else 1.
   */
  public static void start(Class testClass, String[] args) {
    Test suite = null;
    try {
      Method m = testClass.getDeclaredMethod("suite", new Class[0]);
      if (Modifier.isStatic(m.getModifiers()))
        suite = (Test)m.invoke(null, new Object[0]);
    } catch (NoSuchMethodException e) {
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    if (suite == null)
      suite = new TestSuite(testClass);
    TestResult result = junit.textui.TestRunner.run(suite);
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
