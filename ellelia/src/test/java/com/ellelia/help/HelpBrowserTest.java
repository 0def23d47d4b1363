package com.ellelia.help;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import com.ellelia.app.App;
import com.ellelia.app.HostApp;
import com.ellelia.util.Argv;

import junit.framework.TestCase;

public class HelpBrowserTest extends TestCase {
    private File script, record;

    /** A browser command that only writes down the URL it is given. */
    protected void setUp() throws Exception {
        record = File.createTempFile("browsed", ".txt");
        script = File.createTempFile("browser", ".sh");
        FileWriter writer = new FileWriter(script);
        writer.write("#!/bin/sh\necho \"$1\" > " + record.getAbsolutePath() + "\n");
        writer.close();
        script.setExecutable(true);
    }

    protected void tearDown() {
        script.delete();
        record.delete();
        App.setApp(null);
    }

    private String browsed() throws Exception {
        for (int i = 0; i < 50 && record.length() == 0; i++) {
            Thread.sleep(100);
        }
        return new String(Files.readAllBytes(record.toPath())).trim();
    }

    public void testOnlineHelpOpensTheDocsPageInTheConfiguredBrowser() throws Exception {
        Argv argv = new Argv();
        argv.addArg(script.getAbsolutePath());
        argv.addArg("%1");
        new HostApp() {
            { help = new NSOnlineHelp(getPreferences().getBrowser(), null); }
        };
        WebBrowser browser = App.getApp().getPreferences().getBrowser();
        browser.setType(WebBrowser.BROWSER_OTHER);
        browser.setArgs(WebBrowser.BROWSER_OTHER, argv);
        App.showHelp("intro");
        assertEquals("https://docs.vendor.example/doc/link?product=rw", browsed());
    }

    public void testBrowserTabAppliesTheChoiceToTheHelp() {
        new HostApp() {
            { help = new NSOnlineHelp(null, null); }
        };
        WebBrowser browser = App.getApp().getPreferences().getBrowser();
        BrowserConfiguration tab = new BrowserConfiguration(App.getApp().getPreferences());
        tab.other.setSelected(true);
        tab.apply();
        assertEquals(WebBrowser.BROWSER_OTHER, browser.getType());
        assertSame(browser, ((NSOnlineHelp) App.getApp().getHelp()).getViewer());
    }

    public void testBrowserTabAppliesATypedOtherCommand() {
        new HostApp();
        WebBrowser browser = App.getApp().getPreferences().getBrowser();
        BrowserConfiguration tab = new BrowserConfiguration(browser);
        tab.other.setSelected(true);
        ((javax.swing.JTextField) tab.command.getComponent(1)).setText("/opt/web/browse");
        ((javax.swing.JTextField) tab.command.getComponent(4)).setText("-new %1");
        tab.apply();
        assertEquals("[/opt/web/browse, -new, %1]", browser.getArgs(WebBrowser.BROWSER_OTHER).toString());
    }
}
