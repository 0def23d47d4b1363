package com.ellelia.simulator;

//---------------------------------------------------------------------------
/**
* Interruption of a simulator thread that carries the id of its cause.
*/
//---------------------------------------------------------------------------
public class SimInterrupt extends InterruptedException {
	private String causeId = "";
	
	public SimInterrupt(String causeId, String message) {
		super(message);
		// Replaces the empty default with the given id, which may be null.
		this.causeId = causeId;
	}
	
	public String getCauseId() {
		return causeId;
	}
}
