/*
 * An ObjectSerializationInputStream that carries a fixed DeserializationListener, so
 * DeserializationUtil.createdObject can find it through the provider interface while this stream
 * is being read.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that contains a DeserializationListener reference
 */
public class DeserializationListenerProviderStream extends ObjectSerializationInputStream implements DeserializationListenerProvider {

    /**
     * May be null, in which case DeserializationUtil skips the notification.
     */
    private DeserializationListener listener;

    public DeserializationListenerProviderStream(InputStream p_in, DeserializationListener p_listener) throws IOException {
        super(p_in);
        listener = p_listener;
    }

    public DeserializationListenerProviderStream(InputStream p_in, ClassLoader p_cl, DeserializationListener p_listener) throws IOException {
        super(p_in, p_cl);
        listener = p_listener;
    }

    /**
     * Final, and there is no setter, so the listener stays the one given at construction.
     */
    public final DeserializationListener getDeserializationListener() {
        return listener;
    }
}
