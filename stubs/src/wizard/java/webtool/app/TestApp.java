package webtool.app;

import com.ellelia.app.App;
import com.ellelia.app.AppLoggerImpl;
import com.ellelia.app.EmptyApp;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ParaSystem;

import java.io.File;

/**
 * Stand-in for the test application of the host program, which the wizard tests load by name.
 * It builds a plain application whose install root is the system property install.root (the
 * node dictionaries are in its lib directory). Exiting tells the exit listeners and tears the
 * application down without ending the JVM. It installs no licence validator.
 */
public class TestApp extends EmptyApp {

  public static App setUp(TestCase test) {
    AppLogger.setLogger(new AppLoggerImpl());
    TestApp app = new TestApp();
    String root = ParaSystem.getInstallRoot();
    String property = System.getProperty("install.root");
    if (property != null) {
      root = new File(property).getAbsolutePath();
      if (!root.endsWith(File.separator)) {
        root = root + File.separator;
      }
    }
    App.setInstallRoot(root);
    return app;
  }

  public void exit() {
    fireAppExitListeners();
    releaseLicenseServerLicense();
    App.tearDown();
  }
}
