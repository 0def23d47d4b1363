/*
 * Callback receiving a uid and its retrieved value.
 */
package com.ellelia.data;

public interface DataRetrievedListener {

    public void dataRetrieved(String uid, String value);
}
