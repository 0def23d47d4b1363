package com.ellelia.simulator;

//---------------------------------------------------------------------------
/**
 * Simple license class with fixed limits.
 */
//---------------------------------------------------------------------------
public class SimpleLicense implements License {

	private static final String NL_TOO_MANY
		= "Too many agents.";
	private static final String NL_TOO_HIGH
		= "Too high hit per second rate.";
	private static final String NL_NOT_ALLOWED
		= "'Hit per Second' mode not allowed.";

	//---------------------------------------------------------------------------
	/**
	 * Determines if a servant license has been obtained.
	 * @return True if license allows servant operation, false otherwise.
	 */
	//---------------------------------------------------------------------------
	public boolean hasServantLicense() {
		// Servant operation is always allowed.
		return true;
	}

	//---------------------------------------------------------------------------
	/**
	 * Find out the maximum number of allowed agents.
	 * @return Number of agents.
	 */
	//---------------------------------------------------------------------------
	public int getMaxAgents() {
		// Fixed limit of 1000 agents.
		return 1000;
	}

	//---------------------------------------------------------------------------
	/**
	 * Find out the maximum number of allowed hits per second.
	 * @return Max number of hits.
	 */
	//---------------------------------------------------------------------------
	public int getMaxHitsPerSecond() {
		// Fixed limit of 100 hits per second.
		return 100;
	}

	//---------------------------------------------------------------------------
	/**
	 * Gets the message string that should be displayed when too many agents
	 * were configured.
	 * @param maxConfiguredAgents Max number of agents that were configured.
	 * @return The error message.
	 */
	//---------------------------------------------------------------------------
	public String getTooManyAgentsString(int maxConfiguredAgents) {
		// The configured count is not used; the message is the same for any value.
		return NL_TOO_MANY;
	}

	//---------------------------------------------------------------------------
	/**
	 * Gets the message string that should be displayed when too many hits per
	 * second were configured.
	 * @param maxConfiguredHps Max number of hits per second that were configured.
	 * @return The error message.
	 */
	//---------------------------------------------------------------------------
	public String getTooManyHpsString(int maxConfiguredHps) {
		// The configured rate is not used; the message is the same for any value.
		return NL_TOO_HIGH;
	}

	//---------------------------------------------------------------------------
	/**
	 * Gets the message string that should be displayed when HPS mode was
	 * configured but is not allowed.
	 * @return The error message.
	 */
	//---------------------------------------------------------------------------
	public String getHpsModeNotAllowedString() {
		return NL_NOT_ALLOWED;
	}
}
