/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: how a licence call runs.
 */
package com.ellelia.ptest.util.async;

public class AsyncParams {
    public static final AsyncParams SYNCH = new AsyncParams();

    private AsyncParams() {
    }
}
