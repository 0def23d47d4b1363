package com.ellelia.sysadmin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Methods for calling native OS commands.
 * Includes methods for standard output and error.
 *
 * usage:
 *
 * RunNative run = new RunNative("my command here");
 * run.setDebug(false);//turn off debugging 
 * run.exec();//note this method throws an IOException
 * // exception check for FileNotFoundException
 * int exitcode = run.getExitCode();
 * if(exitcode != 0)
 *  System.out.println(run.getErrBuff().toString());
 *
 */
public class RunNative
{
    private boolean debug      = false;
    private boolean verbose    = false;
    private int exitCode       = 0;
    private StringBuffer outBuff  = null;
    private StringBuffer errBuff  = null;
    private String commandString = null;
    private String[] commandArray = null;

    
    public RunNative()
    {
	outBuff = new StringBuffer();
	errBuff = new StringBuffer();
    }

    public RunNative(String cmd)
    {
	outBuff = new StringBuffer();
	errBuff = new StringBuffer();
	commandString = cmd;
    }
    
    public RunNative(String[] cmd)
    {
	outBuff = new StringBuffer();
	errBuff = new StringBuffer();
	commandArray = cmd;
    }

    public String[] getCommandArray(){ return commandArray; }
    public String getCommandString(){ return commandString; }
    public boolean getDebug(){ return debug; }
    public StringBuffer getErrBuff(){ return errBuff; }
    public int getExitCode(){ return exitCode; }
    public StringBuffer getOutBuff(){ return outBuff; }
    public boolean getVerbose(){ return verbose; }
    
    public void setCommandArray( String[] ca ){ commandArray = ca; }
    public void setCommandString( String cs ){ commandString = cs; }
    public void setDebug( boolean d ){ debug = d; }
    public void setVerbose( boolean v ){ verbose = v; }

    public void exec() throws IOException
    {
        String line              = null;
	BufferedReader stdOut    = null;
	BufferedReader stdErr    = null;
	Process p                = null;
	try
	    {
		// commandArray takes precedence when both forms are set. With neither, nothing runs,
		// exitCode keeps its earlier value, and only errBuff records the problem.
		if(commandArray != null)
		    {
			if(debug)
			    {
				System.out.print("command: ");
				for(int i=0; i < commandArray.length; i++)
				    {
					System.out.print(" " + commandArray[i]);
				    }
				System.out.println();
			    }
			p = Runtime.getRuntime().exec(commandArray);
		    }
		else if(commandString != null)
		    {
			if(debug){System.out.println("command: " + commandString);}
			p = Runtime.getRuntime().exec(commandString);
		    }
		else
		    {
			// outBuff and errBuff are never cleared, so repeated exec calls keep appending to
			// them.
			errBuff.append("null or empty command");
			return;
		    }	

		stdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
		stdErr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		// stderr is read on its own thread while stdout is read here. Lines are appended without separators, so output
		// lines "a" and "b" become "ab".
		final BufferedReader errReader = stdErr;
		final IOException[] errFail = new IOException[1];
		Thread errThread = new Thread()
		    {
			public void run()
			{
			    try
				{
				    for(;;)
					{
					    String errLine = errReader.readLine();
					    if(errLine == null)break;
					    if(debug)System.out.println(errLine);
					    errBuff.append(errLine);
					}
				}
			    catch (IOException e){ errFail[0] = e; }
			}
		    };
		errThread.start();
		for(;;)
		    {
			line = stdOut.readLine();
			if(line == null)break;
			if(debug)System.out.println(line);
			outBuff.append(line);
		    }
		errThread.join();
		if(errFail[0] != null)throw errFail[0];
  
		// exitValue is read only after waitFor returns, so the process has already ended.
		p.waitFor();
		exitCode = p.exitValue();

		stdOut.close();
		stdErr.close();
	    }
	catch (InterruptedException e)
	    {
		// Process has been interrupted, give up and return exitcode -1
		if(debug)
		    {
			System.out.println(e.getMessage());
			e.printStackTrace();
		    }
		// -1 marks a run whose real exit code was not obtained.
		exitCode = -1;
		errBuff.append(e.getMessage());
		// finally will close streams
	    }
	catch (IllegalThreadStateException e)
	    {
		// Process is still running, caused by calling exitValue()
		if(debug)
		    {
			System.out.println(e.getMessage());
			e.printStackTrace();
		    }
		exitCode = -1;
		errBuff.append(e.getMessage());
		// finally will close streams
	    }
	finally
	    {
		// Close failures here are ignored. An IOException from starting the process still reaches
		// the caller.
		try
		    {
			if(stdOut != null)stdOut.close();
			if(stdErr != null)stdErr.close();
		    }
		catch (IOException e){}
	    }
    }

    /** convenience 
     * @param cmd new command to exec
     */
    public void exec(String cmd) throws IOException
    {
	// The array is cleared because exec() would otherwise prefer it over the new string.
	commandString = cmd;
	commandArray = null;
	exec();
    }

    /** convenience
     * @param cmdarray new command to exec
     */
    public void exec(String[] cmdarray) throws IOException
    {
	// The string is cleared so the state holds only the command just given.
	commandArray = cmdarray;
	commandString = null;
	exec();
    }
}
