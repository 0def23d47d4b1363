/*
 * Collects real, swap and virtual memory figures in bytes by running an external command and
 * parsing its text output, then serves them through getters that can scale them to kilobytes or
 * megabytes. getMemInfo picks the route from the os.name property read at construction: names
 * starting with "Win" run meminfo.exe located through an environment variable read by OsEnv, and
 * every other name runs top through RunNative. Either parser writes the nine long fields the
 * getters read, so the byte counts stay zero until getMemInfo has run. The args constructor and
 * main both parse the -v and -g flags before getMemInfo, because those flags decide what RunNative
 * and the parsers print.
 */
package com.ellelia.sysadmin;

import com.ellelia.util.DateUtil;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * data structure of OSMem objects
 */
public class OSMem
{
	//---------------------------------------------------------
	// constants
	//---------------------------------------------------------
	private static final String NL_BYTE     = "byte";
	/**
	 * Unit names are compared case-insensitively by the getters, so "KiloByte" matches too.
	 */
	private static final String NL_KB       = "kilobyte";
	private static final String NL_MB       = "megabyte";
	private static final String NL_EMPTY    = "";

	private static final String NL_LINUX    = "Linux";
	private static final String NL_SUNOS    = "SunOS";
	private static final String NL_MACOSX   = "Mac OS X";
	private static final String NL_WIN      = "Win";
	private static final String NL_DASH     = "-";

    //---------------------------------------------------------
    // class constants
    //---------------------------------------------------------
    private static final String VERSION = "1.0.3";
	/**
	 * Used both as divisors in the getters and as multipliers in parseTopOutput; getter division
	 * truncates, so 1572864 bytes asked for in megabytes gives 1, not 1.5.
	 */
	private static final int KDIV = 1024;
	private static final int MDIV = 1048576;

	//---------------------------------------------------------
	// class properties
	//---------------------------------------------------------
	private boolean debug   = false;
	private boolean verbose = false;
	/**
	 * Read once in each constructor; getMemInfo and getMemInfoFromTop compare against it without
	 * re-reading the property.
	 */
	private String  os      = null;

	/**
	 * All nine counters are held in bytes; parseTopOutput scales its figures to bytes, while
	 * parseMemInfoOutput stores meminfo's numbers as they are.
	 */
	private long realMemTotal  = 0;
	private long realMemUsed   = 0;
	private long realMemFree   = 0;

	private long swapMemTotal  = 0;
	private long swapMemUsed   = 0;
	private long swapMemFree   = 0;

	/**
	 * On the top route these are sums of the real and swap fields; on the Windows route they are
	 * read directly from meminfo output.
	 */
	private long virtMemTotal  = 0;
	private long virtMemUsed   = 0;
	private long virtMemFree   = 0;

	//---------------------------------------------------------
	//  getters / setters
	//---------------------------------------------------------
	/**
	 * constructor
	 */
	public
	OSMem()
	{
		this.os = this.getOSName();
	}

	/**
	 * constructor with args
	 * @param  args          the string[] of args
	 * @throws java.io.IOException          if there is a problem with the output buffer
	 */
	public
	OSMem(String[] args) throws java.io.IOException
	{
		this.os = this.getOSName();
		try
		{
			// parseArgs may call System.exit on a non-dash argument or a help flag, so this
			// constructor can end the JVM instead of returning.
			this.parseArgs(args);
		}
		catch (IllegalArgumentException e)
		{
			// Rewrapping keeps the constructor's checked failure type to IOException only.
			throw new java.io.IOException("Illegal Arguments: "+e.getMessage());
		}

		// Runs after flag parsing so verbose and debug output apply; an IllegalArgumentException
		// from meminfo parsing lies outside the try above and reaches the caller unwrapped.
		this.getMemInfo();
	}

	public boolean getDebug()
	{
		return this.debug;
	}

	public boolean getVerbose()
	{
		return this.verbose;
	}

	public void setDebug(boolean d)
	{
		this.debug = d;
	}

	public void setVerbose(boolean v)
	{
		this.verbose = v;
	}

	public long getRealMemTotal()
	{
		return this.getRealMemTotal(NL_BYTE);
	}

	/**
	 * A null or empty unit returns -1, "megabyte" or "kilobyte" divide, and anything else,
	 * including an unknown unit, returns raw bytes; for realMemTotal 3145728, "MEGABYTE" gives 3
	 * and "gigabyte" gives 3145728.
	 */
	public long getRealMemTotal(String memUnit)
	{
		long mem = 0;
		if (((memUnit == null) ||
			 (memUnit.equals(NL_EMPTY))))
		{
			mem = -1;
		}
		else if (memUnit.equalsIgnoreCase(NL_MB))
		{
			mem = (this.realMemTotal)/MDIV;
		}
		else if (memUnit.equalsIgnoreCase(NL_KB))
		{
			mem = (this.realMemTotal)/KDIV;
		}
		else
		{
			mem = this.realMemTotal;
		}
		return mem;
	}

	public long getRealMemUsed()
	{
		return this.getRealMemUsed(NL_BYTE);
	}

	/**
	 * Same unit rules as getRealMemTotal(String): -1 for null or empty, bytes for any unrecognised
	 * unit.
	 */
	public long getRealMemUsed(String memUnit)
	{
		long mem = 0;
		if (((memUnit == null) ||
			 (memUnit.equals(NL_EMPTY))))
		{
			mem = -1;
		}
		else if (memUnit.equalsIgnoreCase(NL_MB))
		{
			mem = (this.realMemUsed)/MDIV;
		}
		else if (memUnit.equalsIgnoreCase(NL_KB))
		{
			mem = (this.realMemUsed)/KDIV;
		}
		else
		{
			mem = this.realMemUsed;
		}
		return mem;
	}

	public long getRealMemFree()
	{
		return this.getRealMemFree(NL_BYTE);
	}

	/**
	 * Same unit rules as getRealMemTotal(String).
	 */
	public long getRealMemFree(String memUnit)
	{
		long mem = 0;
		if (((memUnit == null) ||
			 (memUnit.equals(NL_EMPTY))))
		{
			mem = -1;
		}
		else if (memUnit.equalsIgnoreCase(NL_MB))
		{
			mem = (this.realMemFree)/MDIV;
		}
		else if (memUnit.equalsIgnoreCase(NL_KB))
		{
			mem = (this.realMemFree)/KDIV;
		}
		else
		{
			mem = this.realMemFree;
		}
		return mem;
	}

	public long getSwapMemTotal()
	{
		return this.getSwapMemTotal(NL_BYTE);
	}

	/**
	 * Unlike the real and virtual getters, null, empty and "byte" all return bytes here, and an
	 * unrecognised unit such as "gigabyte" returns 0 because mem keeps its initial value.
	 */
	public long getSwapMemTotal(String memUnit)
	{
		long mem = 0;
		if (((memUnit == null) ||
			 (memUnit.equals(NL_EMPTY)) ||
			 (memUnit.equalsIgnoreCase(NL_BYTE))))
		{
			mem = this.swapMemTotal;
		}
		else if (memUnit.equalsIgnoreCase(NL_MB))
		{
			mem = (this.swapMemTotal)/MDIV;
		}
		else if (memUnit.equalsIgnoreCase(NL_KB))
		{
			mem = (this.swapMemTotal)/KDIV;
		}
		return mem;
	}

	public long getSwapMemUsed()
	{
		return this.getSwapMemUsed(NL_BYTE);
	}

	/**
	 * Same unit rules as getSwapMemTotal(String), so an unknown unit yields 0.
	 */
	public long getSwapMemUsed(String memUnit)
	{
		long mem = 0;
		if (((memUnit == null) ||
			 (memUnit.equals(NL_EMPTY)) ||
			 (memUnit.equalsIgnoreCase(NL_BYTE))))
		{
			mem = this.swapMemUsed;
		}
		else if (memUnit.equalsIgnoreCase(NL_MB))
		{
			mem = (this.swapMemUsed)/MDIV;
		}
		else if (memUnit.equalsIgnoreCase(NL_KB))
		{
			mem = (this.swapMemUsed)/KDIV;
		}
		return mem;
	}

	public long getSwapMemFree()
	{
		return this.getSwapMemFree(NL_BYTE);
	}

	/**
	 * Same unit rules as getSwapMemTotal(String).
	 */
	public long getSwapMemFree(String memUnit)
	{
		long mem = 0;
		if (((memUnit == null) ||
			 (memUnit.equals(NL_EMPTY)) ||
			 (memUnit.equalsIgnoreCase(NL_BYTE))))
		{
			mem = this.swapMemFree;
		}
		else if (memUnit.equalsIgnoreCase(NL_MB))
		{
			mem = (this.swapMemFree)/MDIV;
		}
		else if (memUnit.equalsIgnoreCase(NL_KB))
		{
			mem = (this.swapMemFree)/KDIV;
		}
		return mem;
	}

	public long getVirtMemFree()
	{
		return this.getVirtMemFree(NL_BYTE);
	}

	/**
	 * Follows the real-memory rules: -1 for null or empty, raw bytes for any unrecognised unit.
	 */
	public long getVirtMemFree(String memUnit)
	{
		long mem = 0;
		if (((memUnit == null) ||
		 	 (memUnit.equals(NL_EMPTY))))
		{
			mem = -1;
		}
		else if (memUnit.equalsIgnoreCase(NL_MB))
		{
			mem = (this.virtMemFree)/MDIV;
		}
		else if (memUnit.equalsIgnoreCase(NL_KB))
		{
			mem = (this.virtMemFree)/KDIV;
		}
		else
		{
			mem = this.virtMemFree;
		}
		return mem;
	}

	public long getVirtMemTotal()
	{
		return this.getVirtMemTotal(NL_BYTE);
	}

	public long getVirtMemTotal(String memUnit)
	{
		long mem = 0;
		if (((memUnit == null) ||
			 (memUnit.equals(NL_EMPTY))))
		{
			mem = -1;
		}
		else if (memUnit.equalsIgnoreCase(NL_MB))
		{
			mem = (this.virtMemTotal)/MDIV;
		}
		else if (memUnit.equalsIgnoreCase(NL_KB))
		{
			mem = (this.virtMemTotal)/KDIV;
		}
		else
		{
			mem = this.virtMemTotal;
		}
		return mem;
	}

	public long getVirtMemUsed()
	{
		return this.getVirtMemUsed(NL_BYTE);
	}

	public long getVirtMemUsed(String memUnit)
	{
		long mem = 0;
		if (((memUnit == null) ||
			 (memUnit.equals(NL_EMPTY))))
		{
			mem = -1;
		}
		else if (memUnit.equalsIgnoreCase(NL_MB))
		{
			mem = (this.virtMemUsed)/MDIV;
		}
		else if (memUnit.equalsIgnoreCase(NL_KB))
		{
			mem = (this.virtMemUsed)/KDIV;
		}
		else
		{
			mem = this.virtMemUsed;
		}
		return mem;
	}

	//---------------------------------------------------------
	//  helper subs
	//---------------------------------------------------------
	private String getOSName()
	{
		return System.getProperty("os.name");
    }

	/**
	 * The Linux, SunOS and Mac OS X tests ignore case, but the Windows test is a case-sensitive
	 * prefix match, so a name starting with lowercase "win" falls through to top.
	 */
	public void getMemInfo() throws java.io.IOException
	{
		if (os.equalsIgnoreCase(NL_LINUX))
		{
			this.getMemInfoFromTop();
		}
		else if (os.equalsIgnoreCase(NL_SUNOS))
		{
			this.getMemInfoFromTop();
		}
		else if (os.equalsIgnoreCase(NL_MACOSX))
		{
			this.getMemInfoFromTop();
		}
		else if (os.startsWith(NL_WIN))
		{
			if (this.verbose)
			{
				System.out.println("checking windows...");
			}
			this.getMemInfoFromWin();
		}
		else
		{
			this.getMemInfoFromTop();
		}
	}

	/**
	 * Runs top and hands its stdout to parseTopOutput. The per-OS cmd array is not used; the
	 * command actually executed and named in the error message is always topCmd.
	 */
	private void getMemInfoFromTop() throws java.io.IOException
	{
		String[] cmd = null;
		if (os.equalsIgnoreCase(NL_SUNOS))
		{
			cmd = new String[6];
			cmd[0] = "top";
			cmd[1] = "-b";
			cmd[2] = "1";
			cmd[3] = "|";
			cmd[4] = "grep";
			cmd[5] = "Memory:";
		}
		else if (os.equalsIgnoreCase(NL_MACOSX))
		{
			cmd = new String[6];
			cmd[0] = "top";
			cmd[1] = "-1";
			cmd[2] = "1";
			cmd[3] = "|";
			cmd[4] = "grep";
			cmd[5] = "PhysMem:\\|VM:";
		}
		else
		{
			cmd = new String[4];
			cmd[0] = "top";
			cmd[1] = "-b";
			cmd[2] = "-n";
			cmd[3] = "1";
		}

		String topCmd = "top -b -n 1";
		RunNative r = new RunNative(topCmd);
		if (this.verbose)
		{
			r.setVerbose(true);
		}

		if (this.debug)
		{
			r.setDebug(true);
		}

		// The fixed topCmd string is what runs, whatever the OS branch above built.
		r.exec(topCmd);

		StringBuffer o = r.getOutBuff();
		StringBuffer e = r.getErrBuff();

		if (this.debug)
		{
			System.out.println("output buffer2: ["+o.toString()+"]");
			System.out.println("error buffer2: ["+e.toString()+"]");
		}

		// Any stderr text counts as failure even when stdout has data, and then no field is
		// updated.
		if (e.length() > 0)
		{
			throw new java.io.IOException("Error in "+topCmd+": "+e);
		}

		this.parseTopOutput(o.toString());
	}

	/**
	 * Looks up PROSERVE_HOME through OsEnv.process, which runs a shell command of its own, then
	 * runs meminfo.exe from that directory's bin folder.
	 */
	private void getMemInfoFromWin() throws java.io.IOException
	{
		String envProserveHome = null;

		RunNative r = new RunNative();
		if (this.verbose)
		{
			r.setVerbose(true);
		}

		if (this.debug)
		{
			r.setDebug(true);
		}

		OsEnv oe = new OsEnv();
		try
		{
			Properties p = oe.process();
			envProserveHome = p.getProperty("PROSERVE_HOME");
			if (this.debug)
			{
				System.out.println("PROSERVE_HOME: "+envProserveHome);
			}
			// An unset or empty variable falls back to the same built-in default directory used
			// when OsEnv fails.
			if ((envProserveHome == null) || (envProserveHome.equals("")))
			{
				envProserveHome = "C:\\Program Files\\Parasoft\\ProserveTools";
			}
		}
		catch (java.io.IOException e)
		{
			if (this.debug)
			{
				System.out.println(e.getMessage());
				System.out.println("setting PROSERVE_HOME to default value");
			}
			// A failure to read the environment is not reported unless debug is on; the default
			// directory is used instead.
			envProserveHome = "C:\\Program Files\\Parasoft\\ProserveTools";
		}

		// With the default directory the command becomes that directory followed by
		// \bin\meminfo.exe.
		String cmd = envProserveHome + "\\bin\\meminfo.exe";
		if (this.debug)
		{
			System.out.println("cmd: ["+cmd+"]");
		}

		r.exec(cmd);

		StringBuffer o = r.getOutBuff();
		StringBuffer e = r.getErrBuff();

		if (this.debug)
		{
			System.out.println("output buffer2: ["+o.toString()+"]");
			System.out.println("error buffer2: ["+e.toString()+"]");
		}

		if (e.length() > 0)
		{
			// As with top, any stderr output aborts before parsing, leaving the fields unchanged.
			throw new java.io.IOException("Error in meminfo.exe: "+e);
		}

		this.parseMemInfoOutput(o.toString());
	}

	private void parseTopOutput(String po)
	{
		// The Mem and Swap summary lines, e.g. "MiB Mem :  24103.6 total,  21153.7 free,
		// 2050.5 used, ..." or "Mem:  16332684k total, 15000000k used, 1332684k free, ...", are
		// scaled to bytes by their unit (KiB when none is given). Virtual is real plus swap.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+ )?\\s*(Mem|Swap)\\s*:"
			+ "\\s*([\\d.]+)k? total,\\s*([\\d.]+)k? (free|used),\\s*([\\d.]+)k? (free|used)").matcher(po);
		// Each matching Mem or Swap line overwrites its three fields, so if top prints a section
		// twice the later one wins; if nothing matches, the fields keep their previous values.
		while (m.find())
		{
			String unit = (m.group(1) == null) ? "" : m.group(1).trim();
			// Any prefix other than GiB or MiB, including none, is read as KiB; "Mem:  16332684k
			// total" has no prefix, so total is 16332684 × 1024 = 16724668416 bytes.
			double mult = unit.equals("GiB") ? 1073741824.0 : unit.equals("MiB") ? MDIV : KDIV;
			long total = (long) (Double.parseDouble(m.group(3)) * mult);
			long first = (long) (Double.parseDouble(m.group(4)) * mult);
			long second = (long) (Double.parseDouble(m.group(6)) * mult);
			// top may list free before used or after it; group 5 holds the first label, so
			// "21153.7 free, 2050.5 used" makes free the first number and used the second.
			long free = m.group(5).equals("free") ? first : second;
			long used = m.group(5).equals("free") ? second : first;
			// The regex admits only Mem or Swap in group 2, so anything not Mem is Swap.
			if (m.group(2).equals("Mem"))
			{
				this.realMemTotal = total;
				this.realMemFree = free;
				this.realMemUsed = used;
			}
			else
			{
				this.swapMemTotal = total;
				this.swapMemFree = free;
				this.swapMemUsed = used;
			}
		}
		// Recomputed after the loop even when no line matched, so virtual totals always equal real
		// plus swap on this route.
		this.virtMemTotal = this.realMemTotal + this.swapMemTotal;
		this.virtMemFree = this.realMemFree + this.swapMemFree;
		this.virtMemUsed = this.realMemUsed + this.swapMemUsed;
	}


	private void parseMemInfoOutput(String po)
	{
		String junk = null;

		// note: indexes are character indexes for whole buffer
		// not lines
		int sm = po.indexOf("Swap Memory");
		// The sections split at the first occurrence of each heading; if either heading is
		// missing, indexOf returns -1 and substring throws StringIndexOutOfBoundsException, which
		// the catch below does not handle.
		int vm = po.indexOf("Virtual Memory");
		String phs = po.substring(0, sm);
		String swp = po.substring(sm, vm);
		String vrt = po.substring(vm);

		if (this.debug)
		{
			System.out.println("phs: "+phs);
			System.out.println("swp: "+swp);
			System.out.println("vrt: "+vrt);
		}

		// If a section runs out of tokens, an IllegalArgumentException is thrown. Fields assigned
		// before that point keep their new values, and the rest keep their old ones.
		try
		{
			StringTokenizer st = new StringTokenizer(phs);

			// physical memory section
			junk = st.nextToken();

			junk = st.nextToken();
			junk = st.nextToken();
			// Physical total, used and free are the 3rd, 6th and 9th whitespace tokens of their
			// section; a non-numeric token makes Long.parseLong throw NumberFormatException, an
			// IllegalArgumentException that main catches.
			this.realMemTotal = Long.parseLong(junk);
			if (this.debug)
			{
				System.out.println("real mem tot: "+junk+" ["+this.realMemTotal+"]");
			}

			junk = st.nextToken();
			junk = st.nextToken();
			junk = st.nextToken();
			this.realMemUsed = Long.parseLong(junk);
			if (this.debug)
			{
				System.out.println("real mem used: "+junk+" ["+this.realMemUsed+"]");
			}

			junk = st.nextToken();
			junk = st.nextToken();
			junk = st.nextToken();
			this.realMemFree = Long.parseLong(junk);
			if (this.debug)
			{
				System.out.println("real mem free: "+junk+" ["+this.realMemFree+"]");
			}

			// A fresh tokenizer restarts counting at the swap section; swap and virtual values are
			// the 4th, 7th and 10th tokens, one position later than in the physical section.
			st = new StringTokenizer(swp);
 			// swap memory section

 			junk = st.nextToken();
 			junk = st.nextToken();
 			junk = st.nextToken();
 			junk = st.nextToken();
 			this.swapMemTotal = Long.parseLong(junk);
			if (this.debug)
			{
				System.out.println("swap mem tot: "+junk+" ["+this.swapMemTotal+"]");
			}

 			junk = st.nextToken();
 			junk = st.nextToken();
 			junk = st.nextToken();
 			this.swapMemUsed = Long.parseLong(junk);
			if (this.debug)
			{
				System.out.println("swap mem used: "+junk+" ["+this.swapMemUsed+"]");
			}

 			junk = st.nextToken();
 			junk = st.nextToken();
 			junk = st.nextToken();
 			this.swapMemFree = Long.parseLong(junk);
			if (this.debug)
			{
				System.out.println("swap mem free: "+junk+" ["+this.swapMemFree+"]");
			}

 			st = new StringTokenizer(vrt);
 			// virtual memory section

 			junk = st.nextToken();
 			junk = st.nextToken();
 			junk = st.nextToken();
 			junk = st.nextToken();
 			this.virtMemTotal = Long.parseLong(junk);
			if (this.debug)
			{
				System.out.println("virt mem tot: "+junk+" ["+this.virtMemTotal+"]");
			}

 			junk = st.nextToken();
 			junk = st.nextToken();
 			junk = st.nextToken();
 			this.virtMemUsed = Long.parseLong(junk);
			if (this.debug)
			{
				System.out.println("virt mem used: "+junk+" ["+this.virtMemUsed+"]");
			}

 			junk = st.nextToken();
 			junk = st.nextToken();
 			junk = st.nextToken();
 			this.virtMemFree = Long.parseLong(junk);
			if (this.debug)
			{
				System.out.println("virt mem free: "+junk+" ["+this.virtMemFree+"]");
			}
		}
		catch (NoSuchElementException e)
		{
			// Rewrapping as IllegalArgumentException lets main's catch handle a short section the
			// same way as a bad number.
			throw new IllegalArgumentException("Unexpected meminfo.exe output: "+e);
		}
	}

	//---------------------------------------------------------
	// utility subs
	//---------------------------------------------------------
    /**
     * parseArgs()
     * parse command line arguments
	 *
     * @param args           String[] command line arguments
     */
    private void
    parseArgs(String[] args) throws IllegalArgumentException
    {
        int argsLength = args.length;

        for (int i=0; i<argsLength; i++)
        {
            // Null entries are skipped, and dash arguments other than the help, -v and -g flags
            // are ignored without a message.
            if (args[i] == null)
            {
            }
            else if (!args[i].startsWith(NL_DASH))
            {
                printUsage();
                // Any argument without a leading dash ends the JVM with status 1, even when called
                // from the constructor.
                System.exit(1);
            }
            else if (args[i].equals("-h") || args[i].equals("-help") || args[i].equals("--help"))
            {
                printUsage();
                System.exit(0);
            }
            else if (args[i].equals("-v"))
            {
                verbose = true;
            }
            else if (args[i].equals("-g"))
            {
                debug = true;
            }

        }  // for i

        // Only flags are echoed here; nothing about memory has been read yet.
        if (debug)
        {
            System.out.println("debug mode, settings are: ");
            System.out.println("   debug: "+debug);
            System.out.println("   verbose: "+verbose);
        }
    } // parseArgs


    /**
     * print command line usage to System.out.
     */
    private static void printUsage()
    {
        System.out.println();
        System.out.println("com.ellelia.sysadmin.OSMem "+VERSION);
        System.out.println("Usage: java com.ellelia.sysadmin.OSMem [options]");
        System.out.println("Options:");
        System.out.println("  -g          debug");
        System.out.println("  -v          verbose");
        System.out.println();
    }


    //---------------------------------------------------------

	/**
	 * main method
	 *
	 * @param args           argument array
	 */
    public static void
    main(String[] args)
    {
		// Uses the no-argument constructor and calls parseArgs directly, so getMemInfo's
		// exceptions are caught below instead of being wrapped, and the figures are still printed
		// after a failure, zero unless a parser had already set some.
		OSMem myMem = new OSMem();
        myMem.parseArgs(args);

		// The date only appears in the verbose banner.
		String today = DateUtil.today();
		if (myMem.verbose)
		{
			System.out.print("Checking memory on "+today);
			System.out.println(" ("+myMem.os+") ");
		}

		try
		{
			myMem.getMemInfo();
		}
		catch (java.io.IOException e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

		// The no-argument getters pass "byte", so every line prints raw bytes; on the Windows
		// route that means meminfo's numbers unchanged.
		System.out.println("Real Memory Total: "+myMem.getRealMemTotal());
		System.out.println("Real Memory Free : "+myMem.getRealMemFree());
		System.out.println("Real Memory Used : "+myMem.getRealMemUsed());

		System.out.println("Swap Memory Total: "+myMem.getSwapMemTotal());
		System.out.println("Swap Memory Free : "+myMem.getSwapMemFree());
		System.out.println("Swap Memory Used : "+myMem.getSwapMemUsed());

		System.out.println("Virt Memory Total: "+myMem.getVirtMemTotal());
		System.out.println("Virt Memory Free : "+myMem.getVirtMemFree());
		System.out.println("Virt Memory Used : "+myMem.getVirtMemUsed());

    } // main

}
