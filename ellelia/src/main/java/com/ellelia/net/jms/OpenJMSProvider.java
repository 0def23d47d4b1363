/*
 * Supplies OpenJMS settings, choosing between an in-VM server and an RMI server by the flag given
 * at construction. Because useJndiOnly returns true, the base getConnectionFactory (once init has
 * set a class loader) builds an InitialContext with the OpenJMS context factory and looks up a
 * factory by JNDI name, instead of loading a connection factory class.
 */
package com.ellelia.net.jms;

import javax.jms.Message;

/**
 * OpenJMSProvider
 * <p>
 * OpenJMS JMSProvider implementation.
 * <p>
 * 
 */

public class OpenJMSProvider extends JMSProvider{
	public static final String NL_DEFAULT_USERNAME = ""; //$NON-NLS-1$
	public static final String NL_DEFAULT_PASSWORD = ""; //$NON-NLS-1$

	private static final String JNDI_REMOTE_CONN_FACTORY = "ConnectionFactory"; //$NON-NLS-1$
	private static final String JNDI_LOCAL_CONN_FACTORY = "VMConnectionFactory"; //$NON-NLS-1$
	
	private static final String JNDI_INITIAL_CONTEXT_FACTORY = "org.exolab.jms.jndi.InitialContextFactory";	

	public static final String NL_RMI_LOCALHOST_URL = "rmi://localhost:1099";
	
	public static final String NL_REMOTE_CONNECTION_URL = "rmi://localhost:1099";
	public static final String NL_LOCAL_CONNECTION_URL = "vm:openjms";
	
	/**
	 * True selects the vm:openjms URL and the VMConnectionFactory JNDI name; false selects the RMI
	 * URL on localhost port 1099 and the ConnectionFactory name.
	 */
	private boolean local = false;
	
	public OpenJMSProvider(boolean localvm){
		local = localvm;
	}

	@Override
	public String getConnectionFactoryClassName() {
		// Null is returned because, with JNDI-only lookup, the base getConnectionFactory never
		// reads a factory class name.
		return null;
	}

	@Override
	public String getDefaultConnectionURL() {
		return local ? NL_LOCAL_CONNECTION_URL : NL_RMI_LOCALHOST_URL; 
	}

	@Override
	public String getDefaultDestination() {
		return null;
	}

	@Override
	public String getDefaultPassword() {
		return NL_DEFAULT_PASSWORD;
	}

	@Override
	public String getDefaultUsername() {
		return NL_DEFAULT_USERNAME;
	}

	@Override
	public String getJndiConnectionFactory() {
		return local ? JNDI_LOCAL_CONN_FACTORY : JNDI_REMOTE_CONN_FACTORY;
	}
	
	@Override
	public String getJndiConnectionFactory(String destinationType){
		// One factory name serves every destination type, so the typed, queue and topic lookups
		// all resolve to the same name.
		return getJndiConnectionFactory();
	}
	
	@Override
	public String getJndiInitialContextFactoryClassName() {
		return JNDI_INITIAL_CONTEXT_FACTORY;
	}

	@Override
	public String getJndiQueueConnectionFactory() {
		return getJndiConnectionFactory();
	}

	@Override
	public String getJndiTopicConnectionFactory() {
		return getJndiConnectionFactory();
	}
	
	@Override
	public String getLabel(Message msg){
		return JMSProvider.NL_LABEL_MESSAGE;
	}

	@Override
	public boolean isMonitoringMessage(Message msg){
		return false;
	}
	
	@Override
	public boolean useJndiOnly(){
		return true;
	}
}
