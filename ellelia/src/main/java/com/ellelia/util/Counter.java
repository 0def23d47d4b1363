/*
 * Mutable int tally, starting at zero or a given value, raised one per increment.
 */
package com.ellelia.util;

public class Counter {
	
	public int getTotalCount() {
		return this.totalCount;
	}
	
	public void increment(){
		this.totalCount++;
	}
	
	public Counter(){};
	
	public Counter(int totalCount){
		this.totalCount = totalCount;
	}
	
	private int totalCount = 0;
	
}
