/*
 * Checks that ResultWindow.createWriteContext turns a ReportConfig into the matching WriteContext
 * report flags. setUp installs a stub App as the singleton and tearDown clears it.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.app.Preferences;
import com.ellelia.file.WriteContext;
import com.ellelia.test.TestCase;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Message;

import java.awt.Image;
import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ResultWindowTest extends TestCase {

  private App app;

  public ResultWindowTest(String name) { super(name); }

  /** Sets up a half-baked App on the singleton App.
    * @see #tearDown() */
  @Override
  public void setUp() throws Exception {
    super.setUp();
    // Every hook is overridden with a no-op or a null return, so code under test that asks for the
    // console, preferences or icon gets null.
    app = new App(true, false) {
      public void post(Message message) { }
      @Override
      public String getName() { return "MelriRix"; }
      @Override
      public void clear() {}
      @Override
      public Preferences getPreferences() { return null; }
      @Override
      public BaseLocation getPreferencesFile() { return null; }
      @Override
      public void releaseLicenseServerLicense() { }
      @Override
      public Image getAppIcon() { return null; }
      @Override
      public Console getConsole() { return null; }
    };
    // Installed globally, which is why tearDown resets it to null so later tests do not see this
    // stub.
    App.setApp(app);
  }

  /** Clears the singleton App.
    * @see #setUp() */
  @Override
  public void tearDown() throws Exception {
    super.tearDown();
    App.setApp(null);
    app = null;
  }

  public void testWriteContextFollowsReportConfig() throws Exception {
    // With both numeric arguments 0, all three flags are expected to be true; with 1 and 1, the
    // development flag stays true while the manager and all-traffic flags become false.
    ReportConfig config = new ReportConfig("Test", 0, 0,
      false);
    // The path is only passed to createWriteContext; the assertions check the flags alone.
    File file = new File("c:\\test.html");
    WriteContext writeContext = ResultWindow.createWriteContext(config, file);
    assertTrue(writeContext.getMelriRixDevelopmentReport());
    assertTrue(writeContext.getManagerReport());
    assertTrue(writeContext.getReportAllTraffic());
    config = new ReportConfig("Test", 1, 1, false);
    writeContext = ResultWindow.createWriteContext(config, file);
    assertTrue(writeContext.getMelriRixDevelopmentReport());
    assertFalse(writeContext.getManagerReport());
    assertFalse(writeContext.getReportAllTraffic());
  }

  /**
   * Lets JUnit runners collect every test method in this class.
   */
  public static Test suite() {
    return new TestSuite(ResultWindowTest.class);
  }

  public static void main(String[] args) {
    start(ResultWindowTest.class, args);
  }
}
