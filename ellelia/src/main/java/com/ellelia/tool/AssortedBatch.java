/*
 * Holds a mixed list of nested batches and single usable items, and iterate runs a tool over them
 * in list order. A nested batch is wrapped when the tool asks for that, or descended into when the
 * batch context is recursive. Group, data-source and visitor calls go only to items that implement
 * the matching interface, and other items are skipped. Optional string arguments travel with the
 * batch.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * AssortedBatches can contain BatchUsable objects as well
 * as ToolUsable objects.
 */

public class AssortedBatch implements BatchUsable, BatchUsableGroupProvider, DataSourceUser
{
    /**
     * Only BatchUsable and ToolUsable entries are run by iterate; other objects can arrive through
     * the array constructors and are logged and skipped.
     */
    Vector<Object> items;   // Usable who are nested in the batch
    


    /**
     * Stays null until an argument is added or a vector is passed in; a vector passed in is stored
     * itself, not copied.
     */
    Vector<String> args = null;

    public AssortedBatch()
    {
        items = new Vector<Object>();
    }
    
    public AssortedBatch(Object[] o)
    {
        this(o, null);
    }
        
    public AssortedBatch(Object[] o, Vector<String> args)
    {
        items = new Vector<Object>();
        for ( int i=0 ; i < o.length ; i++ )
            items.addElement(o[i]);

        this.args = args;
    }
    
    public int size()
    {
        return items.size();
    }

    public void add(BatchUsable o)
    {
        items.addElement(o);
    }

    public void add(ToolUsable o)
    {
        items.addElement(o);
    }

    public void addArg(String s)
    {
        if (args==null)
            args = new Vector<String>();
        args.addElement(s);
    }

    public boolean iterate(Tool tool, BatchContext batchContext, Context context) throws InterruptedException
    {
        boolean ret = true;
        boolean success;
        Object obj;
        for ( Iterator it = items.iterator() ; it.hasNext() ; )
        {
            obj = it.next();
            if (obj instanceof BatchUsable)
            {
                BatchUsable usable = (BatchUsable)obj;
                success = true;


                // A wrapped nested batch runs as one unit through ToolUtil.isSuccess. An unwrapped
                // one runs only in a recursive context, and otherwise counts as success without
                // running.
                if ( tool.wrapBatchUsable(usable) )
                {
                    BatchWrapper wrapper = new BatchWrapper(usable);
                    success = ToolUtil.isSuccess(tool, wrapper, batchContext, context);
                }
                else if (batchContext.isRecursive())
                {
                    success = usable.iterate(tool, batchContext, context);
                }

                if ( ! success )
                    ret = false;
            }
            else
            if (obj instanceof ToolUsable)
            {
                // Yields before each single item so other threads get a chance to run between
                // items.
                Thread.yield();
                // A failure sets the result to false, but the loop still runs the remaining items.
                if ( ! ToolUtil.isSuccess(tool, (ToolUsable)obj, batchContext, context) )
                    ret = false;
            }
            else
            {
                AppLogger.firewall( ToolConstants.get("bad.type.in.assortedbatch.iterate") + " " + obj.getClass());
            }

            // Checked after every item; Thread.interrupted also clears the flag, and the exception
            // stops the remaining items.
            if ( Thread.interrupted() )
                throw new InterruptedException();

        }
        return ret;
    }

    public boolean hasNestedItems()
    {
        Object obj;
        for ( Iterator it = items.iterator() ; it.hasNext() ; )
        {
            obj = it.next();

            if ( obj instanceof BatchUsable )
            {
                // Only nested batches are asked, so a batch of plain items reports no nesting.
                if ( ((BatchUsable)obj).hasNestedItems() )
                    return true;
            }
        }
        return false;
    }

    public Iterator<?> iterator()
    {
        return items.iterator();
    }

    public boolean contains(ToolUsable usable, boolean recurse)
    {
        Object o;
        for ( Iterator it = items.iterator() ; it.hasNext() ; )
        {
            o = it.next();

            // Matches by identity, and searches nested batches only when recurse is set.
            if ( o == usable )
                return true;
            
            if ( recurse && o instanceof BatchUsable 
                 && ((BatchUsable)o).contains(usable, true) )
                return true;
        }
        return false;
    }

    
    public Vector<String> getArguments()
    {
        return args;
    }

    public Object elementAt(int i)
    {
        return items.elementAt(i);
    }
    
    public boolean isGroup()
    {
        // An empty batch is not a group; otherwise every item must provide group data.
        if ( items.size() == 0 )
            return false;
        for ( Iterator it = items.iterator() ; it.hasNext() ; )
        {
            if ( !(it.next() instanceof BatchUsableGroupProvider) )
                return false;
        }
        return true;
    }

    public int getGroupSize()
    {
        int ct = 0;
        for ( Object o : items )
        {
            // Sums the group sizes of items that provide them; for two such items of sizes 3 and 4
            // the total is 7, and other items add nothing.
            if ( o instanceof BatchUsableGroupProvider )
                ct += ((BatchUsableGroupProvider)o).getGroupSize();
        }
        return ct;
    }
    
    public String getGroupName(boolean plural)
    {
        Object o;
        for ( Iterator it = items.iterator() ; it.hasNext() ; )
        {
            o = it.next();
            // Uses the first item that provides group data; when there is none, it logs and falls
            // back to generic names.
            if ( o instanceof BatchUsableGroupProvider )
                return ((BatchUsableGroupProvider)o).getGroupName(plural);
        }
        AppLogger.firewall("");
        return plural ? ToolConstants.get("items") : ToolConstants.get("item");
    }
    
    public String getChildrenName(boolean plural)
    {
        Object o;
        for ( Iterator it = items.iterator() ; it.hasNext() ; )
        {
            o = it.next();
            if ( o instanceof BatchUsableGroupProvider )
                return ((BatchUsableGroupProvider)o).getChildrenName(plural);
        }
        AppLogger.firewall("");
        return plural ? ToolConstants.get("children") : ToolConstants.get("child");
    }
    
    public void dataSourceNameChanged ( String oldName, String newName )
    {
        // Forwards the rename to every item that uses data sources; other items are skipped.
        for ( Object usable : items )
        {
            if ( usable instanceof DataSourceUser )
            {
                ((DataSourceUser)usable).dataSourceNameChanged(oldName, newName);
            }
        }
    }
    
    public void addDataSources(TopBatchContext context)
    {
        for ( Object usable : items )
        {
            if ( usable instanceof DataSourceUser )
            {
                ((DataSourceUser)usable).addDataSources(context);
            }
        }
    }
    
    public boolean directlyUsesDataSource(String name)
    {
        return false;
    }
    
    public String toString()
    {
        if ( items.size() == 0 )
            return ToolConstants.get("empty.batch");
        else
        if ( items.size() == 1 )
            return items.elementAt(0).toString();
        else
        {
            // Example: three items give the batch.of.items text filled in with 3, while a single
            // item shows that item's own text.
            Object obj[] = new Object[]{new Integer(items.size())};
            return ToolConstants.get("batch.of.items", obj);
        }
    }
    
    public void acceptVisitor(DataSourceUserVisitor visitor)
    {
        // Visits this batch before its children, going depth-first through each DataSourceUser
        // item.
        visitor.visit(this);
        for ( Object usable : items )
        {
            if ( usable instanceof DataSourceUser )
            {
                ((DataSourceUser)usable).acceptVisitor(visitor);
            }
        }
    }
    
    public void addReferencedColumnNames(Set<String> columnNames) 
    {     
    }
}
