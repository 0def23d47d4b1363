/*
 * Provides the shared base for report windows. Each subclass supplies its Swing component, its
 * text and a text writer, and states which export formats it supports through supports(int). From
 * those answers this class builds a popup menu whose items ask for a file and call the matching
 * write method. Each save opens a JFileChooser at a remembered directory, adds the format's
 * extension, writes through a writer or byte stream, logs IO errors, and passes any file that
 * exists afterwards to App.logFile. HTML and PDF exports also get a WriteContext whose flags come
 * from an optional ReportConfig and the application name.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.html.HTMLUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.MailingList;
import com.ellelia.util.NamedObject;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

/**
 * Base class for report windows. The class provides a default popup menu and output formats (different file formats)
 * with corresponding write methods, for example writeHTML. An extended class must implement getComponent,write,getText
 * to achieve the basic functionality.
 */
public abstract class ResultWindow implements Comparable<Object>, NamedObject, ControlFactory {
  /**
   * Labels for submenu items, shown literally rather than looked up through GuiConstants.
   */
  private static final String NL_XML = "XML";
  private static final String NL_PDF = "PDF";
  private static final String NL_HTML = "HTML";
  private static final String NL_CSV = "CSV";
  /**
   * Compared with App.getAppName() by exact match; when they are equal, the mail item is left out
   * of the popup.
   */
  private static final String NL_RULEWIZARD = "RuleWizard";
  /**
   * Appended to top-level item labels when there is a single export format, and also used to end
   * titles that setTitle shortens.
   */
  private static final String NL_ELLIPSIS = "...";
  /**
   * Keys into app data via putAppData. The text and binary directories are recorded after a file
   * is chosen, and the HTML key is set by both the HTML and PDF saves.
   */
  public static final String NL_TEXT_DIRECTORY = "ResultWindow.TextDirectory";
  public static final String NL_HTML_DIRECTORY = "ResultWindow.HTMLDirectory";
  public static final String NL_BINARY_DIRECTORY = "ResultWindow.BinaryDirectory";
  /**
   * Extensions passed to ExtensionFileFilter and FileUtil.addMissingExtension for the HTML and PDF
   * saves.
   */
  public static final String NL_HTML2 = "html";
  public static final String NL_PDF2 = "pdf";
  /**
   * Application name that changes where PDF items are placed and how WriteContext flags are set
   * for HTML and PDF output.
   */
  private static final String NL_WEB_KING = "MelriRix";
  
  /**
   * Format codes given to supports(int); addStandardMenu asks about each of these seven.
   */
  public static final int AS_TEXT = 0;
  public static final int AS_HTML = 1;
  public static final int AS_BINARY = 2;
  public static final int AS_CSV = 3;
  public static final int AS_XML = 4;
  public static final int AS_PDF = 5;
  public static final int AS_CUSTOM_BINARY = 6;

  /**
   * Stored already shortened by setTitle; getName, toString and compareTo all read it through
   * getTitle.
   */
  private String title;
  /**
   * When non-null, the popup gains a mail item that sends getText() to this list.
   */
  protected MailingList list = null;
  /**
   * Both flags are read through their accessor methods when the popup is built, so a subclass that
   * overrides allowDelete() or showClearMenuItem() takes precedence over the field.
   */
  protected boolean allowDelete = true;
  protected boolean showClearMenuItem = true;
  int zOrder = 0;
  /**
   * Looked up once per instance at construction and may be null. When it is null, choosers open in
   * their default directory and no directory is remembered, except by the binary save, which uses
   * app data.
   */
  StickyDirectoryManager manager = AppFeatureProvider.<StickyDirectoryManager>getAppFeature(StickyDirectoryManager.class);
  
  public ResultWindow(String title) {
    // Goes through setTitle so that the length cap applies from the start.
    setTitle(title);
  }
  
  /**
   * Default that returns true unconditionally.
   */
  public boolean isReadyToClose() {
    return true;
  }
  
  public void close() {
    //destroy this window in manager
    ResultWindowManager manager = AppFeatureProvider.<ResultWindowManager>getAppFeature(ResultWindowManager.class);
    // When no ResultWindowManager feature is registered, closing does nothing.
    if (manager != null) {
      manager.delete(this, false);
    }
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String s) {
    // Shortening applies only while an app console exists. A title longer than 80 characters keeps
    // its first 77 and gains the 3-character ellipsis, so a 100-character title becomes exactly 80
    // characters.
    if (App.getAppConsole() != null && s != null && s.length() > 80) {
      s = s.substring(0, 77) + NL_ELLIPSIS;
    }
    title = s;
  }
  
  /**
   * No-op unless overridden.
   */
  public void updateTitle() {
  }
  
  public boolean showClearMenuItem() {
    return showClearMenuItem;
  }
  
  public void showClearMenuItem(boolean showClearMenuItem) {
    this.showClearMenuItem = showClearMenuItem;  
  }
  /**
   * Also returned by createControl, so this is the component handed out through ControlFactory.
   */
  public abstract JComponent getComponent();
  
  /**
   * Final, so every subclass displays as its title; returns null if the title was set to null.
   */
  public final String toString() {
    return getTitle();
  }

  /**
   * Reached from the Clear menu item; it does nothing unless overridden.
   */
  public void clear() {
  }
  
  /**
   * Used by the text export. The menu action closes the writer itself in a finally block after
   * this returns.
   */
  public abstract void write(Writer out) throws IOException;
  /**
   * Default throws UnreachableCodeException. The HTML save reaches it through the two-argument
   * overload unless a subclass overrides one of the two.
   */
  public void writeHTML(Writer out) throws IOException, InterruptedException {
    throw new UnreachableCodeException();
  }
  /**
   * Ignores the context, delegates to the one-argument form and returns null;
   * processSaveHTMLAction discards the result.
   */
  public Object writeHTML(Writer out, WriteContext writeContext) throws IOException, InterruptedException {
    writeHTML(out);
    return null;
  }
  /**
   * The PDF, CSV, XML and binary writers all throw by default, so a format reported by
   * supports(int) raises that exception when its menu item is used, unless the matching writer is
   * overridden.
   */
  public void writePDF(OutputStream out) throws IOException {
    throw new UnreachableCodeException();
  }
  public void writePDF(OutputStream out, WriteContext writeContext) throws IOException {
    throw new UnreachableCodeException();
  }
  public void writeCSV(Writer out) throws IOException {
    throw new UnreachableCodeException();
  }
  public void writeXML(Writer out) throws IOException {
    throw new UnreachableCodeException();
  }
  public void writeXML(Writer out, boolean writeXMLBodyOnly) throws IOException {
    throw new UnreachableCodeException();
  }
  public void writeBinary(File out, double[] interval) throws IOException {
    throw new UnreachableCodeException();
  }
  /**
   * Called in place of a single menu item when AS_CUSTOM_BINARY is supported. It receives the
   * submenu, which is null when there is only one format, and the popup.
   */
  protected void addCustomBinaryReportItems(JMenu parent, JPopupMenu menu) {
    throw new UnreachableCodeException();
  }
  /**
   * Passed to App.sendEmail together with the mailing list.
   */
  public abstract String getText();
  /**
   * Returns null unless overridden; nothing in this class calls it.
   */
  public String getHTML() {
    return null; // no HTML report by default
  }
  /**
   * Text is the only format on by default. Example: a subclass that returns true for AS_TEXT and
   * AS_HTML makes addStandardMenu count 2 and group both items under a submenu.
   */
  protected boolean supports(int format) {
    if (format==AS_TEXT) return true;
    // by default most classes support only text.
    // if you support other formats, override this method accordingly.
    return false;
  }
  /**
   * Writes the shared page header, carrying this window's title, for HTML output.
   */
  protected void writeHTMLHeader(PrintWriter out) {
    HTMLUtil.writeHTMLHeader(out, getTitle());
  }

  /**
   * Builds a fresh popup on each call, so changes to the flags or the mailing list show the next
   * time it opens; the mouse event is not used here.
   */
  protected JPopupMenu getPopupMenu(MouseEvent e) {
    JPopupMenu menu = new JPopupMenu();
    addStandardMenu(menu);
    return menu;
  }

  public void addStandardMenu(JPopupMenu menu) {
    // The count of supported formats decides the layout. With 1, the item goes straight into the
    // popup with a full save.as label and ellipsis. With more than 1, all items go into one
    // save.as submenu with short labels. With 0, no export items are added.
    int ct = (supports(AS_TEXT)?1:0)
             +(supports(AS_HTML)?1:0)
             +(supports(AS_BINARY)?1:0)
             +(supports(AS_CUSTOM_BINARY)?1:0)
             +(supports(AS_CSV)?1:0)
             +(supports(AS_XML)?1:0)
             +(supports(AS_PDF)?1:0);
    if (ct > 0) {
      JMenu parent = null;
      if (ct > 1) {
        parent = new JMenu(GuiConstants.get("save.as"));
        menu.add(parent);
      }
      // Items are added in a fixed order: binary, custom binary, CSV, HTML, text, XML, PDF.
      if (supports(AS_BINARY)) {
        JMenuItem item;
        if (parent == null) {
          item = new JMenuItem(GuiConstants.get("save.as.binary") + NL_ELLIPSIS);
          menu.add(item);
        } else {
          item = new JMenuItem(GuiConstants.get("binary"));
          parent.add(item);
        }
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The null interval is handed unchanged to writeBinary(File, double[]).
            ResultWindow.this.writeBinary(null);
          }
        });
      }
      if (supports(AS_CUSTOM_BINARY)) {
        // parent is null here when custom binary is the only supported format.
        addCustomBinaryReportItems(parent, menu);
      }
      if (supports(AS_CSV)) {
        JMenuItem item;
        if (parent == null) {
          item = new JMenuItem(GuiConstants.get("save.as.csv") + NL_ELLIPSIS);
          menu.add(item);
        } else {
          item = new JMenuItem(NL_CSV);
          parent.add(item);
        }
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            App app = App.getApp();
            JFileChooser fileChooser;
            // The dialog opens in the sticky directory when the StickyDirectoryManager feature
            // exists.
            if (manager != null) {
              fileChooser = new JFileChooser(manager.getStickyDirectory());
            } else {
              fileChooser = new JFileChooser();
            }
            fileChooser.setDialogTitle(GuiConstants.get("save.as.csv"));
            FileFilter csv = new ExtensionFileFilter("csv", GuiConstants.get("csv.files"));
            fileChooser.addChoosableFileFilter(csv);
            if (fileChooser.showSaveDialog(app.getConsole()) == JFileChooser.APPROVE_OPTION) {
              File file = fileChooser.getSelectedFile();
              // A chosen name without the csv extension gets it appended.
              file = FileUtil.addMissingExtension(file, "csv", false);
              try {
                Writer out = FileUtil.createUTF8FileWriter(file);
                // The inner try/finally closes the writer even when writeCSV throws; the outer
                // catch then logs the exception.
                try {
                  writeCSV(out);
                } finally {
                  out.close();
                }
                // Reached only when writing and closing both succeed, so a failed save leaves the
                // sticky directory unchanged.
                if (manager != null) {
                  manager.setStickyDirectory(file.getParent());
                }
              } catch (IOException exception) {
                AppLogger.logException(exception);
              }              
              // Runs whether or not the write failed, so any file present at that path, including
              // one left by a failed write, goes to App.logFile.
              if (file.exists())
                App.logFile(file);
            }
          }
        });
      }
      if (supports(AS_HTML)) {
        addHTMLReportItems(parent, menu);
      }
      if (supports(AS_TEXT)) {
        JMenuItem item;
        if (parent == null) {
          item = new JMenuItem(GuiConstants.get("save.as.text") + NL_ELLIPSIS);
          menu.add(item);
        } else {
          item = new JMenuItem(GuiConstants.get("text"));
          parent.add(item);
        }
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            App app = App.getApp();
            JFileChooser fileChooser;
            if (manager != null) {
              fileChooser = new JFileChooser(manager.getStickyDirectory());
            } else {
              fileChooser = new JFileChooser();
            }
            fileChooser.setDialogTitle(GuiConstants.get("save.as.text"));
            FileFilter txt = new ExtensionFileFilter("txt", GuiConstants.get("text.files"));
            fileChooser.addChoosableFileFilter(txt);
            if (fileChooser.showSaveDialog(app.getConsole()) == JFileChooser.APPROVE_OPTION) {
              File file = fileChooser.getSelectedFile();
              file = FileUtil.addMissingExtension(file, "txt", false);
              // Unlike the CSV and XML paths, text also records its directory in app data, and
              // does so before writing, so the directory is stored even if the write fails.
              app.putAppData(NL_TEXT_DIRECTORY, file.getParent());
              try {
                Writer out = FileUtil.createUTF8FileWriter(file);
                try {
                  // Uses the abstract write method, so text export works for every subclass.
                  write(out);
                } finally {
                  out.close();
                }
                if (manager != null) {
                  manager.setStickyDirectory(file.getParent());
                }
              } catch (IOException exception) {
                AppLogger.logException(exception);
              }
              if (file.exists())
                App.logFile(file);
            }
          }
        });
      }
      if (supports(AS_XML)) {
        JMenuItem item;
        if (parent == null) {
          item = new JMenuItem(GuiConstants.get("save.as.xml") + NL_ELLIPSIS);
          menu.add(item);
        } else {
          item = new JMenuItem(NL_XML);
          parent.add(item);
        }
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            App app = App.getApp();
            JFileChooser fileChooser;
            if (manager != null) {
              fileChooser = new JFileChooser(manager.getStickyDirectory());
            } else {
              fileChooser = new JFileChooser();
            }
            fileChooser.setDialogTitle(GuiConstants.get("save.as.xml"));
            FileFilter xml = new ExtensionFileFilter("xml", GuiConstants.get("xml.files"));
            fileChooser.addChoosableFileFilter(xml);
            if (fileChooser.showSaveDialog(app.getConsole()) == JFileChooser.APPROVE_OPTION) {
              File file = fileChooser.getSelectedFile();
              file = FileUtil.addMissingExtension(file, "xml", false);
              try {
                Writer out = FileUtil.createUTF8FileWriter(file);
                try {
                  // Calls the one-argument writeXML; this menu never uses the overload with
                  // writeXMLBodyOnly.
                  writeXML(out);
                } finally {
                  out.close();
                }
                if (manager != null) {
                  manager.setStickyDirectory(file.getParent());
                }
              } catch (IOException exception) {
                AppLogger.logException(exception);
              }
              if (file.exists())
                App.logFile(file);
            }
          }
        });        
      }
      if (supports(AS_PDF)) {
        addPDFReportItems(parent, menu);
      }
    }

    // A separator comes before Close and Clear only when at least one of them is shown.
    if (allowDelete() || showClearMenuItem()) {
      menu.addSeparator();
      if (allowDelete()) {
        JMenuItem item = new JMenuItem(GuiConstants.get("close"));
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Close asks the ResultWindowManager to delete this window.
            close();
          }
        });
        menu.add(item);      
      }
      if (showClearMenuItem()) {
        JMenuItem item = new JMenuItem(GuiConstants.get("clear"));
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            clear();
          }
        });
        menu.add(item);
      }
    }
    // The mail item needs an attached list and an app name other than NL_RULEWIZARD, compared
    // through Util.equals.
    if (list != null && !Util.equals(App.getAppName(), NL_RULEWIZARD)) {
      JMenuItem item = new JMenuItem(GuiConstants.get("mail.to") + NL_ELLIPSIS);
      menu.addSeparator();
      menu.add(item);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The text is read at click time, not when the menu was built.
          App.getApp().sendEmail(getText(), list);
        }
      });
    }
  }

  /**
   * Asks the user for a file and writes the given interval to it in binary format.
   */
  protected void writeBinary(double[] interval) {
    App app = App.getApp();
    // Binary saves remember their directory in app data rather than through the
    // StickyDirectoryManager, so this chooser does not depend on that feature.
    String defaultDir = (String) app.getAppData(NL_BINARY_DIRECTORY);
    JFileChooser fileChooser;
    if (defaultDir != null) {
      fileChooser = new JFileChooser(defaultDir);
    } else {
      fileChooser = new JFileChooser();
    }
    fileChooser.setDialogTitle(GuiConstants.get("save.as.binary"));
    FileFilter rpt = new ExtensionFileFilter("rpt", GuiConstants.get("binary.reports"));
    fileChooser.addChoosableFileFilter(rpt);
    if (fileChooser.showSaveDialog(app.getConsole()) == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      file = FileUtil.addMissingExtension(file, "rpt", false);
      // Stored before writing, so the directory is remembered even if writeBinary fails.
      app.putAppData(NL_BINARY_DIRECTORY, file.getParent());
      try {
        // The subclass opens and writes the file from its path, unlike the other formats, which
        // receive an open writer or stream.
        writeBinary(file, interval);
      } catch (IOException exception) {
        AppLogger.logException(exception);
      }
      if (file.exists())
        App.logFile(file);
    }
  }

  /**
   * In MelriRix, the item is built but never added to a menu. It is still returned so that
   * listeners can be attached, which leaves it unreachable from the popup. The check is an exact
   * name match, while the write paths use startsWith.
   */
  protected JMenuItem getPDFJMenuItem(JMenu parent, JPopupMenu menu) {
    JMenuItem item;
    if (parent == null) {
      item = getJMenuItem(GuiConstants.get("save.as.pdf") + NL_ELLIPSIS);
      if (!NL_WEB_KING.equals(App.getAppName())) {
        menu.add(item);
      }
    } else {
      item = getJMenuItem(NL_PDF);
      if (!NL_WEB_KING.equals(App.getAppName())) {
        parent.add(item);
      }
    }
    return item;
  }

  public void addPDFReportItems(JMenu parent, JPopupMenu menu) {
    // The item from getPDFJMenuItem gets its listener whether or not it was added to a menu.
    addPDFItemActionListeners(getPDFJMenuItem(parent, menu));
  }
  protected void addPDFItemActionListeners(JMenuItem item) {
    // With a null config, the WriteContext keeps only the flags the listener sets unconditionally
    // and by app name.
    addPDFItemActionListener(item, null);
  }
  public void addPDFItemActionListener(JMenuItem item, final ReportConfig config) {
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        App app = App.getApp();
        JFileChooser fileChooser;
        if (manager != null) {
          fileChooser = new JFileChooser(manager.getStickyDirectory());
        } else {
          fileChooser = new JFileChooser();
        }
        fileChooser.setDialogTitle(GuiConstants.get("save.as.pdf"));
        FileFilter pdf = new ExtensionFileFilter(NL_PDF2, GuiConstants.get("pdf.files"));
        fileChooser.addChoosableFileFilter(pdf);
        if (fileChooser.showSaveDialog(app.getConsole()) == JFileChooser.APPROVE_OPTION) {
          File file = fileChooser.getSelectedFile();
          file = FileUtil.addMissingExtension(file, NL_PDF2, false);
          app.putAppData(NL_HTML_DIRECTORY, file.getParent());
          // Kept null until opened, so the finally block closes only a stream that exists.
          OutputStream out = null;
          try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // PNG images are dropped, and the report is not a manager report unless a config
            // overrides that. With a config, MelriRix names use the detailed flag as the
            // development-report setting. Other apps make a manager report when the report is not
            // detailed, and they also honor reportAllTraffic. Without a config, MelriRix names
            // always get a development report.
            WriteContext writeContext = new WriteContext();
            writeContext.setDiscardPNG(true);
            writeContext.setManagerReport(false);
            if (config != null) {
              boolean isDetailedReport = config.isDetailedReport();
              if (App.getAppName().startsWith(NL_WEB_KING)) {
                writeContext.setMelriRixDevelopmentReport(isDetailedReport);
              } else {
                writeContext.setManagerReport(!isDetailedReport);
                writeContext.setReportAllTraffic(config.reportAllTraffic());
              }
            } else if (App.getAppName().startsWith(NL_WEB_KING)) {
              writeContext.setMelriRixDevelopmentReport(true);
            }
            // Only the context-taking writePDF is called; this menu never uses the one-argument
            // overload.
            ResultWindow.this.writePDF(out, writeContext);
            if (manager != null) {
              manager.setStickyDirectory(file.getParent());
            }
          } catch (IOException exception) {
            AppLogger.logException(exception);
          } finally {
            try {
              if (out != null) {
                out.close();
              }
            } catch (IOException exception) {
              AppLogger.logException(exception);
            }
          }
          if (file.exists())
            App.logFile(file);
        }
      }
    });
  }

  /**
   * Item creation and listener wiring are separate overridable methods, so either step can be
   * replaced alone.
   */
  public void addHTMLReportItems(JMenu parent, JPopupMenu menu) {
    addHTMLItemActionListeners(getHTMLJMenuItem(parent, menu));
  }
  
  protected JMenuItem getHTMLJMenuItem(JMenu parent, JPopupMenu menu) {
    JMenuItem item;
    if (parent == null) {
      item = getJMenuItem(GuiConstants.get("save.as.html") + NL_ELLIPSIS);
      menu.add(item);
    } else {
      item = getJMenuItem(NL_HTML);
      parent.add(item);
    }
    return item;
  }
  
  /**
   * Both the HTML and PDF items are created through this, so overriding it changes the item type
   * for both.
   */
  protected JMenuItem getJMenuItem(String title) {
    return new JMenuItem(title);
  }
  protected void addHTMLItemActionListeners(JMenuItem item) {
    // Attaches the save action with no ReportConfig.
    addHTMLItemActionListener(item, null);
  }
  public void addHTMLItemActionListener(JMenuItem item, final ReportConfig config) {
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The config is captured when the listener is attached and reused on every click.
        processSaveHTMLAction(config);
      }
    });
  }
  
  protected void processSaveHTMLAction(final ReportConfig config) {
    App app = App.getApp();
    JFileChooser fileChooser;
    if (manager != null) {
      fileChooser = new JFileChooser(manager.getStickyDirectory());
    } else {
      fileChooser = new JFileChooser();
    }
    fileChooser.setDialogTitle(GuiConstants.get("save.as.html"));
    FileFilter html = new ExtensionFileFilter(NL_HTML2, GuiConstants.get("html.files"));
    fileChooser.addChoosableFileFilter(html);
    if (fileChooser.showSaveDialog(app.getConsole()) == JFileChooser.APPROVE_OPTION) {
      File file = fileChooser.getSelectedFile();
      file = FileUtil.addMissingExtension(file, NL_HTML2, false);
      app.putAppData(NL_HTML_DIRECTORY, file.getParent());
      Writer out = null;
      try {
        out = FileUtil.createUTF8FileWriter(file);
        // The context records the target file and the config-derived flags set by
        // createWriteContext.
        WriteContext writeContext = createWriteContext(config, file);
        // The returned object is ignored.
        writeHTML(out, writeContext);
        if (manager != null) {
          manager.setStickyDirectory(file.getParent());
        }
      } catch (IOException exception) {
        AppLogger.logException(exception);
      } catch (InterruptedException e) {
      } finally {
        // A close failure is logged separately, so an earlier write exception, already logged by
        // the catch above, is not replaced by it.
        try {
          if (out != null) {
            out.close();
          }
        } catch (IOException exception) {
          AppLogger.logException(exception);
        }
      }
      if (file.exists())
        App.logFile(file);
    }
  }

  /**
   * Passing null removes the mail item from popups built afterwards.
   */
  public void attachMailingList(MailingList aList) {
    list = aList;
  }

  public MailingList getMailingList() {
    return list;
  }

  public boolean allowDelete() {
    return allowDelete;
  }

  public void allowDelete(boolean value) {
    allowDelete = value;
  }

  /**
   * Orders by title ignoring case, and can also compare against a plain String title; any other
   * argument, including null, gives -1. Example: titles "alpha" and "Beta" compare negative, so
   * "alpha" sorts first.
   */
  public int compareTo(Object o) {
    int ret = -1;
    if (o instanceof ResultWindow) {
      ret = getTitle().compareToIgnoreCase(((ResultWindow) o).getTitle());
    } else if (o instanceof String) {
      ret = getTitle().compareToIgnoreCase((String) o);
    }
    return ret;
  }
  
  public String address() {
    String text        = super.toString();
    return text.substring(text.indexOf('@'));
  }
  
  /**
   * Name and title are the same value; setName goes through setTitle, so a long name may be cut to
   * 80 characters.
   */
  public String getName() {
    return getTitle();
  }
  
  public void setName(String name) {
    setTitle(name);
  }
  
  /**
   * Supplies this window's component for ControlFactory.
   */
  public Component createControl() {
    return getComponent();
  }
  
  /**
   * Always records the target file. MelriRix names always get a development report, even when a
   * config is given, which differs from the PDF path. A config only sets the manager-report and
   * traffic flags, and a manager report is made when the report is not detailed.
   */
  public static WriteContext createWriteContext(final ReportConfig config, File file) {
    WriteContext writeContext = new WriteContext();
    writeContext.setTransformedReportFile(file);
    if (App.getAppName().startsWith(NL_WEB_KING)) {
      writeContext.setMelriRixDevelopmentReport(true);
    }
    // Example: a config with isDetailedReport() false and reportAllTraffic() true gives a manager
    // report that includes all traffic; with no config, those two flags keep their WriteContext
    // defaults.
    if (config != null) {
      writeContext.setManagerReport(!config.isDetailedReport());
      writeContext.setReportAllTraffic(config.reportAllTraffic());
    }
    return writeContext;
  }
}
