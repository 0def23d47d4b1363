/*
 * Swing action that stands for all tools sharing one descriptor behind a single button. With
 * exactly one tool, triggering the action clears the console's result window and runs that tool;
 * otherwise it opens a popup listing each tool by name. The name and small icon come from the
 * first tool, and the icon gets a menu badge when several tools share the action. Drops are
 * offered to every tool, and a popup lets the user pick when more than one accepts.
 */
package com.ellelia.tool;

import com.ellelia.app.App;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.Console;
import com.ellelia.gui.DropSite;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.gui.IconUtil;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.ResultWindow;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MultiToolAction extends AbstractAction implements DropSite, IconNameProvider {
  ToolDescriptor descriptor;
  JButton button = null;
  /**
   * Order matters: the first tool supplies the icon and, when it is the only tool, the name.
   */
  protected Vector tools = new Vector();
  /**
   * Cached icon, rebuilt in getValue after add or remove changes whether the action holds one tool
   * or several.
   */
  Icon icon;
  Icon iconSource;

  public MultiToolAction(ToolDescriptor d) {
    super(d.toString());
    descriptor = d;
  }

  public void add(Tool tool) {
    // Only a change from none or one tool alters the icon; for example, going from 1 to 2 tools
    // adds the badge, while going from 2 to 3 keeps the cached one.
    if (tools.size() < 2) {
      // force recreation of action icon
      icon = null;
      iconSource = null;
    }
    tools.add(tool);
  }

  public void remove(Tool tool) {
    tools.remove(tool);
    if (tools.size() == 1) {
      // force recreation of action icon
      icon = null;
      iconSource = null;
    }
  }

  public int size() {
    return tools.size();
  }

  public void actionPerformed(ActionEvent event) {
    // An action with zero tools also takes this branch and shows an empty menu.
    if (tools.size() != 1) {
      // more than one, show popup menu
      JPopupMenu menu = new JPopupMenu();
      for (Iterator it = tools.iterator(); it.hasNext();) {
        final Tool tool = (Tool) it.next();
        JMenuItem menuitem = new JMenuItem(tool.getName());
        menuitem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            BatchExecutor.doActionPerformed(tool, e);
          }
        });
        menu.add(menuitem);
      }
      // The source is cast to Component, so the event must come from a Swing component such as the
      // button.
      PopupUtil.show(menu, (Component) event.getSource(), 5, 5);
      return;
    }

    Tool tool = (Tool)tools.elementAt(0);

    Console console = App.getAppConsole();
    if (console != null) {
      ResultWindow resultWindow = console.getResultWindow();
      if (resultWindow != null) {
        resultWindow.clear();
      }
    }

    BatchExecutor.doActionPerformed(tool,event);
  }

  public Object getValue(String key) {
    // "Name" and "SmallIcon" are the values of Action.NAME and Action.SMALL_ICON; with several
    // tools the name falls back to the descriptor text given to the super constructor.
    if ("Name".equals(key) && tools.size() == 1) {
      return ((Tool)tools.firstElement()).getName();
    }
    Object obj = super.getValue(key);
    if (obj == null && !"Name".equals(key) && "SmallIcon".equals(key)) {
      // Built once from the first tool's icon and reused until add or remove clears the cache; the
      // badge path expects an ImageIcon.
      if (icon == null && tools.size() > 0) {
        Tool tool = (Tool)tools.elementAt(0);
        iconSource = tool.getIcon();
        if (tools.size() == 1) {
          icon = iconSource;
        } else {
          icon = IconUtil.addMenuBadge((ImageIcon)iconSource);
        }
      }
      obj = icon;
    }
    return obj;
  }

  public String getIconName() {
    if (tools.size() > 0) {
      Tool tool = (Tool)tools.elementAt(0);
      return tool.getIconName();

    }
    return null;
  }

  /**
   * @see com.ellelia.gui.DropSite#acceptsDrop(java.awt.Point, java.lang.Object)
   */
  public boolean acceptsDrop(Point p, Object obj) {
    for (Iterator it = tools.iterator(); it.hasNext();) {
      Tool tool = (Tool) it.next();
      if (tool.acceptsDrop(p,obj)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @see com.ellelia.gui.DropSite#acceptDrop(java.awt.Point, java.lang.Object)
   */
  public void acceptDrop(final Point p, final Object obj) {
    Vector matches = new Vector();
    for (Iterator it = tools.iterator(); it.hasNext();) {
      Tool tool = (Tool) it.next();
      if (tool.acceptsDrop(p,obj)) {
        matches.add(tool);
      }
    }

    // With no match the drop is left unhandled; several matches show a popup anchored at the
    // stored button.
    if (matches.size() == 1) {
      Tool tool = (Tool)matches.elementAt(0);
      tool.acceptDrop(p,obj);
    } else if (matches.size() > 1) {
      // more than one, show popup menu
      JPopupMenu menu = new JPopupMenu();
      for (Iterator it = matches.iterator(); it.hasNext();) {
        final Tool tool = (Tool) it.next();
        JMenuItem menuitem = new JMenuItem(tool.getName());
        menuitem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            tool.acceptDrop(p,obj);
          }
        });
        menu.add(menuitem);
      }
      PopupUtil.show(menu, button, 5, 5);
    }
  }

  public Tool elementAt(int i) {
    return (Tool)tools.elementAt(i);
  }
  
  public ToolDescriptor getDescriptor() {
    return descriptor;
  }
  
  public Iterator iterator() {
    return tools.iterator();
  }

  public JButton getButton() {
    return button;
  }

  public void setButton(JButton button) {
    this.button = button;
  }

}
