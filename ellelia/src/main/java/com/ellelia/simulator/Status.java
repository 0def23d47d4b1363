package com.ellelia.simulator;

/**
 * Class is a collection of run past success status
 * 
 *
 */
public class Status {

	// A variable that indicates if run was successful.
	protected boolean success = false;

	// A brief report, describing the cause
	protected String errSummary = "";

	// A full report of the above errSummary
	protected String errDetails = "";

	public Status() {
	}

	public Status(boolean success) {
		this.success = success;
	}

	public Status(boolean success, String errSummary) {
		this.success = success;
		this.errSummary = errSummary;
	}

	/**
	 * Protected, so outside subclasses and this package the details can only be set through
	 * setDetails.
	 */
	protected Status(boolean success, String errSummary, String errDetails) {
		this.success = success;
		this.errSummary = errSummary;
		this.errDetails = errDetails;
	}

	// Accessors

	public boolean isSuccess() {
		return success;
	}

	public String getErrSummary() {
		return errSummary;
	}

	/**
	 * Same field as getErrSummary; getDetails likewise returns errDetails.
	 */
	public String getSummary() {
		return errSummary;
	}

	public String getErrDetails() {
		return errDetails;
	}

	public String getDetails() {
		return errDetails;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setSummary(String errSummary) {
		this.errSummary = errSummary;
	}

	public void setDetails(String errDetails) {
		this.errDetails = errDetails;
	}

	@Override
	public String toString() {
		// Summary and details are joined by one space, so a default Status prints " ".
		StringBuilder sb = new StringBuilder();
		sb.append(errSummary);
		sb.append(" ");
		sb.append(errDetails);
		return sb.toString();
	}
}
