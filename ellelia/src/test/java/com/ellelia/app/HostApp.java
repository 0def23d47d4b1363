package com.ellelia.app;

import com.ellelia.api.ScriptingContext;
import com.ellelia.gui.Console;
import com.ellelia.gui.GUIPreferences;
import com.ellelia.gui.Hideable;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.help.WebBrowser;
import com.ellelia.tool.DefaultScriptingContext;
import com.ellelia.file.BaseFile;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Message;

import java.awt.Image;
import java.io.File;
import java.util.Vector;

/**
 * The host program a test stands in for: an application with a console, preferences and a
 * script context, and the messages it was posted.
 */
public class HostApp extends App {
  public Vector<String> messages = new Vector<String>();
  public File preferencesFile;
  private HostPreferences preferences = new HostPreferences(this);
  private ScriptingContext context = new DefaultScriptingContext(new TestContext());
  private HostConsole console;

  public HostApp() {
    setAppPackage("com/ellelia");
  }

  /** Builds the console window; it needs a display. */
  public HostConsole openConsole() {
    console = new HostConsole(this);
    return console;
  }

  public String getName() { return "Host"; }
  public void clear() { messages.clear(); }
  public void post(Message message) { messages.add(String.valueOf(message.lookup("body"))); }
  public Preferences getPreferences() { return preferences; }
  public BaseLocation getPreferencesFile() { return preferencesFile == null ? null : new BaseFile(preferencesFile); }
  public void releaseLicenseServerLicense() { }
  public Image getAppIcon() { return null; }
  public Console getConsole() { return console; }
  public ScriptingContext getContext() { return context; }

  /** The main window, keeping the result windows it was asked to show. */
  public static class HostConsole extends Console {
    public Vector<ResultWindow> shown = new Vector<ResultWindow>();
    private ResultWindowManager manager = new ResultWindowManager(this);

    public HostConsole(App app) { super(app, app.getName()); }
    public ResultWindowManager getResultWindowManager() { return manager; }
    public void showResults(ResultWindow win) { shown.add(win); }
  }

  public static class HostPreferences extends Preferences {
    public int width = 800, height = 600, divider = 200, x, y;
    private GUIPreferences gui = new GUIPreferences();
    private WebBrowser browser = new WebBrowser();

    public HostPreferences(App app) { super(app, true); }
    public void setDefaults() { width = 800; height = 600; divider = 200; x = 0; y = 0; }
    public void setVisibility(Hideable c) { }
    public int getSplitPaneWidth() { return width; }
    public void setSplitPaneWidth(int width) { this.width = width; }
    public int getSplitPaneHeight() { return height; }
    public void setSplitPaneHeight(int height) { this.height = height; }
    public int getSplitPaneDivider() { return divider; }
    public void setSplitPaneDivider(int divider) { this.divider = divider; }
    public int getConsoleX() { return x; }
    public void setConsoleX(int x) { this.x = x; }
    public int getConsoleY() { return y; }
    public void setConsoleY(int y) { this.y = y; }
    public GUIPreferences getGUIPreferences() { return gui; }
    public WebBrowser getBrowser() { return browser; }
  }
}
