package com.ellelia.grs;

import java.util.Vector;

/**
 * An interface for classes that provide PR information.<P>
 * 
 */
public interface PRProvider {

	/**
	 * Return a tab-delimited list of current PR numbers.
	 * @return a tab -delimited list of current PR numbers, or null if none.
	 */
	public String getPRs();
	
	/**
	  * Return a vector of current PR numbers.
	  * @return a vector of current PR numbers, or null if none.
	  */
	public Vector<String> getPRVector();

}
