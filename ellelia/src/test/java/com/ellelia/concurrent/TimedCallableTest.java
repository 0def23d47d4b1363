package com.ellelia.concurrent;

import java.lang.reflect.InvocationTargetException;

import junit.framework.TestCase;

public class TimedCallableTest extends TestCase {

    public void testResultErrorAndTimeout() throws Exception {
        FutureResult f = new FutureResult();
        f.setter(new Callable() {
            public Object call() {
                return "x";
            }
        }).run();
        assertEquals("x", f.get());

        FutureResult failed = new FutureResult();
        failed.setter(new Callable() {
            public Object call() throws Exception {
                throw new IllegalStateException("bad");
            }
        }).run();
        try {
            failed.get();
            fail();
        } catch (InvocationTargetException e) {
            assertEquals("bad", e.getTargetException().getMessage());
        }

        long start = System.currentTimeMillis();
        try {
            new TimedCallable(new Callable() {
                public Object call() throws Exception {
                    Thread.sleep(1000);
                    return "late";
                }
            }, 100).call();
            fail();
        } catch (TimeoutException e) {
            assertTrue(System.currentTimeMillis() - start < 900);
        }
    }
}
