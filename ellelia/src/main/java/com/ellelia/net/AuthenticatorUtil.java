package com.ellelia.net;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * A utility class for working with {@link Authenticator} instances through
 * reflection: it reads the default {@link Authenticator} and requests
 * {@link PasswordAuthentication} from a given {@link Authenticator}.
 */
public class AuthenticatorUtil {
    // Names of non-public members of Authenticator accessed by reflection:
    private static final String NL_THE_AUTHENTICATOR = "theAuthenticator";
    /**
     * These strings must match private members of java.net.Authenticator exactly. If a name is not
     * found, the methods below return null.
     */
    private static final String NL_REQUESTING_HOST = "requestingHost";
    private static final String NL_REQUESTING_SITE = "requestingSite";
    private static final String NL_REQUESTING_PORT = "requestingPort";
    private static final String NL_REQUESTING_PROTOCOL = "requestingProtocol";
    private static final String NL_REQUESTING_PROMPT = "requestingPrompt";
    private static final String NL_REQUESTING_SCHEME = "requestingScheme";
    private static final String NL_REQUESTING_URL = "requestingURL";
    private static final String NL_REQUESTING_AUTH_TYPE = "requestingAuthType";
    private static final String NL_GET_PASSWORD_AUTHENTICATION = "getPasswordAuthentication";

    /**
     * Get the currently specified default {@link Authenticator}.
     * @return  null or the configured {@link Authenticator}.
     */
    public static Authenticator getDefault() {
        try {
            Field theAuthenticator = Authenticator.class.getDeclaredField(NL_THE_AUTHENTICATOR);
            theAuthenticator.setAccessible(true);
            // The field is static, so no instance is passed.
            return (Authenticator)theAuthenticator.get(null);
        } catch (SecurityException
                | NoSuchFieldException
                | IllegalArgumentException
                | IllegalAccessException
                | ExceptionInInitializerError e) {
            // Every reflection failure is reported as null, the same result as having no default
            // set.
            return null;
        }
    }

    /**
     * Ask the given {@link Authenticator} for a password.
     *
     * @param    theAuthenticator  The {@link Authenticator} to request authentication from.
     *
     * @param    host  The hostname of the site or proxy requesting authentication.
     * @param    addr  The inet address of the site requesting authentication.
     * @param    port  The port number of the site requesting authentication.
     * @param    protocol The protocol scheme requesting authentication.
     * @param    prompt A prompt string for the user.
     * @param    scheme The authentication scheme via which to authenticate.
     * @param    url The URL for which authentication is being requested.
     * @param    reqType Indicates whether the requestor is a server or a proxy.
     *
     * @return  The {@link PasswordAuthentication} collected from the {@link Authenticator}
     *          instance, or null if an error occured trying to access the {@link Authenticator}.
     */
    public static PasswordAuthentication requestPasswordAuthentication(
            Authenticator theAuthenticator,
            String host,
            InetAddress addr,
            int port,
            String protocol,
            String prompt,
            String scheme,
            URL url,
            Authenticator.RequestorType reqType) {
         try {
            // All fields are looked up before any is written, so a missing field fails without
            // changing the authenticator.
            Field requestingHost = Authenticator.class.getDeclaredField(NL_REQUESTING_HOST);
            Field requestingSite = Authenticator.class.getDeclaredField(NL_REQUESTING_SITE);
            Field requestingPort = Authenticator.class.getDeclaredField(NL_REQUESTING_PORT);
            Field requestingProtocol = Authenticator.class.getDeclaredField(NL_REQUESTING_PROTOCOL);
            Field requestingPrompt = Authenticator.class.getDeclaredField(NL_REQUESTING_PROMPT);
            Field requestingScheme = Authenticator.class.getDeclaredField(NL_REQUESTING_SCHEME);
            Field requestingURL = Authenticator.class.getDeclaredField(NL_REQUESTING_URL);
            Field requestingAuthType = Authenticator.class.getDeclaredField(NL_REQUESTING_AUTH_TYPE);

            requestingHost.setAccessible(true);
            requestingSite.setAccessible(true);
            requestingPort.setAccessible(true);
            requestingProtocol.setAccessible(true);
            requestingPrompt.setAccessible(true);
            requestingScheme.setAccessible(true);
            requestingURL.setAccessible(true);
            requestingAuthType.setAccessible(true);

            synchronized (theAuthenticator) {
                // The request details are stored in the instance that getPasswordAuthentication reads
                // from, and they stay set on that instance after this returns.
                requestingHost.set(theAuthenticator, host);
                requestingSite.set(theAuthenticator, addr);
                // The int is boxed here, and Field.set unboxes it for the int field.
                requestingPort.set(theAuthenticator, port);
                requestingProtocol.set(theAuthenticator, protocol);
                requestingPrompt.set(theAuthenticator, prompt);
                requestingScheme.set(theAuthenticator, scheme);
                requestingURL.set(theAuthenticator, url);
                requestingAuthType.set(theAuthenticator, reqType);

                // The method is looked up on Authenticator itself; invoking it dispatches to the
                // override of the runtime class, wherever in its hierarchy that is declared.
                Method m = Authenticator.class.getDeclaredMethod(NL_GET_PASSWORD_AUTHENTICATION);
                m.setAccessible(true);

                // An exception thrown by the authenticator arrives wrapped in
                // InvocationTargetException and also gives null.
                return (PasswordAuthentication) m.invoke(theAuthenticator);
            }
        } catch (SecurityException
                | NoSuchFieldException
                | IllegalArgumentException
                | IllegalAccessException
                | ExceptionInInitializerError
                | NoSuchMethodException
                | InvocationTargetException e) {
            return null;
        }
    }
}
