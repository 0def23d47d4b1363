package com.ellelia.util;

/**
 *      Provides static utility methods performed on SerializationInput classes.
 */

public class DeserializationUtil {

    /**
     * Notify DeserializationListener when an object has been created.
     */

    public static void createdObject(SerializationInput p_in, Object p_obj) {
        DeserializationListener listener = null;
        // Inputs with no listener, or a null one, are skipped silently, so this can be called with
        // any SerializationInput.
        if ( p_in instanceof DeserializationListenerProvider ) {
            listener = ((DeserializationListenerProvider)p_in).getDeserializationListener();
            if ( listener != null ) {
                listener.createdObject(p_obj);
            }
        }
    }
}
