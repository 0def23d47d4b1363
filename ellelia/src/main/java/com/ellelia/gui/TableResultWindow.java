/*
 * Shows a JTable inside a scroll pane as a result window and exports the current TableModel as
 * plain text or as an HTML table. setTableModel supplies the data that write, writeHTML, getText
 * and the popup row check read. setTable installs the view, the help callback and mouse handling.
 * Both start out null, so both must be set before those paths run. A popup trigger selects the
 * clicked row before the menu shows, and single and double clicks go to overridable hooks.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.help.HelpCallback;
import com.ellelia.html.HTMLUtil;
import com.ellelia.util.AppLogger;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/** Default implemenation for a result window which consists of a table. */
public class TableResultWindow extends ResultWindow {

  protected JTable table;
  protected TableModel model;
  /**
   * The one-argument constructor creates an empty scroll pane; the two-argument one may be given
   * null, in which case setTable skips setting the viewport.
   */
  protected JScrollPane component;

  //
  // Constructor
  //

  public TableResultWindow(String title) {
    super(title);
    component = new JScrollPane();
  }

  public TableResultWindow(String title, JScrollPane component) {
    super (title);
    this.component = component;
  }

  //
  // ResultWindow interface
  //

  /** @return null - override to provide appropriate help. */
  protected String getHelp() { return null; }

  @Override
  public JComponent getComponent() { return component; }

  @Override
  public void write(Writer out) {
    write(out, model);
  }

  /**
   * Each non-null cell prints its text plus two spaces, and two more unless it is in the last
   * column; a null cell prints nothing, so later values shift left. Example: a row of "a" and "b"
   * prints "a    b  " and then a newline.
   */
  public static void write(Writer out, TableModel data) {
    PrintWriter pw = new PrintWriter(out);
    int row = data.getRowCount();
    int col = data.getColumnCount();
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        Object obj = data.getValueAt(i, j);
        if (obj != null) {
          pw.print(obj.toString() + "  ");
          if ((j + 1) < col) pw.print("  ");
        }
      }
      // Every row ends with a line break, even when all its cells are null.
      pw.println("");
    }
  }

  @Override
  public void writeHTML(Writer out) {
    writeHTML(out, model, getTitle());
  }

  /**
   * Column names go into the header unescaped, while cell text passes through HTMLUtil.toHTML; a
   * null cell becomes an empty TD so the columns stay aligned.
   */
  public static void writeHTML(Writer out, TableModel data, String aTitle) {
    PrintWriter pw = new PrintWriter(out);
    int row = data.getRowCount();
    int col = data.getColumnCount();

    HTMLUtil.writeHTMLHeader (pw, aTitle);
    pw.println("<TABLE BORDER=1>");
    pw.println("<TR>");
    for (int j = 0; j < col; j++) {
      pw.println("<TH>" + data.getColumnName (j) + "</TH>");
    }
    pw.println("</TR>");
    for (int i = 0; i < row; i++) {
      pw.println("<TR>");
      for (int j = 0; j < col; j++) {
        Object obj = data.getValueAt(i, j);
        if (obj == null) {
          pw.println("<TD></TD>");
        } else {
          pw.println("<TD>" + HTMLUtil.toHTML (obj.toString()) + "</TD>");
        }
      }
      pw.println("</TR>");
    }
    pw.println("</TABLE>");
    HTMLUtil.writeHTMLFooter (pw);
  }

  //
  // Other public methods
  //

  public void setTableModel(TableModel theModel) {
    model = theModel;
  }

  public void setTable(JTable t) {
    // getHelp is called each time the callback is asked for an id, so a subclass override takes
    // effect.
    App.setHelp(component, new HelpCallback() {
      public String getID() { return getHelp(); }
    });

    table = t;
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Both press and release are checked because platforms differ on which of them is the
        // popup trigger.
        if (e.isPopupTrigger()) doPopup(e);
      }
      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) doPopup(e);
      }
      @Override
      public void mouseClicked(MouseEvent e) {
        // A double-click first delivers a click with count 1, so doSingleClick runs before
        // doActivate.
        if (e.getClickCount() == 1) doSingleClick(e);
        else if (e.getClickCount() == 2) doActivate(e);
      }
    });
    if (component != null) {
      component.setViewportView( t );
    }
  }

  @Override
  public String getText() {
    StringWriter sw = new StringWriter();
    write(sw);
    sw.flush();
    try {
      // StringWriter.close does nothing but declares IOException, hence the catch.
      sw.close();
    }
    catch (IOException e) {
      AppLogger.logException(e);
    }
    return sw.toString();
  }

  @Override
  protected boolean supports(int format) {
    // Only the text and HTML formats are supported, matching write and writeHTML.
    if (format == AS_TEXT || format == AS_HTML) return true;
    return false;
  }

  protected void doPopup(MouseEvent e) {
    JPopupMenu menu = getPopupMenu(e);

    int row = table.rowAtPoint(e.getPoint());
    // rowAtPoint gives -1 below the last row. The selection changes only for a valid row that is
    // not already selected, so right-clicking inside a multi-row selection keeps that selection.
    if (row >= 0 && row < model.getRowCount() && !table.isRowSelected(row)) {
      table.setRowSelectionInterval(row, row);
    }

    if (menu != null) PopupUtil.show(menu, table, e.getX(), e.getY(), true, false);
  }

  //======================================================================
  // Hooks
  //======================================================================

  /** Called when a table's row is clicked twice. By default does nothing. */
  public void doActivate(MouseEvent e) { }

  /** Called when a table's row is clicked once. By default does nothing. */
  public void doSingleClick(MouseEvent e) { }
}
