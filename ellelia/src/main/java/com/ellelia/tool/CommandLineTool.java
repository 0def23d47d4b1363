/*
 * Runs an external program as a tool. Each run copies the argument template, fills its
 * placeholders from the selected usable, resolves the executable against the tool's folder and
 * launches the process. When waiting is on, stdout and stderr are drained into a ProcessInfo, the
 * exit status is recorded and the ProcessInfo is returned; otherwise App.TRUE is returned at
 * launch. isSuccess and getExitCode interpret those results, and readExternal and writeExternal
 * persist the template and flags across six format versions.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.CLToolControl;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Argv;
import com.ellelia.util.FillwildException;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandLineTool extends Tool {
	public static final String DEFAULT_ICON = "DefaultTool";
	protected static final String DEFAULT_NAME = "External Tool";
	/**
	 * When true, a run succeeds only with exit code 0; when false, any Integer or ProcessInfo
	 * result counts as success.
	 */
	protected boolean exitValueMeansSuccess = false;
	/**
	 * Chooses between collecting output and exit status (true) and launching without waiting
	 * (false); output is captured only when this is set.
	 */
	protected boolean waitForExecutable = true;
	/**
	 * Holds the unfilled arguments; runs work on a clone so filled values never overwrite the
	 * placeholders.
	 */
	protected Argv argvTemplate;
		
    /**
     * Format version written by writeExternal; readExternal accepts 1 through 6.
     */
    private static final int VERSION = 6;
	
	public CommandLineTool() {
		this(DEFAULT_NAME);
	}
	
	/**
	 * Tools are equal only when their success flag, argument template and base tool state all
	 * match; the wait flag is not compared.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		CommandLineTool other = (CommandLineTool) obj;
		if (this.exitValueMeansSuccess != other.exitValueMeansSuccess) {
			return false;
		}
		if (this.argvTemplate.equals(other.argvTemplate) && this.toolEquals(obj)) 
			return true;
		else
			return false;
	}
	
	
	public int hashCode() {
		return getName().hashCode();
	}
	
	public boolean isSuccessIndicator() {
		return true;
	}
	
	/**
	 * With exitValueMeansSuccess set, a ProcessInfo with exit status 2 fails and one with status 0
	 * succeeds; without it, both succeed.
	 */
	public boolean isSuccess(Object obj) {
		if (exitValueMeansSuccess) { 
			if (getExitCode(obj) == 0) {
				return true;
			}
			return false;
		}
		if (obj instanceof Integer || obj instanceof ProcessInfo) {
			return true;
		}
		return super.isSuccess(obj);
	}
	
	/**
	 * An Integer or a ProcessInfo's stored status is used as is, the Boolean.FALSE constant (a
	 * process that did not start) becomes 1, and any other type is logged and treated as 0.
	 */
	public int getExitCode(Object obj) {
		int status = 0;
		if (obj instanceof Integer) {
			status = ((Integer)obj).intValue(); 
		} else if (obj instanceof ProcessInfo) {
			status = ((ProcessInfo)obj).getExitStatus(); 
		} else if (obj instanceof Boolean) {
		    if ((Boolean)obj == Boolean.FALSE) {
		        status = 1; //return error code if failed to start process
		    }
		} else {
			AppLogger.firewall("Unexpected: " + Util.debugString(obj)); 
		}
		return status;
	}

	public CommandLineTool(String aName) {
		this(aName, DEFAULT_ICON);
	}
	
	/**
	 * The empty template built by the chained constructor is replaced by arg.
	 */
	public CommandLineTool(Argv arg) {
		this(DEFAULT_NAME);
		argvTemplate = arg;
	}
	
	/**
	 * The other constructors chain here, which gives an empty template unless the Argv constructor
	 * replaces it.
	 */
	public CommandLineTool(String aName, String anIcon) {
		super(aName, anIcon);
		argvTemplate = new Argv();
	}
	
	public ResultWindow getResultWindow() {
		return null;
	}
	
	protected Object applyTool(ToolUsable usable, BatchContext envContext, Context context) throws InterruptedException {
		return applyTool(usable, envContext, context, null, null);
	}
	
	protected Object applyTool(ToolUsable usable, BatchContext envContext, Context context, ProcessInfo pinfo, Argv argv) throws InterruptedException {
		boolean success = true;
		String msg;

		// A caller-supplied argv is filled in place; otherwise the template is cloned so it keeps
		// its placeholders.
		if (argv == null) {
        	argv = (Argv) argvTemplate.clone();
        }
        if (usable != null) {
	        // File aliasing is switched on only while placeholders are filled, and the previous
	        // setting is restored on both the failure and the success path.
	        boolean old = usable.setFileAliasing(true);
			try {
				ToolUsableWildAdaptor adaptor = new ToolUsableWildAdaptor(usable);
				for (int i = 0; i < argv.size(); i += 1) {
					String arg = argv.getArg(i);
					arg = StringUtil.fillwild(arg, adaptor);
					argv.replaceArg(i, arg);
				}
			} catch (FillwildException e) {
				usable.setFileAliasing(old);
				// The exception carries the key whose value could not be supplied; for key 'F' the
				// user sees the resource-open message instead of the exception text.
				if (e.getKey() == 'F') {
					msg = ToolConstants.get("unable.open.resource");
				} else {
					msg = e.getMessage();
				}
				String name = toString();
				// An empty tool name falls back to the generic word, so the message never starts
				// with a blank.
				if (name.length() == 0) {
		            name = ToolConstants.get("tool");
		        }
				if (msg == null) {
		            AppLogger.showMessage(name + " " + ToolConstants.get("failed"));
				} else {
		            AppLogger.showMessage(name + " " + ToolConstants.get("failed") + " " + msg);
		        }
		        return App.FALSE;
			}
	        
	        usable.setFileAliasing(old);
        }
		
		try {
			// The working folder is the directory holding the tool's base file; with no base file
			// it is null and argument 0 stays as stored.
			File workingFolder = FileUtil.getBaseFile(this);
			if (workingFolder != null)
				workingFolder = workingFolder.getParentFile();
			String oldExePath = argv.getArg(0);
			String newExePath = null;
			if (workingFolder != null) {
				if (argv.getPersistAsRelative()) {
					newExePath = FileUtil.getAbsolutePathFromRelative(workingFolder, oldExePath);
					argv.replaceArg(0, newExePath);
				}
			}

			Process p = null;
			try {
				p = argv.exec(workingFolder);
			} catch (IOException e) {	
				// Only a launch that used the rewritten path is retried, once, with the path as
				// originally stored; any other launch failure goes to the IOException handler.
				if (newExePath == null) {
					throw e;
				}
				argv.replaceArg(0, oldExePath);
				p = argv.exec(workingFolder);
			}
		    // The ProcessInfo is created only after the launch call succeeds, which is why the
		    // IOException handler checks it for null when the caller passed none.
		    if (pinfo == null) 
				pinfo = new ProcessInfo();

			if (p == null) {
				  return App.FALSE;
			}
				
			// When waiting, the output is read to the end before waitFor. If the wait is
			// interrupted the process is destroyed and the InterruptedException propagates.
			// When not waiting, App.TRUE is returned right after launch.
			if (waitForExecutable) {
				extractProcessData(p, pinfo);
			    int exitcode = -1;
			    try {
					exitcode = p.waitFor();
					pinfo.setExitStatus(exitcode);
				} catch (InterruptedException e) {
					p.destroy();
					throw e;
				}
				// A non-zero status is shown to the user, but the ProcessInfo is still returned;
				// isSuccess decides whether it counts as a failure.
				if (exitcode != 0) {
					AppLogger.showMessage(ToolConstants.get("command.exited.with.status") + " " + exitcode);
				}
				return pinfo;
			}
		} catch (IOException exception) {
			// Launch and read failures are shown to the user and, when a ProcessInfo exists,
			// stored in it; the run then returns App.FALSE.
			success = false;
			String error = ToolConstants.get("ioexception.running.tool");
			AppLogger.showMessage(error + " "
				+ exception.toString());
			if (pinfo != null) {
				pinfo.setErrMsg(error);
				pinfo.setErrDetails(exception.toString());
			}
		}
		// Reached with success still true only on the non-waiting path, where the process was
		// launched and left running.
		return success ? App.TRUE : App.FALSE;
	}
	
	public Argv getArgvTemplate() {
		return argvTemplate;
	}

	/**
	 * Reads both output streams to their end into the ProcessInfo buffers and closes the readers
	 * whatever happens. Only then are the buffers handed to captureOutput, so subclasses see the
	 * complete output before applyTool calls waitFor.
	 */
	private void extractProcessData(final Process p, ProcessInfo pinfo)
		throws InterruptedException, IOException {
			
		final StringBuffer buffer = pinfo.getStdout();
		final StringBuffer errorBuffer = pinfo.getStderr();
		final BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		final BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
		try {
			Thread readThread = readInNewThread(buffer, errorBuffer, in, err);
			// If the stdout reader shows as interrupted, the process is destroyed and the failure
			// is raised as an IOException, which applyTool reports as a run error.
			if (readThread.isInterrupted()) {
				p.destroy();
				throw new IOException();
			}
		} catch (InterruptedException e) {
			// An interrupted join also kills the process, so no child is left running when the run
			// is abandoned.
			p.destroy();
			throw new InterruptedException();
		} finally {
			in.close();
			err.close();
		}

		captureOutput(buffer, errorBuffer);
	}
	
	/**Captures the output in buffer and errorBuffer.  Subclasses must
	 * override this to do something with the output.*/
	protected void captureOutput(StringBuffer stdout, StringBuffer stderr) {
	}

	/**
	 * Reads stdout and stderr on separate threads. join makes this call synchronous despite
	 * the separate threads.
	 */
	private Thread readInNewThread(
		final StringBuffer buffer,
		final StringBuffer errorBuffer,
		final BufferedReader in,
		final BufferedReader err)
		throws InterruptedException {
		// stderr is drained in parallel, so a program that writes a lot to stderr cannot block on
		// a full pipe while stdout is still being read.
		Thread errThread = new Thread() {
			public void run() {
				try {
					int c;
					// Reads one char at a time until end of stream; the later join guarantees
					// these appends are visible to the caller.
					while ((c = err.read()) != -1) {
						errorBuffer.append((char) c);
					}
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
		};
		// Daemon threads do not keep the JVM alive if a child process never closes its streams.
		errThread.setDaemon(true);
		errThread.start();
		Thread t = new Thread() {
			public void run() {
				try {
					int c;
					while ((c = in.read()) != -1) {
						buffer.append((char) c);
					}
				} catch (IOException e) {
					AppLogger.logException(e);
					// Sets this thread's interrupt flag, which extractProcessData checks after the
					// join.
					interrupt();
				}
			}
		};
		t.setDaemon(true);
		t.start();
		
		t.join();
		errThread.join();
		return t;
	}
	
	public String getCommandLine() {
		return argvTemplate.asCommandLine();
	}
	
	public ToolControl getNewControl() {
		return new CLToolControl(this);
	}
	
	public void setArgvTemplate(Argv anArgvTemplate) {
		argvTemplate = anArgvTemplate;
	}
	
	/**
	 * Reparses into the existing template object, so anyone holding the Argv from getArgvTemplate
	 * sees the new arguments; the String[] form installs a new object instead.
	 */
	public void setCommandLine(String commandLine) {
		argvTemplate.removeAllElements();
		argvTemplate.parseArgs(commandLine);
	}
	
	public void setCommandLine(String[] args) {
		setArgvTemplate(new Argv(args));
	}
	
	public final boolean waitForExecutable() {
		return waitForExecutable;
	}

	/**
	 * Output is collected only when the tool waits, so keep-output reports the wait flag.
	 */
	public final boolean getKeepOutput() {
		return waitForExecutable;
	}
	
	public final boolean exitValueMeansSuccess() {
		return exitValueMeansSuccess;
	}
	
	/**
	 * Layouts after the base Tool data: version 1 has the template, keepOutput, then a second Argv
	 * that is read and discarded. Version 2 puts exitValueMeansSuccess before layout 1, and
	 * version 3 has exitValueMeansSuccess, the template and keepOutput. Version 4 puts
	 * waitForExecutable before layout 3, version 5 is version 4 without keepOutput, and version 6
	 * reads waitForExecutable with a default of true, then continues as version 5.
	 */
	public void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		if (version < 1 || version > VERSION) {
			throw new UnsupportedVersion(version);
		}
		// Read only by versions 1 through 4; it serves only to derive waitForExecutable for
		// versions before 4.
		boolean keepOutput = false;
		super.readExternal(in);
		switch (version) {
			// The fall-throughs reuse the later layouts, so reordering cases changes how older
			// files decode.
			case 2 : {
				exitValueMeansSuccess = in.readBoolean("exitValueMeansSuccess");
			} // Fall through.
			case 1 : {
				argvTemplate = Argv.readFrom(in);
				keepOutput = in.readBoolean("keepOutput");
				Argv.readFrom(in);
				break;
			}
			case 6: {
				waitForExecutable = in.readBoolean("waitForExecutable", true);
			} // Fall through.
			case 4:
			case 5: {
				// Version 6 already read the flag with its default, so only versions 4 and 5 read
				// it here.
				if (version < 6)
					waitForExecutable = in.readBoolean("waitForExecutable");
			} // Fall through.
			case 3: {
				exitValueMeansSuccess = in.readBoolean("exitValueMeansSuccess");
				argvTemplate = Argv.readFrom(in);
				if (version < 5)
					keepOutput = in.readBoolean("keepOutput");
				break;
			}
			default : {
				throw new UnsupportedVersion(version);
			}
		}
		if (version < 4) {
			// Older files had no wait flag, so waiting is inferred when either the exit status or
			// the output was needed; for example, version 3 with exitValueMeansSuccess false and
			// keepOutput true gives true.
			waitForExecutable = exitValueMeansSuccess || keepOutput;
		}
	}
	
	public final void setWaitForExecutable(boolean b) {
		waitForExecutable = b;
	}

	public final void setKeepOutput(boolean b) {
	}

	public final void setExitValueMeansSuccess(boolean b) {
		exitValueMeansSuccess = b;
	}
	
	/**
	 * Writes the version 6 layout; the field order must match case 6 in readExternal.
	 */
	public void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(VERSION);
		super.writeExternal(out);
		out.writeBoolean(waitForExecutable, "waitForExecutable", true);
		out.writeBoolean(exitValueMeansSuccess, "exitValueMeansSuccess");
		argvTemplate.writeOn(out);
	}
	
	/**
	 * Returns true when no template argument contains '%', the marker this check treats as a
	 * placeholder; a single '%' anywhere gives false.
	 */
	public boolean ignoreArguments() {
        for (int i = 0; i < argvTemplate.size(); i += 1) {
            String arg = argvTemplate.getArg(i);
            if (arg.indexOf('%') >= 0) {
                return false;	
            }
        }
		return true;
	}
	
	public int hasErrorOutput() {
		return 0;
	}
	
	public boolean hasNonErrorOutput() {
		return false;
	}
}
