package com.ellelia.simulator.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the stack of a thread.
 */
public class ThreadDump
{
	public void dumpStack(Thread t, OutputStream out) throws ThreadDumpException
	{
		StringBuilder sb = new StringBuilder("\"").append(t.getName()).append("\" ").append(t.getState()).append('\n');
		for (StackTraceElement e : t.getStackTrace()) {
			sb.append("\tat ").append(e).append('\n');
		}
		try {
			out.write(sb.toString().getBytes());
		} catch (IOException e) {
			throw new ThreadDumpException(e);
		}
	}
}
