/*
 * Turns drops on a Swing component into offers to a DropSite. GenericDropTarget handles the drop
 * event and calls the two overrides here. Text becomes a URLUsable, either parsed directly as a
 * URL or taken from the href of the first anchor when the text is HTML. A list of files becomes a
 * FileUsable or an AssortedBatch. Each result is passed to acceptDrop only after acceptsDrop
 * returns true.
 */
package com.ellelia.dnd;

import com.ellelia.gui.DropSite;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.UnreachableCodeException;

import java.awt.dnd.DropTarget;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.JComponent;

public class DropSiteConverter extends GenericDropTarget 
{
	private static final String NL_A = "a";
	private static final String NL_HREF = "href";
	
	DropSite site;

	DropSiteConverter(DropSite aSite)
	{
		site=aSite;
	}
	protected void dropString(String text)
	{
		// Stays null when the text is neither a URL nor HTML with an anchor href, and then nothing
		// is offered to the site.
		URL dropSite=null;
		try{
			dropSite=new URL(text);
		}
		catch(MalformedURLException exc){
			try{
				// Not a plain URL; look for the href of the first anchor in the text
				HTMLDataReader findHref=HTMLDataReader.getReader(null);
				HTMLData thePage=findHref.parse(new StringReader(text),null);
				BeginAnchor link=thePage.tag(NL_A);
				if(link!=null)
				{
					String href=link.getAttribute(NL_HREF);
					if(href!=null)
					{
						// A relative href throws MalformedURLException, which is an IOException,
						// so it is logged below.
						dropSite=new URL(href);
					}
				}
			}
			catch(IOException mEXC){
				AppLogger.logException(mEXC);
			}
			catch(InterruptedException iEXC){
			}	
		}
		if(dropSite!=null)
		{
			URLUsable dropTarget=new URLUsable(dropSite);
			if(site.acceptsDrop(null,dropTarget))
			{
				site.acceptDrop(null,dropTarget);
			}
		}
	}
	protected void dropFiles(List files) 
	{
		AssortedBatch dropTarget=new AssortedBatch();
        for (Iterator looper = files.iterator();looper.hasNext();) 
		{
            File willBeTarget=(File)looper.next();
			dropTarget.add((ToolUsable) new FileUsable(willBeTarget));
        }
		// An empty list offers nothing. One file is offered alone as its FileUsable, and two or
		// more are offered as the whole batch.
		if(dropTarget.size()!=0)
		{
			if(dropTarget.size()==1)
			{
				if(site.acceptsDrop(null,dropTarget.elementAt(0)))
				{
					site.acceptDrop(null,dropTarget.elementAt(0));
				}
			}
			else
			{
				if(site.acceptsDrop(null,dropTarget))
				{
					site.acceptDrop(null,dropTarget);
				}
			}
		}
	}
	public static boolean capture(JComponent component,DropSite dropSite)
	{
		try
		{
			DropTarget handler=new DropTarget();
			handler.addDropTargetListener(new DropSiteConverter(dropSite));
			// Replaces any drop target the component already had.
			component.setDropTarget(handler);
			return true;
		}
		catch(TooManyListenersException exc)
		{
			AppLogger.logException(exc);
			return false;
		}
	}
	public static DropTarget makeTarget(DropSite dropSite)
	{
		try
		{
			DropTarget handler=new DropTarget();
			handler.addDropTargetListener(new DropSiteConverter(dropSite));
			return handler;
		}
		catch(TooManyListenersException exc)
		{
			AppLogger.logException(exc);
			// A new DropTarget starts with no listener, so adding the first one does not throw
			// here.
			throw new UnreachableCodeException();
		}
	}

}
