/*
 * Keeps result windows in a table keyed by caller-supplied ids, records their stacking with a
 * rising z-order counter, and switches the console to the next-highest window when the one it
 * shows is deleted. getWindow looks a window up or lets a ResultWindowUser create one; raise
 * stamps a window with the counter; top and sorted read those stamps; delete tells registered
 * listeners a window is closing before removing it. matches treats a ResultWindowProvider and the
 * window it exposes as the same window, so lookups and deletes work through wrappers. As an exit
 * listener, it stops application exit while any window is not ready to close.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.app.AppExitListener;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;
import com.ellelia.util.VectorUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ResultWindowManager implements AppExitListener, NamedObjectProvider {

  private Console console;
  private Hashtable windows;
  private Vector resultWindowListeners;
  /**
   * Next stamp handed out by raise, which increments it after each stamp it gives, so a higher
   * zOrder means a more recently raised window.
   */
  private int zOrder = 2;

  private static final String NL_ELLIPSIS = "...";

  public ResultWindowManager(Console _console) {
    console = _console;
    windows = new Hashtable();
    resultWindowListeners = new Vector();
    // Registers with App so that isReadyToExit is asked before the application exits.
    App.addAppExitListener (this);
  }

  public void setConsole(Console _console) { console = _console; }

  @Override
  public void appExiting() { }

  @Override
  public boolean isReadyToExit() {
    Iterator it = iterator();
    while (it.hasNext()) {
      ResultWindow win = (ResultWindow) it.next();
      // One window that is not ready vetoes the exit; with no windows the answer is true.
      if (!win.isReadyToClose()) return false;
    }
    return true;
  }

  public void addWindow(Object id, ResultWindow window) {
    windows.put (id, window);
  }

  public ResultWindow getWindow(Object id) {
    return (ResultWindow) windows.get (id);
  }

  /**
   * Returns null when nothing is stored and create is false; when the id is null a newly created
   * window is returned but not stored, so the next call creates another.
   */
  public ResultWindow getWindow(ResultWindowUser user, boolean create) {
    Object id = user.getResultWindowID();
    ResultWindow win;
    if (id != null) win = (ResultWindow) windows.get (id);
    else win = null;
    if (win == null && create) {
      win = user.createResultWindow (console);
      if (win != null && id != null) windows.put (id, win);
    }
    return win;
  }

  public int size() {
    return windows.size();
  }

  public Iterator iterator() { return windows.values().iterator(); }

  void delete(ResultWindow node) { delete (node, true); }

  void delete(ResultWindow node, boolean complainIfNotFound) {
    // If the console is showing the window being deleted, directly or through a provider chain, it
    // switches to the highest remaining window, which is null when none remain.
    if (console != null && matches (console.getResultWindow(), node)) {
      console.showResults (top (node));
    }
    Iterator it = windows.values().iterator();
    while (it.hasNext()) {
      ResultWindow win = (ResultWindow) it.next();

      // Found through matches, so deleting a wrapper removes the stored window it provides and the
      // reverse; only the first match is removed.
      if (matches (win, node)) {

        // notify listeners
        for (Iterator listeners = resultWindowListeners.iterator(); listeners.hasNext();) {
          ((ResultWindowListener) listeners.next()).windowClosing(win);
        }

        it.remove();
        return;
      }
    }
    if (complainIfNotFound) AppLogger.firewall("Unable to delete: " + Util.debug(node));
  }

  public void raise(ResultWindow win) {
    // A window that already holds the latest stamp (zOrder - 1) is left as is. Example: counter 5,
    // window at 4 stays at 4; window at 2 gets 5 and the counter becomes 6.
    if (win.zOrder != zOrder - 1) {
      win.zOrder = zOrder;
      zOrder++;
    }
  }

  /**
   * Highest stamp wins, and on a tie the first window in table order is kept; last starts at -1,
   * so any window with stamp 0 or above can be picked.
   */
  public ResultWindow top(ResultWindow exclude) {
    ResultWindow top = null;
    int last = -1;
    Iterator it = windows.values().iterator();
    while (it.hasNext()) {
      ResultWindow win = (ResultWindow) it.next();
      if ((exclude == null || !matches (win, exclude)) && win.zOrder > last) {
        last = win.zOrder;
        top = win;
      }
    }
    return top;
  }

  public Object getID(ResultWindow window) {
    Iterator it = windows.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      ResultWindow win = (ResultWindow) entry.getValue();
      // Compares by identity, not matches, so a provider that wraps a stored window gets null.
      if (win == window) return entry.getKey();
    }
    return null;
  }

  public Iterator sorted() {
    Vector results = new Vector();
    Iterator it = iterator();
    while (it.hasNext()) results.add (it.next());
    VectorUtil.sort (results, new Sorter() {
      @Override
      public int compare(Object first, Object second) {
        int firstZOrder = ((ResultWindow) first).zOrder;
        int secondZOrder = ((ResultWindow) second).zOrder;
        // Larger stamp sorts first, so the most recently raised window comes first.
        return secondZOrder - firstZOrder;
      }
    });
    return results.iterator();
  }

  @Override
  public Iterator getNamedObjects() { return windows.values().iterator(); }

  /**
   * @return true is a and b are equal or if a or b is a ResultWindowProvider whose result window
   * matches the result of the other one.
   */
  public static boolean matches(ResultWindow a, ResultWindow b) {
    // Unwraps providers on both sides, recursing at each step, so a match anywhere along either
    // chain counts; a chain ends when getResultWindow returns something that is not a provider,
    // including null.
    if (a == b) return true;
    if (a instanceof ResultWindowProvider) {
      ResultWindow rw = a;
      while (rw instanceof ResultWindowProvider) {
        rw = ((ResultWindowProvider) rw).getResultWindow();
        if (matches (rw, b)) return true;
      }
    }
    if (b instanceof ResultWindowProvider) {
      ResultWindow rw = b;
      while (rw instanceof ResultWindowProvider) {
        rw = ((ResultWindowProvider) rw).getResultWindow();
        if (matches (a, rw)) return true;
      }
    }
    return false;
  }

  public void addResultWindowListener(ResultWindowListener listener) {
    resultWindowListeners.add (listener);
  }

  public ResultWindow lookupResultWindow(String name) {
    for (Iterator it = iterator(); it.hasNext();) {
      ResultWindow win = (ResultWindow) it.next();
      String winTitle = win.getTitle();
      // A title ending in "..." is treated as cut short: the name matches when its smushed form
      // starts with the smushed title minus the ellipsis, ignoring case; otherwise the two smushed
      // forms must be equal, ignoring case.
      if (winTitle.endsWith(NL_ELLIPSIS)) {
        winTitle = winTitle.substring(0, winTitle.length() - NL_ELLIPSIS.length());
        if (StringUtil.startsWithIgnoreCase(StringUtil.smush(name),
          StringUtil.smush(winTitle))) return win;
      }
      else {
        if (StringUtil.smush(name).equalsIgnoreCase(StringUtil.smush(winTitle))) return win;
      }
    }
    return null;
  }
}
