package org.exolab.jms.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.activemq.jndi.ActiveMQInitialContextFactory;

/**
 * Test-only stand-in for the JNDI context factory of the built-in JMS provider (preset 0): it
 * answers with the JNDI context of the embedded ActiveMQ broker whose URL the tests put in the
 * system property jms.test.broker; the provider URL it is given is not used.
 */
public class InitialContextFactory implements javax.naming.spi.InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        Hashtable<Object, Object> env = new Hashtable<Object, Object>(environment);
        env.put(Context.PROVIDER_URL, System.getProperty("jms.test.broker"));
        return new ActiveMQInitialContextFactory().getInitialContext(env);
    }
}
