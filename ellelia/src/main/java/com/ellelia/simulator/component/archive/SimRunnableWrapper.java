package com.ellelia.simulator.component.archive;

import com.ellelia.file.FileUtil;
import com.ellelia.simulator.api.DeploymentContext;
import com.ellelia.simulator.api.PrivateContext;
import com.ellelia.simulator.api.SimApiException;
import com.ellelia.simulator.api.SimEvent;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.simulator.remote.ContextSerializedOutput;
import com.ellelia.simulator.util.ExceptionUtil;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Wrapper for SimRunnable so that it does not need to be instantiated at
 * the same time as the ComponentDescriptor.
 */
public class SimRunnableWrapper extends SimRunnable
{
	/**
	 * This value is written by writeExternal, so changing the stream layout requires a new
	 * version.
	 */
	private static final int VERSION = 1;
	
	private static final String NL_THIS_IS_A_WRAPPER = 
	"Attempt to run with SimRunnable wrapper instead of SimRunnable";
	
	private static final String NL_READ_RUNNABLE_BYTES = "readBytesPresent";
	private static final String NL_RUNNABLE_BYTES = "runnableBytes";
	
	protected ComponentDescriptor cd;
	
	/**
	 * This field will hold a serialized version of the SimRunnable in the wrapper.  It will get obtained by a call
	 * to the wrap() method and retrieved through a call to the unwrap() method.  The wrap() method will have to be
	 * called before the wrapped SimRunnable can be either serialized or copied.  The unwrap() method is called
	 * after the wrapped SimRunnable has been serialized to an input stream or retrieved locally.
	 */
	protected byte[] runnableBytes;

	/**
	 * Holds a SimRunnable instance; it is not assigned by this class.
	 */
	protected SimRunnable runnable;

	/**
	 * Attaches this wrapper to its own ComponentDescriptor.
	 * @param cd
	 */
	public void setComponentDescriptor(ComponentDescriptor cd) {
		this.cd = cd;
	}

	/**
	 * Gets the component descriptor that this runnable is attached to.
	 * @return the attached component descriptor, or null if none is set
	 */
	public ComponentDescriptor getComponentDescriptor() {
		return cd;
	}

	/**
	 * Wraps the specified SimRunnable.  This call must be made before the wrapped SimRunnable can be
	 * serialized or copied.
	 */
	public void wrap(SimRunnable runnable, Hashtable context) throws SimApiException {

		ContextSerializedOutput outWrapper = null;
		ObjectSerializationOutputStream out = null;
		ByteArrayOutputStream byteOut = null;

		try {
			byteOut = new ByteArrayOutputStream();
			out = new ObjectSerializationOutputStream(byteOut);
			outWrapper = new ContextSerializedOutput(out);
			outWrapper.setContext(context);
			runnable.writeOn(outWrapper);
			outWrapper.flush();

			// set the runnableBytes data member to be loaded from the ByteArrayOutputStream
			runnableBytes = byteOut.toByteArray();

		} catch (IOException e) {
			throw new SimApiException(ExceptionUtil.getMessage(e), e);

		} finally {
			// Streams are closed from the outermost wrapper inward. Close failures are ignored so
			// they cannot hide the original exception.
			if (outWrapper != null) {
				try {
					outWrapper.close();
				} catch (IOException e) {
					// ignore, can do nothing
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore, can do nothing
				}
			}
			if (byteOut != null) {
				try {
					byteOut.close();
				} catch (IOException e) {
					// ignore, can do nothing
				}
			}
		}
		
	}

	/**
	 * Returns the SimRunnable held by this wrapper.  This will create a new SimRunnable by deserializing the
	 * SimRunnable held within the wrapper, using the given class loader as context class loader.
	 */
	public SimRunnable unwrap(ClassLoader cl) throws SimApiException {

		SimRunnable runnable = null;
		// Single-element arrays let the anonymous Runnable pass its result and exception back,
		// since captured locals must be final.
		final SimRunnable[] runnableHolder = new SimRunnable[] {runnable};
		SimApiException exception = null;
		final SimApiException[] exceptionHolder = new SimApiException[] {exception};

		// create a thread and set the context class loader for the thread
		Thread unwrapThread = new Thread(new Runnable() {
			public void run() {
				try {
					runnableHolder[0] = doUnwrap();
				} catch (SimApiException e) {
					exceptionHolder[0] = e;
				}
			}
		});
		unwrapThread.setContextClassLoader(cl);
		unwrapThread.start();
		try {
			unwrapThread.join();
		} 
		catch (InterruptedException e) {
			// restore the interrupt status and report that no runnable is available yet
			Thread.currentThread().interrupt();
			throw new SimApiException(ExceptionUtil.getMessage(e), e);
		}
		
		if(exceptionHolder[0] != null) {
			// A SimApiException from the worker thread is rethrown here on the caller's thread.
			throw exceptionHolder[0];
		}

		return runnableHolder[0];
	}
	
	private SimRunnable doUnwrap() throws SimApiException {
		SimRunnable runnable = null;
	
		// If wrap was never called, or the bytes were read back as absent, this returns null.
		if (runnableBytes != null) {
	
			ByteArrayInputStream byteIn = null;
			ObjectSerializationInputStream in = null;
	
			// restore the runnable from the serialized data member in the wrapper
			try {
				byteIn = new ByteArrayInputStream(runnableBytes);
				in = new ObjectSerializationInputStream(byteIn);
				runnable = SimRunnable.readFrom(in, Thread.currentThread().getContextClassLoader());
	
			} catch (IOException e) {
				throw new SimApiException(ExceptionUtil.getMessage(e), e);
				
			} catch(ClassNotFoundException e) {
				throw new SimApiException(ExceptionUtil.getMessage(e), e);
	
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignore, can do nothing
					}
				}
				if (byteIn != null) {
					try {
						byteIn.close();
					} catch (IOException e) {
						// ignore, can do nothing
					}
				}
			}
		}
		
		return runnable;
	}

	/**
	 * @see com.ellelia.simulator.api.SimRunnable#canRun(PrivateContext)
	 */
	public String canRun(PrivateContext context) {
		// The wrapper itself never runs; callers must unwrap it first to get the real SimRunnable.
		return NL_THIS_IS_A_WRAPPER;
	}

	/**
	 * @see com.ellelia.simulator.api.SimRunnable#done()
	 */
	public boolean done() {
		return true;
	}

	/**
	 * @see com.ellelia.simulator.api.SimRunnable#onDeploy(DeploymentContext)
	 */
	public void onDeploy(DeploymentContext context)	{
		
	}

	/**
	 * This method is not supported.
	 * @see com.ellelia.simulator.api.SimRunnable#onRemotePrototype(SimRunnable)
	 */
	public void onRemotePrototype(SimRunnable remotePrototype) {
	}

	/**
	 * @see com.ellelia.simulator.api.SimRunnable#prototype()
	 */
	public SimRunnable prototype() {
		return null;
	}

	/**
	 * @see com.ellelia.simulator.api.SimRunnable#run(PrivateContext)
	 */
	public SimRunnableOutput run(PrivateContext context) throws InterruptedException {
		return null;
	}

	/**
	 * @see com.ellelia.simulator.api.SimRunnable#simCallback(SimEvent)
	 */
	public void simCallback(SimEvent event) {
	}

    /**
     * Writes the version and the serialized runnable bytes, if present.
     */
    public synchronized void writeExternal(SerializationOutput out) throws IOException {
		// The format is an int version, a presence flag, and then the bytes only when the flag is
		// true. readExternal must read these in the same order.
		out.writeIntVersion(VERSION);
		
		if (runnableBytes == null) {
			out.writeBoolean(false, NL_READ_RUNNABLE_BYTES);

		} else {
			out.writeBoolean(true, NL_READ_RUNNABLE_BYTES);
			FileUtil.writeByteArray(out, runnableBytes, NL_RUNNABLE_BYTES);
		}
		
    }

    /**
     * Reads the serialized runnable bytes written by writeExternal.
     */
    public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		switch (version) {
			case VERSION:
				boolean runnableBytesPresent = in.readBoolean(NL_READ_RUNNABLE_BYTES);
				// When the flag is false, runnableBytes keeps whatever value it already had.
				if (runnableBytesPresent) {
					runnableBytes = FileUtil.readByteArray(in, NL_RUNNABLE_BYTES);
				}
				break;
			default:
				throw new UnsupportedVersion(version);
		}
    }

}
