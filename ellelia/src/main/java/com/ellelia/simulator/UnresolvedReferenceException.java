package com.ellelia.simulator;

/**
 * This exception should be thrown when an object attempts to resolve an
 * unresolved reference that it has.
 */
public class UnresolvedReferenceException extends IllegalArgumentException {
	private String machineName;

	private String testName;

	public UnresolvedReferenceException() {
		super();
	}

	/**
	 * No message is passed to the superclass; the details live only in machineName and testName,
	 * which stay null with the no-arg constructor.
	 */
	public UnresolvedReferenceException(String machineName, String testName) {
		super();
		this.machineName = machineName;
		this.testName = testName;
	}

	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String name) {
		machineName = name;
	}

	public String getTestName() {
		return testName;
	}

}
