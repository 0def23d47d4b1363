/*
 * Keeps an ordered list of Swing actions without duplicates, as decided by contains. It also
 * builds sorted menu items from the actions that apply to a given item.
 */
package com.ellelia.tool;

import com.ellelia.app.App;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Sorter;
import com.ellelia.util.VectorUtil;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

/**
 * Class describing a set of Actions.  Implemented as a Vector.
 */
public class ActionSet extends Vector<Action>
{    
    String name;
    static final String NL_UNTITLED = "untitled";
    
    public ActionSet()
    {
        this(NL_UNTITLED);
    }
    
    public ActionSet(String aName)
    {
        name = aName;
    }
    
    public void addElement(Action action)
    {
        AppLogger.firewall ("");
        // Duplicates are dropped silently here and in add, so an action added only through these
        // two methods appears at most once.
        if (!contains(action))
            super.addElement(action);
    }
    
    public boolean add(Action action)
    {
        // Returns true for an action that is already present, even though nothing is added.
        boolean ret = true;
        if (!contains(action))
            ret = super.add(action);
        return ret;
    }
    
    public boolean containsAction ( String name )
    {
        for ( Action action : this )
        {
            // Matches on each action's toString text, exactly and case-sensitively.
            if ( action.toString().equals(name) )
                return true;
        }
        return false;
    }
    
    public void remove(Action action)
    {
        removeElement(action);
    }
    
    /**
     *  Adds a menu item, sorted by name, for each action that applies to the item.
     */
    public void addMenuItems(MenuElement menu, Usable item)
    {
        Vector<Action> v = null;
        for ( Action a : this )
        {
            if ( a instanceof ToolAction )
            {
                Tool tool = ((ToolAction)a).getTool();
                // A tool action is kept only when its tool accepts a drop of the item with a null
                // first argument; other actions are always kept.
                if ( !tool.acceptsDrop(null, item) )
                    continue;
            }
            if ( v == null )
                v = new Vector<Action>();
            v.add(a);
        }
        if ( v != null )
        {
            // Sorted case-insensitively by toString, so "copy" comes before "Delete" although
            // plain comparison would put the uppercase name first.
            VectorUtil.sort(v, new Sorter<Action>()
            {
                public int compare(Action a, Action b)
                {
                    return a.toString().compareToIgnoreCase(b.toString());
                }
            });
            for ( Action a : v )
            {
                // Each menu entry wraps the action together with the item; it gets an icon only
                // when the action names one and the app finds that icon.
                JMenuItem mi = SwingUtil.add(menu, new ToolUsableAction(a,item,true));
                if ( a instanceof IconNameProvider )
                {
                    String name = ((IconNameProvider)a).getIconName();
                    if ( name != null )
                    {
                        Icon icon = App.getAppIcon(name);
                        if ( icon != null )
                        {
                            mi.setIcon(icon);
                        }
                    }
                }
            }
        }
    }
    

    
    public String getName()
    {
        return this.name;
    }
    
    public void setName(String newName)
    {
        this.name = newName;
    }
    
    public boolean isSameAs(ActionSet b)
    {
        if ( this.size() != b.size() )
            return false;
        Iterator<Action> e1 = this.iterator();
        Iterator<Action> e2 = b.iterator();
        
        while (e1.hasNext())
        {
            // Compares elements by identity and position, so the same actions in a different order
            // do not count as the same.
            if (e1.next() != e2.next())
                return false;
        }
        return true;
    }
}
