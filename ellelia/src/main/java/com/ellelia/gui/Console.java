package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.app.PopupMessage;
import com.ellelia.app.Preferences;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.Tool;
import com.ellelia.tool.Usable;
import com.ellelia.util.Message;
import com.ellelia.util.MessageStrategy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Console provides a common look among the AppConsoles.
 * In the least, these are really top-level containers for windows and menus.
 */
public abstract class Console extends JFrame implements MessageStrategy {
  /**
   * The menu bar installed by the constructor; insertMenu and removeMenu rearrange it in place.
   */
  protected JMenuBar menu;
  private App app;

  private final static String NL_POPUP = "popup";
  private final static String NL_BODY = "body";

  private static final String HIDE = GuiConstants.get("hide");
  private static final String SHOW = GuiConstants.get("show");
  /**
   * Set by pack, show or setVisible(true) and never cleared, so hiding the frame again does not
   * reset it.
   */
  private boolean isRealized=false;

  protected Console(App app, String title) {
    super(title);

    this.app = app;

    setIconImage(app.getAppIcon());

    menu = new JMenuBar();
    setJMenuBar(menu);

    // Closing the frame runs closing(), which by default exits the whole application.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closing();
      }
    });
  }

  protected Console(App app) {
    this(app, app.getName());
  }

  public void closing() {
    app.exit();
  }

  public boolean isRealized() {
    return isRealized;
  }

  /** Get the manager used to handle windows being disposed of or made visible.
   *  This method should be overridden by subclasses.
   */
  public ResultWindowManager getResultWindowManager() {
    return null;
  }

  /**
   * Get an already viewed set of results.
   */
  public ResultWindow getResultWindow(ResultWindowUser tool, boolean checkDisplay) {
    return null;
  }

  public Tool getViewer() {
    return null;
  }

  public void showResults(ResultWindow win) {
    // Nothing by default
  }

  public void updateTitle() {
    // Nothing by default
  }

  /** If necessary, stores the given window in the result window manager.
   *  This method does nothing if the manager already holds a window
   *  for the given user.
   *
   * @param managedInstance The key used to retrieve saved data for this window.
   * @param window The window to store.
   */
  public void updateResultWindowManager(ResultWindowUser managedInstance, ResultWindow window) {
    ResultWindowManager m = getResultWindowManager();
    ResultWindow w = null;

    if (m != null) {
      w = m.getWindow(managedInstance, false);  // Don't display the window when searching
      // Lookup uses the user but storage uses its result window ID, and an existing window is
      // never replaced.
      if (w == null) {
        m.addWindow(managedInstance.getResultWindowID(), window);
      }
    }
  }

  /**
   * Make the given window visible.
   * @param managedInstance  The key to enable building a hashtable mapping.
   * @param window           The result window to make visible.
   */
  public void makeVisible(ResultWindowUser managedInstance, ResultWindow window) {
    // Make the given window visible
    updateResultWindowManager(managedInstance, window);
    showResults(window);
  }

  public Usable getDefaultUsable() {
    return null;
  }

  public Usable getSelectedUsable() {
    return null;
  }

  public ResultWindow getResultWindow() {
    return null;
  }

  public JMenu getViewMenu() {
    return null;
  }

  /**
   * Maps each Hideable to its menu item. Stays null until getHideableMenuItem first runs.
   */
  protected Dictionary hideableMenus = null;

  /**
   * Every registered Hideable with a matching name is toggled, not just the first. Does nothing if
   * no menu items have been created.
   */
  public void toggle(String name) {
    if (hideableMenus != null) {
      Hideable h;
      for (Enumeration it = hideableMenus.keys();
        it.hasMoreElements();) {
        h = (Hideable) it.nextElement();
        if (h.getName().equals(name)) {
          toggle(h);
        }
      }
    }
  }

  /**
   * The new visibility is saved to preferences before the menu label is refreshed. validate() then
   * re-lays out the frame.
   */
  public void toggle(Hideable h) {
    h.setVisible(!h.isVisible());
    Preferences prefs = App.getApp().getPreferences();
    prefs.setVisibility(h);
    updateHideableMenu(h);
    validate();
  }

  public void updateHideableMenu(Hideable h) {
    // Expects getHideableMenuItem to have run already. Hideables without a registered item are
    // left alone.
    JMenuItem item = (JMenuItem)hideableMenus.get(h);
    if (item != null) {

      // disableHideable only affects the item while the Hideable is visible. A hidden one keeps
      // its previous enabled state.
      if(h.isVisible()){
        item.setEnabled(!h.disableHideable());
      }

      item.setText((h.isVisible() ? HIDE : SHOW)+" "+h.getName());
    }
  }

  public JMenuItem getHideableMenuItem(final Hideable h) {
    JMenuItem item
      = new JMenuItem((h.isVisible() ? GuiConstants.get("hide") : GuiConstants.get("show"))
                      + " " + h.getName());

    if(h.isVisible()){
      item.setEnabled(!h.disableHideable());
    }

    if (hideableMenus == null) {
      hideableMenus = new Hashtable();
    }

    // Registering the same Hideable again replaces its map entry. The earlier item still has its
    // own toggle listener.
    hideableMenus.put(h, item);

    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        toggle(h);
      }
    });
    return item;
  }


  /**
   * By default, insert before the last menu.  The Preferences menu
   * is assumed to be at the end.
   */
  protected int getInsertPosition(JMenu newMenu) {
    // For example, with five menus this returns 4, so the new menu lands just before the fifth.
    return menu.getMenuCount() - 1;
  }

  public void insertMenu(JMenu newMenu, boolean refresh) {
    // Save everything after the point of insertion
    Iterator it;
    Vector v = new Vector();
    int pos = getInsertPosition(newMenu);
    JMenu submenu;
    // pos stays fixed because each removal shifts the next menu into it. The removed menus are
    // re-added after newMenu in their original order.
    while (pos < menu.getMenuCount()) {
      submenu = menu.getMenu(pos);
      v.add(submenu);
      menu.remove(submenu);
    }
    
    menu.add(newMenu);
    for (it = v.iterator(); it.hasNext(); ) {
      menu.add((JMenu)it.next());
    }

    menu.updateUI();
    if (refresh) {
      menu.revalidate();
    }
  }

  public void removeMenu(JMenu oldMenu, boolean refresh) {
    menu.remove(oldMenu);
    menu.updateUI();
    if (refresh) {
      menu.revalidate();
    }
  }

  public JMenuBar getMenu() {
    return menu;
  }

  /**
   * At most one object is held at a time. pickup refuses while one is held, and drop always clears
   * it.
   */
  protected Object inHand=null;

  /**
   * Picks up the given object so it can later be dropped.
   * Returns false if something is already being held.
   */
  public boolean pickup(Object obj) {
    if (inHand==null) {
      inHand=obj;
      return true;
    }
    return false;
  }

  /**
   * Depth first, the first enabled, visible child whose bounds contain p wins. Edges are
   * inclusive, so on a shared border the earlier child wins. p is rewritten into each child's
   * coordinates and restored if that branch finds nothing. On success, p is therefore local to the
   * returned site. Example: a child at (10,20) turns p (15,25) into (5,5).
   */
  private DropSite find(Component in, Point p) {
    DropSite site;
    Component[] list;
    Point p2;
    Dimension d;

    if (in instanceof Container) {
      list=((Container)in).getComponents();
      for (int i=0; i<list.length; i++) {
        if (list[i].isEnabled() && list[i].isVisible()) {
          p2=list[i].getLocation();
          d=list[i].getSize();
          if (p2.x<=p.x && p.x<=p2.x + d.width
              && p2.y<=p.y && p.y<=p2.y + d.height) {
            p.x -= p2.x;
            p.y -= p2.y;
            site=find(list[i], p);
            if (site!=null) {
              return site;
            }
            p.x += p2.x;
            p.y += p2.y;
          }
        }
      }
    }
    if (in instanceof DropSite) {
      return (DropSite)in;
    }
    return null;
  }

  public boolean drop(int screenX, int screenY) {
    if (inHand!=null) {
      // Converts screen coordinates to frame-relative ones, the frame being the root that find
      // expects.
      int x = screenX - getLocationOnScreen().x;
      int y = screenY - getLocationOnScreen().y;
      Point p = new Point(x, y);
      DropSite hit = find(this, p);

      if (hit!=null) {
        hit.acceptDrop(p, inHand);
      }
      // The held object is released even when no drop site was hit, and true is still returned.
      inHand=null;
      return true;
    }
    return false;
  }

  public void centerDialog(Dialog dlg) {
    DialogUtil.centerDialog(this,dlg);
  }

  public void showMessageBox(String title, String body) {
    (new DetailedMessageDialog()).showMessageDialog(this, body, title, JOptionPane.INFORMATION_MESSAGE);
    repaint();
  }

  /**
   * Wraps to 80 columns. "\r" tokens are dropped and "\n" tokens are copied, since delimiters are
   * returned. Lines of 80 characters or fewer pass unchanged. A longer line breaks at spaces or
   * tabs, each tab becoming 4 spaces. A space that doesn't fit starts the next line.
   */
  public static String formatString(String s) {
    int lineLength = 80;

    StringBuffer buffer = new StringBuffer("");
    StringTokenizer lines = new StringTokenizer(s, "\r\n", true);
    String line;
    StringTokenizer words;
    String word;
    while (lines.hasMoreTokens()) {
      line = lines.nextToken();
      if (line.compareTo("\r") == 0) {
        continue;
      }

      if (line.length() > lineLength) {
        // This line needs to be chopped up.
        words = new StringTokenizer(line, "\t ", true);
        StringBuffer currentLine = new StringBuffer("");
        while (words.hasMoreTokens()) {
          word = words.nextToken();
          if (word.equals("\t")) {
            word = "    ";  // 4 spaces
          }
          
          if (currentLine.length() + word.length() <= lineLength) {
            // This word fits on the current line.
            currentLine.append(word);
          } else {
            // This word won't fit on the current line.  Add the current
            // line to the output and then chop up word into segments
            // smaller than the line length.
            buffer.append(currentLine);
            if (currentLine.length() > 0) {
              // Add a newline to preserve the original structure of the input.
              buffer.append("\n");
            }

            // Example: a 200-character word is emitted as 80 + "\n" + 80 + "\n", and its last 40
            // characters begin the next line.
            while (word.length() > lineLength) {
              buffer.append(word.substring(0, lineLength));
              buffer.append("\n");
              word = word.substring(lineLength);
            }
            currentLine = new StringBuffer(word);
          }
        }
        buffer.append(currentLine);
      } else {
        buffer.append(line);
      }
    }

    return buffer.toString();
  }

  public void post(Message m) {
    // Falls back to the message's class name when there is no body. A null popup type means no
    // dialog is shown.
    String s = (String)m.lookup(NL_BODY);
    if (s == null) {
      s = m.getClass().toString();
    }

    boolean log = true;
    if (m instanceof PopupMessage) {
      log = ((PopupMessage)m).getLog();
    }

    post(s, (Integer)m.lookup(NL_POPUP), log);
  }

  public void pack() {
  	isRealized=true;
  	super.pack();
  }

  public void show() {
    isRealized=true;
    super.show();
  }
  
  public void setVisible(boolean f) {
  	if(f) isRealized=true;
    super.setVisible(f);
  }

  /**
   * Nothing is shown when type is null. Any type other than error or warning, including plain and
   * information, gets the notice title. The dialog's parent is the application console, not
   * necessarily this frame.
   */
  public void post(final String s, final Integer type, boolean log) {
    if (type != null) {
      SwingUtil.invokeSoonest(new Runnable() {
        public void run() {
          String title=null;
          switch (type.intValue()) {
            case JOptionPane.ERROR_MESSAGE:
              title=GuiConstants.get("error");
              break;
            case JOptionPane.WARNING_MESSAGE:
              title=GuiConstants.get("warning");
              break;
            default:
              title=GuiConstants.get("notice");
              break;
          }
          JOptionPane.showMessageDialog(App.getAppConsole(), formatString(s), title, type.intValue());
        }
      });
    }
  }

  public void logFile(File file) {
    // Nothing by default
  }

  /**
   * Only windows owned directly by this frame are checked. If none of them is focused, this frame
   * is returned even when it has no focus itself.
   */
  public Window getCurrentlyFocusedWindow(){
    Window[] owned = getOwnedWindows();

    for (int i = 0; i < owned.length; i++){
      if(owned[i].isFocused()){
        return owned[i];
      }
    }
    return this;
  }

  public Dictionary getHideableMenus() {
    return hideableMenus;
  }



}
