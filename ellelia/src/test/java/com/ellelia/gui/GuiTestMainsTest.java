package com.ellelia.gui;

import com.ellelia.app.AppLicenseValidatorTest;
import com.ellelia.app.AppScriptUtilTest;
import com.ellelia.swing.TreeStateTest;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Runs the part's test mains, which live with the main code, in the build.
 */
public class GuiTestMainsTest {

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTestSuite(GraphPointUtilTest.class);
        suite.addTestSuite(TreeStateTest.class);
        suite.addTestSuite(AppScriptUtilTest.class);
        suite.addTestSuite(AppLicenseValidatorTest.class);
        suite.addTestSuite(ResultWindowTest.class);
        suite.addTestSuite(TextResultWindowTest.class);
        suite.addTestSuite(MailDialogTest.class);
        return suite;
    }
}
