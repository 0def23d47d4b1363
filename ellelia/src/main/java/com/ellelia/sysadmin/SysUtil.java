package com.ellelia.sysadmin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;

/**
 * Static wrappers for running native commands and shutting down the system
 */
public class SysUtil {

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private final static boolean DEBUG = false;
    private final static String SHUTDOWNCMD = "/sbin/shutdown";

    private SysUtil(){}

    /**
       Reads a stream to its end on a background thread, keeping and/or echoing each line
    */
    private static Thread drain(final InputStream in, final StringBuffer sink, final boolean echo)
    {
	Thread t = new Thread()
	    {
		public void run()
		{
		    BufferedReader r = new BufferedReader(new InputStreamReader(in));
		    String l;
		    try
			{
			    while((l = r.readLine()) != null)
				{
				    if(sink != null){sink.append(l);}
				    if(echo){System.out.println(l);}
				}
			}
		    catch (IOException e)
			{
			}
		}
	    };
	t.setDaemon(true);
	t.start();
	return t;
    }

    /**
       Takes a command line and executes it natively
       
       @return exitCode 0 implies success, other values are up to the command's implementation
    */
    public static int run(String cmd, boolean verbose)
	throws IOException, IllegalArgumentException
    {
	// Runtime.exec(String) splits cmd on whitespace and runs no shell, so quotes, pipes and
	// redirections are passed through as plain arguments.
	if(cmd == null || cmd.equals(""))
	    {
		throw new IllegalArgumentException("null or empty command");
	    }
	int exitCode = 0;
	if(verbose){System.out.println("command: " + cmd);}    
	BufferedReader stdOut = null;
	BufferedReader stdErr = null;
	try
	    {
		Process p = Runtime.getRuntime().exec(cmd);
		stdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
		stdErr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		String line = "";
		// The child's output is always read, and echoed only when verbose is true.
		Thread errReader = drain(p.getErrorStream(), null, verbose);
		while((line = stdOut.readLine()) != null){if(verbose){System.out.println(line);}}
		p.waitFor();
		errReader.join();
		exitCode = p.exitValue();
		stdOut.close();
		stdErr.close();
	    }
	catch (InterruptedException e)
	    {
		// Process has been interrupted, give up and return exitcode -1
		exitCode = -1;
	    }
	catch (IllegalThreadStateException e)
	    {
		// Process is still running, caused by calling exitValue()
		exitCode = -1;
	    }
	finally
	    {
		// make sure the streams are closed - fd's can be a limited resource
		if(stdOut != null)stdOut.close();
		if(stdErr != null)stdErr.close();
	    }
	// Returns the process exit code, or -1 if the wait was interrupted or the process had not
	// finished.
	return exitCode;
    }

    /**
       Takes a command line and executes it natively
       
       @return all standard output of the command, lines concatenated
    */
    public static String runOutput(String cmd)
	throws IOException, IllegalArgumentException
    {
	// Only stdout is returned, with lines joined without separators. The stderr text and the exit
	// code are collected and then dropped, and an interrupt throws InterruptedIOException.
	StringBuffer execOutput = new StringBuffer();
	StringBuffer execErr = new StringBuffer();
	if(cmd == null || cmd.equals(""))
	    {
		throw new IllegalArgumentException("null or empty command");
	    }
	BufferedReader stdOut = null;
	BufferedReader stdErr = null;
	try
	    {
		Process p = Runtime.getRuntime().exec(cmd);
		stdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
		stdErr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		String line = "";
		Thread errReader = drain(p.getErrorStream(), execErr, false);
		while((line = stdOut.readLine()) != null){execOutput.append(line);}
		p.waitFor();
		errReader.join();
		p.exitValue();
		stdOut.close();
		stdErr.close();
	    }
	catch (InterruptedException e)
	    {
		Thread.currentThread().interrupt();
		throw new InterruptedIOException("interrupted while running command");
	    }
	catch (IllegalThreadStateException e)
	    {
	    }
	finally
	    {
		// make sure the streams are closed - fd's can be a limited resource
		if(stdOut != null)stdOut.close();
		if(stdErr != null)stdErr.close();
	    }
	return execOutput.toString();
    }
    
    
    public static int run(String cmd)
	throws IOException, IllegalArgumentException
    {
	return run(cmd, false);
    }
    
    /**
       Just calls a command, no shell environment support
       
       @see SysUtil.run
       
       @param cmdarray is an array where each entry is an argument
       
       @return exitCode 0 implies success, other values are up to the command's implementation
    */
    public static int run(String[] cmdarray)
	throws IOException, IllegalArgumentException
    {
	return run(cmdarray, false);
    }
    
    /**
       Just calls a command, no shell environment support
       
       @see SysUtil.run
       
       @param cmdarray is an array where each entry is an argument
       @param noisy if true will echo command and output
       
       @return exitCode 0 implies success, other values are up to the command's implementation
    */
    public static int run(String[] cmdarray, boolean noisy)
	throws IOException, IllegalArgumentException
    {
	// A null array is rejected here. An empty array reaches Runtime.exec, which throws
	// IndexOutOfBoundsException.
	if(cmdarray == null){throw new IllegalArgumentException("null command");}
	int exitCode = 0;
	if(noisy)
	    {
		System.out.print("command: ");
		for(int i=0; i < cmdarray.length; i++){System.out.print(" " + cmdarray[i]);}
		System.out.println();
	    }
	BufferedReader stdOut = null;
	BufferedReader stdErr = null;
	try
	    {
		Process p = Runtime.getRuntime().exec(cmdarray);
		stdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
		stdErr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		String line = "";
		// display when noisy; the output is always read
		Thread errReader = drain(p.getErrorStream(), null, noisy);
		while((line = stdOut.readLine()) != null){if(noisy){System.out.println(line);}}
		p.waitFor();
		errReader.join();
		exitCode = p.exitValue();
		stdOut.close();
		stdErr.close();
	    }
	catch (InterruptedException e)
	    {
		// Process has been interrupted, give up and return exitcode -1
		exitCode = -1;
	    }
	catch (IllegalThreadStateException e)
	    {
		// Process is still running, caused by calling exitValue()
		exitCode = -1;
	    }
	finally
	    {
		// make sure the streams are closed - fd's can be a limited resource
		if(stdOut != null)stdOut.close();
		if(stdErr != null)stdErr.close();
	    }
	return exitCode;
    }
    
    /**
       Shutdown occurs on Linux after calling the command <command> [options] [time] [message]

       shutdown [options] time [message]

       @param cmd name of command, null or empty string results in '/sbin/shutdown'
       @param delay number of seconds passed with -t, less than 0 is ignored
       @param options any options
       @param time time to execute, if null or empty string, then 'now'
       @param msg a message to send to all users, usually the reason for the shutdown
       @param sudo if true, will call this with sudo
    */
    public static void shutdown(String cmd,
				int delay,
				String options,
				String time,
				String msg,
				boolean sudo)
	throws IOException
    {
	// Builds one command line. For example, shutdown(null, 5, "-r", null, "bye", true) gives "sudo
	// /sbin/shutdown -t 5 -r now bye". Because RunNative splits on whitespace, a message with
	// spaces becomes several arguments.
	StringBuffer fullCmd = new StringBuffer();

	// The sudo prefix goes first so the whole shutdown command runs under sudo.
	if(sudo){fullCmd.append("sudo ");}
	    
	if(cmd == null || cmd.equals(""))
	    {
		cmd = SHUTDOWNCMD;
	    }
	fullCmd.append(cmd);
	// Zero still adds "-t 0". Only a negative delay leaves the flag out.
	if(delay >= 0)
	    {
		fullCmd.append(" -t " + delay);
		delay = 0;
	    }
	// A null option is left out, while an empty string adds only a space, which the whitespace
	// split ignores.
	if(options != null)
	    {
		fullCmd.append(" " + options);
	    }
	if(time == null || time.equals(""))
	    {
		time = "now";
	    }
	fullCmd.append(" " + time);
	if(msg != null)
	    {
		fullCmd.append(" " + msg);
	    }
	// The exit code and output of the shutdown command are not passed back to the caller. Only an
	// IOException from starting it propagates.
	RunNative run = new RunNative(fullCmd.toString());
	run.setDebug(false);
	run.exec();
    }

    /**
       Shutdown occurs on Linux after calling the command <command> [options] [time] [message]

       shutdown [options] time [message]

       @param cmd name of command, null or empty string results in '/sbin/shutdown'
       @param delay number of seconds passed with -t, less than 0 is ignored
       @param options any options
       @param time time to execute, if null or empty string, then 'now'
       @param msg a message to send to all users, usually the reason for the shutdown
    */
    public static void shutdown(String cmd,
				int delay,
				String options,
				String time,
				String msg)
	throws IOException
    {
	shutdown(cmd, delay, options, time, msg, false);
    }

    /**
       Shutdown occurs on Linux after calling the command <command> [options] [time] [message]

       shutdown [options] time [message]

       @param cmd name of command, calls SysUtil.SHUTDOWNCMD on null or empty string
       @param options any options
       @param time time to execute, if null or empty string, then 'now'
       @param msg a message to send to all users, usually the reason for the shutdown
    */
    public static void shutdown(String cmd,
				String options,
				String time,
				String msg)
	throws IOException
    {
	// -1 keeps -t off the command line.
	shutdown(cmd, -1, options, time, msg, false);
    }

    /**
       Calls shutdown with -h, ie halts machine
    */
    public static void halt()
	throws IOException
    {
	// Runs "/sbin/shutdown -h now".
	shutdown(SHUTDOWNCMD, -1, "-h", "now", null, false);
    }

    /**
       Calls shutdown with -h and a delay of zero, ie halts machine
    */
    public static void fasthalt()
    throws IOException
    {
	// Runs "/sbin/shutdown -t 0 -h now".
	shutdown(SHUTDOWNCMD, 0, "-h", "now", null, false);
    }

    /**
       Calls shutdown with -rf, ie reboots machine
    */
    public static void reboot()
	throws IOException
    {
	// Runs "/sbin/shutdown -rf now".
	shutdown(SHUTDOWNCMD, -1, "-rf", "now", null, false);
    }

    /**
       Calls shutdown through sudo with -rf and a delay of zero, ie reboot machine fast
    */
    public static void fastboot()
	throws IOException
    {
	// Runs "sudo /sbin/shutdown -t 0 -rf now".
	shutdown(SHUTDOWNCMD, 0, "-rf", "now", null, true);
    }
}
