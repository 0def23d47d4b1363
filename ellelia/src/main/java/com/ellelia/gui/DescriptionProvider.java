package com.ellelia.gui;

/**
 * Interface of description provider for description panel.
 */
public interface DescriptionProvider {
	/**
	 * @return a short descriptionHeader
	 */
	public String getDescriptionHeader();

	/**
	 * Returns the bullets details of the description
	 *
	 * @return the bulleted description
	 */
	public String[] getDescriptionText();
}
