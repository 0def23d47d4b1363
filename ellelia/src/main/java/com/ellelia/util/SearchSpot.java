/*
 * Pairs a Replaceable with an untyped location object; the constructor sets both and the getters
 * only read them.
 */
package com.ellelia.util;

public class SearchSpot {

	private Replaceable rep;
	private Object location;
	
	public SearchSpot(Replaceable rep, Object location) {
		
		this.rep = rep;
		this.location = location;
	}
	
	public Replaceable getReplaceable() { return rep; }	
	public Object getLocation() { return location; }
}
