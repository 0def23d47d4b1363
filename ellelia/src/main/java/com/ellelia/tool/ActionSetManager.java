/*
 * Keeps one ActionSet per ActionKey and files each action under the keys it declares. Those keys
 * come from the tool of a ToolAction, or otherwise from the action's KEYS value. Lookups scan
 * every key and ask whether it accepts a target object, so one target can match several sets.
 * Adding an action may create the set for a key. When the app groups related tools, a tool action
 * is placed right after the actions whose tools share its descriptor.
 */
package com.ellelia.tool;

import com.ellelia.app.App;
import com.ellelia.util.Util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;

/**
 * Maps ActionKeys to the ActionSets whose actions apply to the targets
 * accepted by those keys.
 */
public class ActionSetManager
{
    private static final String NL_KEYS = "Keys";
    public static final String KEYS = NL_KEYS;

    /**
     * Hashtable gives no iteration order, so when several keys accept one target, which set
     * getActionSet returns is not defined.
     */
    Hashtable<ActionKey, ActionSet> actions;
    
    public ActionSetManager()
    {
        actions = new Hashtable<ActionKey, ActionSet>();
    }
    
    
    /**
    * Adds all the ActionSets from the manager arg to this manager
    */  
    public void addAllActions ( ActionSetManager manager )
    {
        Iterator<ActionSet> it = manager.actions.values().iterator();
        while ( it.hasNext() )
        {
            // Each action is re-filed under its own keys, not under the key that held it in the
            // other manager.
            addAllActions(it.next());
        }
    }
    
    /**
    * Adds all the actions from the actionSet arg to this manager
    */  
    public void addAllActions ( ActionSet actionSet )
    {
        Iterator<Action> it = actionSet.iterator();
        while ( it.hasNext() )
        {
            addAction(it.next());
        }
    }
    
    public void addAction( Action action )
    {
        ActionKey keys[] = null;
        if ( action instanceof ToolAction )
        {
            Tool tool = ((ToolAction)action).getTool();
            keys = tool.getManagerKeys();
        }
        else 
        {
            // keys may be given either as plain strings or as ActionKeys
            Object o = action.getValue(KEYS);
            // A String array is turned into string keys; any other value is cast to an ActionKey
            // array, and a null value adds nothing.
            if ( o instanceof String[] )
                keys = StringKey.toStringKeys((String[])action.getValue(KEYS));
            else
                keys = (ActionKey[])action.getValue(KEYS);
        }
        if ( keys != null )
        {
            for ( int i=0 ; i<keys.length ; i++ )
                addAction(keys[i], action);
        }
    }
    
    /**
    * Remove every tool action whose name equals the given name.
    */  
    public void removeToolAction ( String name )
    {
        
        Iterator<ActionSet> sets = getActionSets();
        while ( sets.hasNext() )
        {
            ActionSet aSet = sets.next();
            Iterator<Action> actions = aSet.iterator();
            while ( actions.hasNext() )
            {
                Action action = actions.next(); 
                if ( action instanceof ToolAction )
                {
                    // Only ToolActions are removed, with the name compared exactly against
                    // toString; removing through the iterator keeps the scan valid during
                    // deletion.
                    if ( action.toString().equals(name) )
                    {
                        actions.remove();
                    }
                }
            }
        }
    }
    
    /**
    * remove every instance of the action
    */
    public void removeAction( Action action )
    {
        ActionKey keys[] = null;
        if ( action instanceof ToolAction )
        {
            Tool tool = ((ToolAction)action).getTool();
            keys = tool.getManagerKeys();
        }
        else 
        {
            // keys may be given either as plain strings or as ActionKeys
            Object o = action.getValue(KEYS);
            if ( o instanceof String[] )
                keys = StringKey.toStringKeys((String[])action.getValue(KEYS));
            else
                keys = (ActionKey[])action.getValue(KEYS);
        }
        if ( keys != null )
        {
            for ( int i=0 ; i<keys.length ; i++ )
                removeAction(keys[i], action);
        }
    }
    
    public void addAction(ActionKey key, Action action)
    {
        // A null key or action is ignored, and no set is created.
        if ( key == null || action == null )
            return;
        ActionSet actionSet = getActionSet(key);
        if (actionSet == null)
        {
            actionSet = new ActionSet(key.getName());
            addActionSet(key, actionSet);
        }
        if ( App.groupRelatedTools() && action instanceof ToolAction )
        {
            ToolDescriptor d2;
            Tool tool1 = ((ToolAction)action).getTool();
            ToolDescriptor d1 = tool1.getDescriptor();
            // A tool without a descriptor cannot be grouped, so its action is appended through the
            // duplicate-checking add.
            if ( d1 == null )
            {
                actionSet.add(action);
                return;
            }
            
            Tool tool2;
            // x ends as the insert position. Example: for [A, B, C], where A and B share the new
            // tool's descriptor and C does not, x stops at 2 and the action lands between B and C.
            // With no match, x reaches the size and the action is appended.
            int x = 0;
            boolean stopOnMismatch = false;
            // Insert after the first run of actions sharing this tool's descriptor.
            for ( ; x<actionSet.size() ; x++ )
            {
                Action a = actionSet.elementAt(x);
                if ( a instanceof ToolAction )
                {
                    tool2 = ((ToolAction)a).getTool();
                    d2 = tool2.getDescriptor();
                    if ( d2 != null && d1.equals(d2) )
                        stopOnMismatch = true;
                    else if ( stopOnMismatch )
                        break;
                }
                else if ( stopOnMismatch )
                    break;
            }
            // The duplicate check comes after the scan, so an action already in the set stays
            // where it is.
            if ( actionSet.contains(action) )
                return;
            actionSet.insertElementAt(action, x);
        }
        else
        {
            // Without grouping, or for actions that are not tool actions, the action is appended
            // unless already present.
            actionSet.add(action);
        }
    }
    
    public void removeAction(ActionKey key, Action action)
    {
        Iterator<ActionSet> it = getActionSets(key);
        if ( it != null )
        {
            ActionSet actionSet;
            while ( it.hasNext() )
            {
                actionSet = it.next();
                actionSet.remove(action);
            }
        }
    }
    
    public void addActionSet(ActionKey key,ActionSet actionSet)
    {
        if (key != null)
            actions.put(key,actionSet);
    }
    
    /**
     * Clear all the sets in the manager
     */  
    public void emptyAllSets()
    {
        ActionSet actionSet;
        Iterator<ActionSet> it = actions.values().iterator();
        while ( it.hasNext() )
        {
            actionSet = it.next();
            // Sets are emptied but stay registered under their keys.
            actionSet.clear();
        }
    }
    
    public ActionSet getActionSet(Object target)
    {
        // Returns the first set whose key accepts the target, or null for a null target or when no
        // key matches.
        if ( target == null )
            return null;
        Iterator<Map.Entry<ActionKey,ActionSet>> it = actions.entrySet().iterator();
        Map.Entry<ActionKey,ActionSet> entry;
        ActionKey key;        
        while ( it.hasNext() )
        {
            entry = it.next();
            key = entry.getKey();
            if ( key.accepts(target) )
                return entry.getValue();
        }
        return null;
    }
    
    public Iterator<ActionSet> getActionSets(Object target)
    {
        Vector<ActionSet> ret = new Vector<ActionSet>();
        
        // A null target gives null rather than an empty iterator, so callers must check; any other
        // target gives an iterator, which may be empty.
        if ( target == null )
            return null;
        Iterator<Map.Entry<ActionKey,ActionSet>> it = actions.entrySet().iterator();
        Map.Entry<ActionKey,ActionSet> entry;
        ActionKey key;        
        while ( it.hasNext() )
        {
            entry = it.next();
            key = entry.getKey();
            if ( key.accepts(target) )
                ret.add(entry.getValue());
        }
        return ret.iterator();
    }

    // same as getActionSets except it returns a vector of results or null if empty
    public Vector<ActionSet> getMatchingActionSets(Object target)
    {
        Vector<ActionSet> results = null;
        
        if ( target == null )
            return null;
        Iterator<Map.Entry<ActionKey,ActionSet>> it = actions.entrySet().iterator();
        Map.Entry<ActionKey,ActionSet> entry;
        ActionKey key;        
        while ( it.hasNext() )
        {
            entry = it.next();
            key = entry.getKey();
            if ( key.accepts(target) )
            {
                if ( results == null )
                    results = new Vector<ActionSet>( );
                results.add(entry.getValue());
            }
        }
        return results;
    }

    public void removeActionSet(ActionKey key)
    {
        actions.remove(key);
    }
    
    public Iterator<ActionSet> getActionSets()
    {
        // Iterates the table's live values, so removing through this iterator also removes that
        // key.
        return actions.values().iterator();
    }
    
    public void dump()
    {
        System.out.println("[ActionSetManager]");
        ActionKey key;
        ActionSet set;
        Iterator<Map.Entry<ActionKey,ActionSet>> it = actions.entrySet().iterator();
        Map.Entry<ActionKey,ActionSet> entry;
        while ( it.hasNext() )
        {
            entry = it.next();
    
            key = entry.getKey();
            set = entry.getValue();
            // Prints each key with its set's name, then one indented line per action.
            System.out.println("Key: " + Util.debugString(key) + " - " + set.getName());
            for ( int i=0 ;i<set.size() ; i++ )
            {
                System.out.println("    - " + Util.debugString(set.elementAt(i)));
            }
        }
        System.out.println();
    }
    
}
