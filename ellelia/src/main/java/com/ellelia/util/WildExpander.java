package com.ellelia.util;

/**
 * Pluggable expansion of wildcard characters; see expand for the contract.
 */
public interface WildExpander {

	/**
	 * Expands the wild character(s) in <code>wildArg</code>.
	 * @param wild			wild character(s)
	 * @param wildArg		argument using wild characters
	 * @exception FillwildException
	 */
	public String expand(char wild, String wildArg) throws FillwildException;
}
