/*
 * Adds a boolean UTF-8 URL sending flag, readable and writable, to FallbackEncodingProvider.
 */
package com.ellelia.net;

import com.ellelia.util.FallbackEncodingProvider;

public interface URLEncodingPreferenceProvider extends FallbackEncodingProvider {

    boolean getSendURLAsUTF8();

    void setSendURLAsUTF8(boolean sendURLAsUTF8);

}
