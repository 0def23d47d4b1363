package com.ellelia.swing;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.IconUtil;
import com.ellelia.swing.table.ColumnGroup;
import com.ellelia.swing.table.GroupableTableHeader;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ThreadUtil;
import com.ellelia.util.Util;
import com.ellelia.util.VectorUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SwingUtil {
    /**
     * True only when the application console is shown and the caller is on the event dispatch
     * thread. Without a console this always returns false, so neither assert below reports
     * anything in that mode.
     */
    public static boolean isEventDispatchThread() {
        if (App.showAppConsole() && SwingUtilities.isEventDispatchThread())
            return true;

        return false;
    }

    public static void assertSwingThread() {
        if (!isEventDispatchThread()) {
            Console console = App.getAppConsole();
            // An absent or unrealized console means no GUI is up yet, so being off the event
            // thread is not reported.
            if (console == null || !console.isRealized())
                return;
            AppLogger.firewall("Should be called from event dispatch thread!");
        }
    }

    public static void assertNotSwingThread() {
        if (isEventDispatchThread())
            AppLogger.firewall("Should not be called from event dispatch thread!");
    }

    public static void setComboBoxValue(Object value, JComboBox box) {
        setComboBoxValue(value, box, true);
    }

    public static void setComboBoxValue(Object value, JComboBox box, boolean select) {
        // Matching uses value.equals, so value must not be null. A value not yet in the box is
        // appended at the end.
        boolean found = false;
        for (int i = 0; i < box.getItemCount(); i++) {
            if (value.equals(box.getItemAt(i))) {
                found = true;
                if (select)
                    box.setSelectedIndex(i);
                break;
            }
        }
        if (!found) {
            box.addItem(value);
            if (select)
                box.setSelectedItem(value);
        }
    }

    public static Object getSelectedValue(JComboBox box) {
        // An editable box returns the editor's current item, which can differ from the selection
        // until the edit is committed.
        if (box.isEditable())
            return box.getEditor().getItem();

        return box.getSelectedItem();
    }

    /**
     * Check to see if a value is contained in a combo box.
     */
    public static boolean containsValue(JComboBox box, Object value) {
        // A null value is never reported as contained.
        if (value != null) {
            for (int i = 0; i < box.getItemCount(); i++) {
                if (value.equals(box.getItemAt(i)))
                    return true;
            }
            return false;
        }
        return false;
    }

    public static void invokeSoonest(Runnable run) {
        // Runs inline on the event thread, and also when no console is shown, in which case run
        // executes on the calling thread. Otherwise it is queued and this returns at once.
        if (App.showAppConsole() && !SwingUtilities.isEventDispatchThread())
            SwingUtilities.invokeLater(run);
        else
            run.run();
    }

    public static void sortComboBox(JComboBox box) {
        sortComboBox(box, new Comparator() {
            public int compare(Object o1, Object o2) {
                // Compares toString ignoring case. The TreeSet treats items that compare equal as
                // duplicates, so "Abc" and "abc" collapse to one entry.
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
    }

    public static void sortComboBox(JComboBox box, Comparator comp) {
        // Items are deduplicated by comp, not by equals.
        TreeSet set = new TreeSet(comp);
        if (box != null) {
            for (int i = 0; i < box.getItemCount(); i++)
                set.add(box.getItemAt(i));
        } else
            AppLogger.firewall("Method received a null argument for box!");
        // Replacing the model drops the old selection. The new DefaultComboBoxModel selects the
        // first sorted item when there is one.
        Object[] boxArray = set.toArray();
        box.setModel(new DefaultComboBoxModel(boxArray));
    }

    public static void invokeAndWait(Runnable run) throws InterruptedException, InvocationTargetException {
        // SwingUtilities.invokeAndWait throws an Error on the event thread, so the event-thread
        // and no-console cases run inline. Only the queued path wraps exceptions from run in
        // InvocationTargetException; inline, they propagate directly.
        if (App.showAppConsole() && !SwingUtilities.isEventDispatchThread())
            SwingUtilities.invokeAndWait(run);
        else
            run.run();
    }

    /**
     * Add component with the given grid coordinates.
     */
    public static void addComponent(Container container, Component addOn, GridBagLayout gbl, GridBagConstraints gbc, int row, int column, int width, int height) {
        // gbc is mutated here. setConstraints stores a copy, so the caller can reuse gbc, but
        // fields not set here, such as fill, weights and insets, carry over to the next call.
        gbc.gridx = column;
        gbc.gridy = row;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbl.setConstraints(addOn, gbc);
        container.add(addOn);
    }

    /**
     * Add separator if and only if there is not already one as the last component.
     */
    public static void addSeparator(Container container) {
        // Never adds a leading separator or two in a row. Containers other than JMenu and
        // JPopupMenu are ignored.
        if (container instanceof JMenu) {
            JMenu menu = (JMenu) container;
            if (menu.getItemCount() == 0)
                return;
            if (menu.getMenuComponent(menu.getItemCount() - 1) instanceof JSeparator)
                return;
            menu.addSeparator();
        } else if (container instanceof JPopupMenu) {
            JPopupMenu menu = (JPopupMenu) container;
            if (menu.getComponentCount() == 0)
                return;
            if (menu.getComponent(menu.getComponentCount() - 1) instanceof JSeparator)
                return;
            menu.addSeparator();
        }
    }

    /**
     * Aligns menu items, recursively, so that icon widths are nominally equal, whether there is an icon or not.
     * Modifies argument.
     */
    public static JMenuBar alignMenuItems(JMenuBar menu) {
        return (JMenuBar) alignMenuItems((MenuElement) menu);
    }

    /**
     * @see #alignMenuItems(MenuElement)
     */
    public static JPopupMenu alignMenuItems(JPopupMenu menu) {
        return (JPopupMenu) alignMenuItems((MenuElement) menu);
    }

    /**
     * @see #alignMenuItems(MenuElement)
     */
    public static JMenu alignMenuItems(JMenu menu) {
        // it may work on instances of other subclasses of
        // MenuElement, but it's designed for JMenu and
        // some of its predecessors.
        return (JMenu) alignMenuItems((MenuElement) menu);
    }

    public static MenuElement alignMenuItems(MenuElement menu) {
        // Children are aligned first, so each nested level makes its own decision. Every
        // sub-element must be a JComponent or the cast fails.
        Iterator compIt = VectorUtil.toVector(menu.getSubElements()).iterator();
        Vector menuItemsVector = new Vector();
        boolean doAlign = false;
        while (compIt.hasNext()) {
            JComponent component = (JComponent) compIt.next();

            if (component instanceof MenuElement)
                alignMenuItems((MenuElement) component);

            if (component instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) component;
                menuItemsVector.add(item);
                // A level is padded only if at least one of its items has an icon. A level with no
                // icons is left unchanged.
                if (item.getIcon() != null)
                    doAlign = true;
            }
        }
        if (doAlign) {
            doAlignMenuItems(menuItemsVector);
        }
        return menu;
    }

    private static void doAlignMenuItems(Vector menuItemsVector) {
        Iterator itemsIt = menuItemsVector.iterator();
        while (itemsIt.hasNext()) {
            Object obj = itemsIt.next();
            if (obj instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) obj;
                // Items lacking an icon get an empty square so their text lines up with iconed
                // siblings. Existing icons are kept.
                if (item.getIcon() == null) {
                    Icon emptyIcon = IconUtil.emptySquare(16);
                    item.setIcon(emptyIcon);
                }
            } else {
                String NL_WRONG_TYPE = "JMenuItem expected!  Received " + obj.toString();
                AppLogger.firewall(NL_WRONG_TYPE);
            }
        }
    }

    public static JMenuItem add(MenuElement menu, Action action) {
        // Only JPopupMenu and JMenu are accepted. Anything else, including a JMenuBar, throws
        // IllegalArgumentException.
        if (menu instanceof JPopupMenu)
            return ((JPopupMenu) menu).add(action);
        if (menu instanceof JMenu)
            return ((JMenu) menu).add(action);
        throw new IllegalArgumentException(Util.debugString(menu));
    }

    public static void add(MenuElement menu, JMenuItem item) {
        if (menu instanceof JPopupMenu)
            ((JPopupMenu) menu).add(item);
        else if (menu instanceof JMenu)
            ((JMenu) menu).add(item);
        else
            throw new IllegalArgumentException(Util.debugString(menu));
    }

    public static void add(MenuElement menu, JMenu sub) {
        if (menu instanceof JPopupMenu)
            ((JPopupMenu) menu).add(sub);
        else if (menu instanceof JMenu)
            ((JMenu) menu).add(sub);
        else
            throw new IllegalArgumentException(Util.debugString(menu));
    }

    /**
     * Set the index of the mneumonic, if it appears in the label's name.
     */
    public static void setDisplayedMnemonicIndex(JMenuItem item, int index) {
        try {
            // Any failure, such as null text, a negative index or a missing method, is swallowed
            // and leaves the item unchanged.
            String s = item.getText();
            if (index >= s.length())
                return;
            // getMnemonic returns a key code, which for letters equals the uppercase character, so
            // a lowercase letter at index does not match.
            if (s.charAt(index) != item.getMnemonic())
                return;
            // Looked up reflectively on the item's runtime class.
            Method m = item.getClass().getMethod("setDisplayedMnemonicIndex", new Class[]{Integer.TYPE});
            m.invoke(item, new Object[]{new Integer(index)});
        } catch (Exception e) {
            // fine -- we cannot do it.
        }
    }

    /**
     * Check to see if an accelerator key stroke is used on a menu item which is active.
     * This is primarily useful for avoiding registering an accelerator key stroke on the attached container
     * if there is already a menu item registered for the key stroke.
     * The argument should be one of the key event codes defined in java.awt For example, KeyEvent.VK_K.
     */
    public static boolean containsActiveAccelerator(Component c, int keyCode) {
        // Matches on key code only and ignores modifiers. A disabled item's own accelerator is
        // ignored, but a disabled JMenu's children are still searched. Separators and other
        // components return false.
        if (c instanceof JMenuItem) {
            if (c.isEnabled()) {
                KeyStroke key = ((JMenuItem) c).getAccelerator();
                if (key != null && key.getKeyCode() == keyCode)
                    return true;
            }
            if (c instanceof JMenu) {
                JMenu menu = (JMenu) c;
                for (int i = 0; i < menu.getItemCount(); i++) {
                    Component child = menu.getMenuComponent(i);
                    if (containsActiveAccelerator(child, keyCode))
                        return true;
                }
            }
        } else if (c instanceof JPopupMenu) {
            JPopupMenu menu = (JPopupMenu) c;
            for (int i = 0; i < menu.getComponentCount(); i++) {
                Component child = menu.getComponent(i);
                if (containsActiveAccelerator(child, keyCode))
                    return true;
            }
        }
        return false;
    }

    public static boolean contains(JMenu menu, JMenuItem item) {
        for (int i = 0; i < menu.getItemCount(); ++i) {
            // Identity comparison. getItem returns null for non-item components such as
            // separators, so they never match.
            if (menu.getItem(i) == item)
                return true;
        }
        return false;
    }

    public static int indexOf(JMenu menu, JMenuItem item) {
        // The index runs over all menu components, separators included. -1 means the item is
        // absent.
        for (int i = 0; i < menu.getItemCount(); ++i) {
            if (menu.getItem(i) == item)
                return i;
        }
        return -1;
    }

    public static void setEnabled(Container container, boolean enabled) {
        if (container == null)
            return;

        // Only direct children change. The container itself and deeper descendants keep their
        // state.
        Component[] comps = container.getComponents();
        for (int i = 0; i < comps.length; i++)
            comps[i].setEnabled(enabled);
    }

    /**
     * Set the enabled state of the given table. Disable this table by making its grid lines gray, making the text
     * color gray in the table and header, and turn off editing of cells.
     */
    public static void setTableEnabled(JTable table, boolean enabled) {
        // Disabling the table also blocks editing and selection. Colors are fixed to black or
        // gray, which replaces any look-and-feel colors when the table is re-enabled.
        table.setEnabled(enabled);
        Color gridColor = null;
        if (enabled) {
            gridColor = Color.black;
        } else {
            gridColor = Color.gray;
        }
        table.setGridColor(gridColor);
        Color textColor = null;
        if (enabled) {
            textColor = Color.black;
        } else {
            textColor = Color.gray;
        }
        table.setForeground(textColor);
        JTableHeader header = table.getTableHeader();
        header.setForeground(textColor);
    }

    public static void packColumns(JTable table) {
        packColumns(table, 0);
    }

    public static void packColumns(JTable table, int insets) {
        // Auto-resize is turned off so the computed widths are not redistributed. Each column gets
        // its optimal width plus insets, e.g. 62 + 4 = 66 for insets 4.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnModel tcm = table.getColumnModel();
        for (int col = 0; col < tcm.getColumnCount(); col++) {
            int optimalWidth = getOptimalWidth(table, col) + insets;
            TableColumn column = tcm.getColumn(col);
            column.setPreferredWidth(optimalWidth);
            column.setWidth(optimalWidth);
        }
    }

    public static void resizeColumnGroups(JTable table) {
        JTableHeader header = table.getTableHeader();
        if (!(header instanceof GroupableTableHeader))
            return;

        // A column can belong to several nested groups. Each group widens its columns
        // independently, so a shared column can grow more than once.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        GroupableTableHeader groupable = (GroupableTableHeader) header;
        TableColumnModel tcm = table.getColumnModel();
        HashMap cgMap = new HashMap();
        // Gather information
        for (int i = 0; i < tcm.getColumnCount(); i++) {
            TableColumn column = tcm.getColumn(i);
            Enumeration groups = groupable.getColumnGroups(column);
            if (groups == null)
                continue;
            while (groups.hasMoreElements()) {
                ColumnGroup group = (ColumnGroup) groups.nextElement();
                Vector v = (Vector) cgMap.get(group);
                if (v == null)
                    v = new Vector();
                v.add(new Integer(i));
                cgMap.put(group, v);
            }
        }
        // Now do the resize.
        Iterator entries = cgMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            ColumnGroup group = (ColumnGroup) entry.getKey();
            TableCellRenderer renderer = group.getHeaderRenderer();
            Component comp = renderer.getTableCellRendererComponent(
                    table, group.getHeaderValue(), false, false,
                    -1, -1);
            Dimension preferred = comp.getPreferredSize();
            Vector v = (Vector) entry.getValue();
            int width = group.getSize(table).width;
            if (v == null || v.size() <= 0)
                continue;
            if (preferred.width <= width)
                continue;
            // The +1 covers the remainder lost in integer division. For example, a group 80 wide
            // that needs 101 over two columns adds 21 / 2 + 1 = 11 to each, 22 in total.
            int add = (preferred.width - width) / v.size() + 1;
            for (int i = 0; i < v.size(); i++) {
                Integer idx = (Integer) v.get(i);
                TableColumn column = tcm.getColumn(idx.intValue());
                // We want to be positive, not nice.
                column.setPreferredWidth(column.getWidth() + add);
                column.setWidth(column.getPreferredWidth());
            }
        }
    }

    /**
     * Fit columns so that there is not total row width more than the visible table.
     */
    public static int fitColumns(JTable table) {
        // Covers every view row. The result is the longest cell width of the last column.
        return fitColumns(table, 0, table.getRowCount() - 1, 0, false);
    }

    /**
     * Fit columns so that there is not total row width more than the visible table.
     */
    public static int fitColumns(JTable table, int firstRow, int lastRow, int longestCell, boolean isInsert) {
        // Only columns narrower than their content are widened. Each width first resets to the
        // preferred width, so a manual shrink is undone.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumnModel tcm = table.getTableHeader().getColumnModel();
        int n = tcm.getColumnCount();

        /* Resize column if
		1. column is too small AND parentWidth > totalColumnWidth OR
		2. column is too large AND parentWidth <= totalColumnWidth
		3. but not the last column.  It will be done later.
         */
        boolean changed = false;
        // The last column is excluded here and sized by fillColumnRight.
        for (int i = 0; i < n - 1; i++) {
            TableColumn column = tcm.getColumn(i);
            column.setWidth(column.getPreferredWidth());
            int cellWidth = getOptimalWidth(table, i, firstRow, lastRow);
            // the last term ensures that a change in the second to last
            // column does not cause the last to be wrong.
            // TODO: this isn't always right -- shove it back to the left
            // if there is now space.
            if (column.getWidth() < cellWidth || (i == n - 1 && changed)) {
                column.setWidth(cellWidth);
                table.sizeColumnsToFit(i);
                changed = true;
            }
        }

        // Callers can pass the returned width back as longestCell on later inserts to keep a
        // running maximum.
        return fillColumnRight(table, firstRow, lastRow, longestCell, isInsert);
    }

    public static int fillColumnRight(JTable table) {
        // Returns 0 and changes nothing unless auto-resize is off.
        return fillColumnRight(table, 0, table.getRowCount() - 1, 0, false);
    }

    /**
     * Autoresize the last (rightmost) column.
     */
    private static int fillColumnRight(JTable table, int firstRow, int lastRow, int longest, boolean isInsert) {
        // Only a table with auto-resize off is adjusted. Otherwise the passed longest width is
        // returned unchanged.
        if (table.getAutoResizeMode() != JTable.AUTO_RESIZE_OFF)
            return longest;

        int longestCell = longest;

        // Get visible width of table.
        JTableHeader header = table.getTableHeader();
        Component parent = table.getParent();

        // Figure out the right hand column.
        TableColumnModel model = header.getColumnModel();
        // The table needs at least one column.
        int index = model.getColumnCount() - 1;
        TableColumn rightCol = model.getColumn(index);
        int currentWidth = rightCol.getWidth();
        int newWidth = currentWidth;

        // Without a parent the pane width stays 0, so the last column shrinks toward its longest
        // cell.
        int paneWidth = 0;
        int totalWidth = model.getTotalColumnWidth();

        // extent is the visible region, which is the parent - pane
        // size, if it exists.
        if (parent != null) {
            paneWidth = parent.getWidth();
        }
        if (parent instanceof JComponent) {
            JComponent jParent = (JComponent) parent;
            Insets insets = jParent.getInsets();
            paneWidth -= (insets.left + insets.right);
        }

        // Try and be smart about expanding or shrinking the width of the column.
        // only grime the column if the amount of data is different than paneWidth.
        if (isInsert) {
            // Only the inserted rows are measured. For example, width 100, pane 500 and total 450
            // give max(150, longestCell).
            longestCell = Math.max(getOptimalWidth(table, index, firstRow, lastRow), longest);
            // set a match to the panewidth, otherwise just add to the size.
            newWidth = Math.max(currentWidth + paneWidth - totalWidth, longestCell);
        } else if (totalWidth != paneWidth) {
            // just make the column fill up the whole width.
            newWidth = rightCol.getWidth() + paneWidth - totalWidth;

            // but do not get any smaller than the longest cell width (method will not happen with \n in it).
            longestCell = getOptimalWidth(table, index);
            // The longest cell across all rows is a floor, so the column never gets narrower than
            // its widest cell.
            newWidth = Math.max(longestCell, newWidth);
        }

        // Both the width and the preferred width are set so a later layout keeps the new size.
        if (currentWidth != newWidth) {
            rightCol.setWidth(newWidth);
            rightCol.setPreferredWidth(newWidth);
            table.revalidate();
            table.repaint();
            header.resizeAndRepaint();
        }

        return longestCell;
    }

    public static int getOptimalWidth(JTable table, int colIndex) {
        // Uses the model's row count, so every row is measured.
        return getOptimalWidth(table, colIndex, 0, table.getModel().getRowCount() - 1);
    }

    /**
     * Return the preferred width based on the maximum of the column header and the cells between first and last.
     * We do this ourselves because the JTable.getPreferredWidth() does not underestimate
     * enough for the resize.
     * table.getPreferredWidth() is the sum of columns +
     * table.getIntercellSpacing() * table.columns.
     */
    public static int getOptimalWidth(JTable table, int colIndex, int firstRow, int lastRow) {
        TableModel model = table.getModel();
        TableColumnModel tcm = table.getColumnModel();
        TableColumn column = tcm.getColumn(colIndex);
        TableCellRenderer tcr = column.getHeaderRenderer();
        // Without a header renderer, the column's cell renderer measures the header.
        if (tcr == null) {
            tcr = table.getCellRenderer(-1, colIndex);
        }

        // get size of header
        Component comp = tcr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, colIndex);
        // The header counts its width + 4 in the result and cells + 2. For example, header 50 and
        // widest cell 60 give max(52, 60) + 2 = 62.
        int cellWidth = comp.getPreferredSize().width + 2;

        // Now do the data cells.
        for (int j = Math.max(0, firstRow); j < Math.min(model.getRowCount(), lastRow + 1); j++) {
            comp = table.getCellRenderer(j, colIndex).getTableCellRendererComponent(table, model.getValueAt(j, table.convertColumnIndexToModel(colIndex)), false, false, j, colIndex);
            cellWidth = Math.max(comp.getPreferredSize().width, cellWidth);
        }

        return cellWidth + 2;
    }

    public static String createMultiLineToolTip(String toolTip, int charsPerLine) {
        StringBuffer infoBuffer = new StringBuffer();
        infoBuffer.append("<html>");

        int index = 0;
        // Each line takes charsPerLine characters, then runs on to the next space, which begins
        // the next line. "alpha beta gamma" with 4 gives "alpha<br> beta<br> gamma". Once no space
        // follows, the rest stays on the current line. Markup characters in toolTip pass through
        // as HTML.
        while (index + charsPerLine < toolTip.length()) {
            infoBuffer.append(toolTip.substring(index, index + charsPerLine));
            index += charsPerLine;
            int spaceIndex = toolTip.indexOf(' ', index);
            if (spaceIndex == -1)
                break;

            infoBuffer.append(toolTip.substring(index, spaceIndex));
            index = spaceIndex;

            infoBuffer.append("<br>");
        }
        infoBuffer.append(toolTip.substring(index));
        infoBuffer.append("</html>");
        return infoBuffer.toString();
    }

    public static void interrupt(SwingWorker worker) {
        // Only interrupts the thread. Unlike SwingWorker.interrupt, it does not store an
        // InterruptedException as the result.
        if (worker != null)
            ThreadUtil.interrupt(worker.getThread());
    }
}
