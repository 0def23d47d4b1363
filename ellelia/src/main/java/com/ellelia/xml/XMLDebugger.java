package com.ellelia.xml;

/**
	Interface used by some classes to write information used for debugging.
	Clients can implement an XMLDebugger if they want the application to
	write some debug information (e.g., to a file or to a UI component).
*/
public interface XMLDebugger
{
	/**
		Called with a debug message and/or the Throwable related to it.
	*/
	void log(Throwable t, String message);
}
