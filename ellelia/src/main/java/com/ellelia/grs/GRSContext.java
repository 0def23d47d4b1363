package com.ellelia.grs;

import java.util.Iterator;
import java.util.Vector;

/**
 * GRSContext represents those variables in a test file execution which are
 * related to Global Report Set tagging.
 */
public class GRSContext 
{
	/**
	 * Duplicates are kept, and removePRs drops every equal entry. A null vector passed to add or
	 * remove is ignored.
	 */
	private Vector currentPRs = new Vector();
	
	public GRSContext()
	{
	}
	
	public void addPRs(Vector prs)
	{
		if (prs != null)
			currentPRs.addAll(prs);
	}
	
	public void removePRs(Vector prs)
	{
		if (prs != null)
			currentPRs.removeAll(prs);
	}
	
	public Iterator getPRs()
	{
		// The iterator is live and fail-fast. Adding, removing or clearing during iteration throws
		// ConcurrentModificationException.
		return currentPRs.iterator();
	}
	
	public void clearPRs()
	{
		currentPRs.clear();
	}
	
}
