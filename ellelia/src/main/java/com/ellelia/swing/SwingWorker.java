package com.ellelia.swing;

import com.ellelia.concurrent.Callable;
import com.ellelia.concurrent.FutureResult;
import com.ellelia.concurrent.TimedCallable;

import javax.swing.SwingUtilities;

/**
 * Extend FutureResult and decouple it from the background thread being run.
 */
public abstract class SwingWorker extends FutureResult implements Runnable {

    /**
     * Compute the value to be returned by the <code>get</code> method.
     */
    abstract public Object construct() throws Exception;

    /**
     * Called on the event dispatching thread (not on the worker thread)
     * after the <code>construct</code> method has returned.
     */
    protected void finished() {
    }

    /**
     * Return timeout in milliseconds for construct to complete.
     * Return 0 if there is no timeout.
     */
    public long getTimeout() {
        return 0;
    }

    /**
     * Run construct so that <code>get</code> will return its result, then
     * call finished on the event dispatching thread.
     */
    public void run() {
        // Lowers this thread's priority by one unless it is already 1, the minimum. The priority
        // is not restored afterwards.
        final int priority = Thread.currentThread().getPriority();
        if (priority > 1)
            Thread.currentThread().setPriority(priority - 1);
        Callable function = new Callable() {
            public Object call() throws Exception {
                return construct();
            }
        };
        Runnable doFinished = new Runnable() {
            public void run() {
                finished();
            }
        };
        long msecs = getTimeout();
        // A nonzero timeout wraps construct in a TimedCallable.
        if (msecs != 0)
            function = new TimedCallable(function, msecs);
        setter(function).run();
        // finished is queued only after setter(function).run() returns, so the result is stored by
        // the time it runs.
        SwingUtilities.invokeLater(doFinished);
    }

    public synchronized boolean isInterrupted() {
        // Returns false before start and after clear.
        if (thread == null) {
            return false;
        } else {
            return thread.isInterrupted();
        }
    }

    /**
     * Thread which may be used to interrupt this worker.
     */
    private Thread thread;

    /**
     * Start a new thread running this worker.
     * If {@link #interrupt} is called, the thread will be interrupted.
     */
    public synchronized void start() {
        // A Thread can be started only once, so calling start again without clear throws
        // IllegalThreadStateException.
        if (thread == null)
            thread = new Thread(this);
        thread.start();
    }

    /**
     * @return thread, or null if {@link #start} has not been called
     */
    public synchronized Thread getThread() {
        return thread;
    }

    /**
     * If running in a thread, send an interrupt to the thread.
     */
    public synchronized void interrupt() {
        // The InterruptedException is stored even when no thread was started.
        if (thread != null) {
            try {
                thread.interrupt();
            } catch (Exception e) {
                // Ignore exception.
            }
        }
        // Throw a InterruptedException in case get() is called
        setException(new InterruptedException());
    }

    /**
     * Clear the thread.
     */
    @Override
    public synchronized void clear() {
        super.clear();
        // Dropping the thread lets the next start create a new one.
        thread = null;
    }
}
