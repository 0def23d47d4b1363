package com.ellelia.ws.wsdl;

import java.io.IOException;

/**
 * Interface for classes which provide WSDLContainer instances.
 * 
 */
public interface WsdlManager {

	/**
	 * Refreshes the WSDLContainer with the given URL.
	 * 
	 * @param url
	 *            a unique WSDL identifier (the WSDL URL)
	 * @throws InterruptedException
	 *             if the operation is canceled on the parent job
	 * @throws IOException
	 *             if a connection to the WSDL cannot be established
	 */
	void refreshWsdl(String url) throws InterruptedException, IOException;

	/**
	 * Returns an existing or new WSDLContainer (depending on externalized
	 * implementation behavior).
	 * 
	 * @param url
	 *            a unique WSDL identifier (the WSDL URL)
	 * @return the requested WsdlContainer instance
	 * @throws InterruptedException
	 *             if the operation is canceled on the parent job
	 * @throws IOException
	 *             if a connection to the WSDL cannot be established
	 */
	WsdlContainer getWsdlContainer(String url) throws InterruptedException,
			IOException;
}
