package com.ellelia.sysadmin;

import com.ellelia.file.FileSearch;
import com.ellelia.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * GetNetSvc is basically a little helper class to get the status of various
 * system services. It is NOT aware of the daemon peculiarities of each
 * distribution. It's just a fast way to test if a "service" is available as a
 * startup item.
 * 
 */
public class GetNetSvc {
	/**
	 * Both flags are compile-time constants set to false, so every debug block is compiled out.
	 * DEBUG2 only governs the tracing in getDHCPService.
	 */
	private static final boolean DEBUG = false;
	private static final boolean DEBUG2 = false;

	/**
	 * This method gets the status of a service simply by looking for init.d
	 * startup scripts
	 * 
	 * @param svc
	 *            - the "generic" service name
	 * @return boolean status true if service is available
	 * @exception IllegalArgumentException
	 *                if problems find the service name
	 * @exception IOException
	 *                if problems reading a file
	 */
	public static boolean getServiceByFile(final String svc)
			throws IllegalArgumentException, IOException {
		boolean svcStat = false;

		if ((svc == null) || svc.equals("")) {
			throw new IllegalArgumentException("null or empty service name");
		}

		if (svc.equals("dhcp")) {
			svcStat = getDHCPService();
		} else if (svc.equals("ftp")) {
			// getFtpStartup runs two shell probes. getFtpType may run getFtpStartup again, so one
			// "ftp" lookup can start four processes.
			final String fs = getFtpStartup();

			if (fs.equals("init.d")) {
				final String ftpname = getFtpType();
				svcStat = getInitdService(ftpname);
			} else if (fs.equals("inetd")) {
				svcStat = getInetdConfService(svc);
			} else if (fs.equals("xinetd")) {
				svcStat = getXinetService(svc);
			} else { // no ftp service running?!
				svcStat = false;
			}
		} else if (svc.equals("nfs")) {
			svcStat = getInitdService(svc);
		} else if (svc.equals("nis")) { /* client bind service */
			// NIS is judged by its client bind script, ypbind.
			svcStat = getInitdService("ypbind");
		} else if (svc.equals("sendmail")) {
			svcStat = getInitdService(svc);
		} else if (svc.equals("smb")) {
			svcStat = getInitdService(svc);
		} else if (svc.equals("sshd")) {
			svcStat = getInitdService(svc);
		} else if (svc.equals("telnet")) {
			svcStat = getXinetService(svc);
		} else if (svc.equals("vnc")) {
			// Some installs name the script "vncserver", so that name is tried when "vnc" has no
			// start entry.
			svcStat = getInitdService(svc);
			if (svcStat == false) {
				svcStat = getInitdService("vncserver");
			}
		} else if (svc.equals("ntpdate")) {
			svcStat = getInitdService(svc);
		} 
		else {
			// Names outside the list above are rejected, not reported as false.
			throw new IllegalArgumentException("unknown service name");
		}

		return svcStat;
	}

	/**
	 * This method gets the status of a xinetd hosted service
	 * 
	 * @param svc
	 *            - the "generic" service name
	 * @return boolean status true if service is available else false
	 * @exception IllegalArgumentException
	 *                if problems find the service name
	 * @exception IOException
	 *                if problems reading a file
	 */
	public static boolean getXinetService(final String svc)
			throws IllegalArgumentException, IOException {
		boolean svcState = false;
		String fname = null;
		final String fbase = "/etc/xinetd.d/";
		boolean xineted = false;

		if ((svc == null) || svc.equals("")) {
			throw new IllegalArgumentException("null or empty service name");
		}

		xineted = hasXinetd();

		if (DEBUG) {
			System.out.println("hasXinetd() is " + xineted);
		}

		if (xineted) {
			if (svc.equals("ftp")) { // Some systems ftp aren't found due to
				// different name (RedHat=wu-ftpd)
				fname = fbase + getFtpType();
			} else if (svc.equals("telnet")) {
				fname = fbase + "telnet";
			} else {
				fname = fbase + svc; // wild ass guess
			}
		} else {
			// A missing xinetd.d makes this throw IllegalArgumentException rather than return
			// false. getServiceByFile("telnet") passes that on to its caller.
			throw new IllegalArgumentException("System doesn't have xinetd.d");
		}

		svcState = getXinetStartState(fname);
		return svcState;
	}

	/**
	 * This is a generic looker for services controlled by xinetd. Used by other
	 * service lookers (like getftpservice). Will return trus if the service is
	 * enabled, else false.
	 */
	public static boolean getXinetStartState(final String fname)
			throws IllegalArgumentException, IOException {
		boolean svcState = false;
		BufferedReader in = null;
		String curLine = null;

		if ((fname == null) || fname.equals("")) {
			throw new IllegalArgumentException("null or empty filename");
		}

		try {
			in = new BufferedReader(new FileReader(fname));
			while ((curLine = in.readLine()) != null) {
				if (DEBUG) {
					System.out.println(fname + ": " + curLine);
				}

				// The last line mentioning "disable" decides the result, and "no" anywhere on that
				// line counts as enabled. For example, "disable = no" gives true and "disable =
				// yes" gives false. A file with no such line gives false.
				if (curLine.indexOf("disable") > -1) {
					if (curLine.indexOf("no") > -1) {
						svcState = true;
					} else {
						svcState = false;
					}

					if (DEBUG) {
						System.out.println("svcSate is: " + svcState);
					}
				}
			}
		} catch (final IOException e) {
			// A missing file is a FileNotFoundException, which is an IOException, so it is
			// rethrown here with the file name.
			throw new IOException("IO exception in: " + fname);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return svcState;
	}

	/**
	 * This is a generic util that looks at the inetd.conf to see if an inetd
	 * service is running.
	 * 
	 * @param svc
	 *            - the name of the service (eg ftpd, telnetd)
	 * @return true if the service is enabled, else false
	 * @throws IOException
	 *             if problems opening or reading inetd.conf
	 * @throws IllegalArgumentException
	 *             if bad input
	 */
	public static boolean getInetdConfService(final String svc)
			throws IllegalArgumentException, IOException {
		final String inetdFile = "/etc/inetd.conf";
		BufferedReader in = null;
		String curLine = null;
		boolean svcStatus = false;

		if ((svc == null) || svc.equals("")) {
			throw new IllegalArgumentException("null or empty service name");
		}

		// A system without inetd.conf is reported as an IOException, not as false.
		if (hasInetd() == false) {
			throw new IOException(
					"system doesn't use/have /etc/inetd.conf.");
		}
		try {
			in = new BufferedReader(new FileReader(inetdFile));
			while ((curLine = in.readLine()) != null) {
				if (DEBUG) {
					System.out.println("inet.getInetdService: " + curLine);
				}
				// This is a prefix match at the very start of the line. A commented "#ftp" line
				// never matches, while a service line whose name only begins with svc does.
				if (curLine.startsWith(svc)) {
					svcStatus = true;
				}
			}
		} catch (final IOException ioe) {
			throw new IOException("IO Exception: " + ioe.getMessage());
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return svcStatus;
	}

	/**
	 * This method assumes the first eth name is ifcfg-eth0, look at the
	 * BOOTPROTOCOL= line and if set to dhcp return true. You can also use this
	 * method directly with the filename you wish to use (like /etc/sysconfig
	 * /network-scripts/ifcfg-eth1, /etc/dhclient.conf, etc.)
	 * 
	 * @return dhcp service on true, off on false
	 * @exception IOException
	 *                if problems reading file
	 */
	public static boolean getDHCPService() throws IOException {
		// Only the first Ethernet interface is checked. Pass another path to the overload to check
		// a different interface.
		final String fname = "/etc/sysconfig/network-scripts/ifcfg-eth0";
		return getDHCPService(fname);
	}

	/**
	 * This version of getDHCPService will let you pass it a user-defined full
	 * path, if you have ifcfg-eth0 somewhere else, like for a multi system or
	 * you want to check a different interface. It's generic still since the
	 * method only look at BOOTPROTO= directive.
	 * 
	 * @param fname
	 *            - the user defined full path to ifcfg-eth1 or similar config
	 *            file
	 * @return boolean - true if dhcp is on, else false
	 */
	public static boolean getDHCPService(final String fname) throws IOException,
			IllegalArgumentException {
		BufferedReader in = null;
		String curLine = null;
		String pname = null;
		boolean dhcpSvc = false;

		/* check input */
		if ((fname == null) || fname.equals("")) {
			throw new IllegalArgumentException("bad input, need a filename");
		}

		/* parse the file and check for the boot proto string */
		try {
			in = new BufferedReader(new FileReader(fname));
			if (in == null) {
				throw new IOException("unable to open " + fname);
			}
			while ((curLine = in.readLine()) != null) {
				if (DEBUG2) {
					System.out.println(fname + ": " + curLine);
				}

				/* parse the line */
				final StringTokenizer st = new StringTokenizer(curLine, "=");
				if (!st.hasMoreTokens()) { /* blank line, nothing to parse */
					continue;
				}
				// nextToken throws NoSuchElementException when a BOOTPROTO line has no value left.
				// The catch below reports that as IllegalArgumentException, so one such line aborts
				// the whole parse.
				final String directive = st.nextToken();
				if (directive.equals("BOOTPROTO")) { /* got the line we want */
					// If BOOTPROTO appears more than once, the last occurrence wins. Its value
					// goes through stripQuotes before the lower-cased compare, so "DHCP" also
					// gives true.
					pname = StringUtil.stripQuotes(st.nextToken());
					if (DEBUG2) {
						System.out.println("BOOTPROTO= is: " + pname);
					}
				}
			}
		} catch (final NoSuchElementException e) { /* couldn't parse line */
			throw new IllegalArgumentException("trouble parsing file " + fname);
		} catch (final FileNotFoundException e) {
			throw new IOException(" couldn't find file " + fname);
		} catch (final IOException ioe) {
			throw new IOException(" trouble opening file " + fname + " msg: "
					+ ioe.getMessage());
		} finally {
			if (in != null) {
				in.close();
			}
		}

		if (pname == null) {
			dhcpSvc = false;
		} else if (pname.toLowerCase().equals("dhcp")) {
			dhcpSvc = true;
		} else { // most likely static
			dhcpSvc = false;
		}

		return dhcpSvc;
	}

	/**
	 * Check for if the passed in service is running on runlevel 3.<br>
	 * 
	 * NOTE: runlevel 3 can be different on different systems. This method was
	 * developed on RedHat systems. If you're running on a different type of
	 * system, use the getInitdService(String, int) method instead.
	 * 
	 * @param svc
	 *            - the name of the service to check
	 * @return true if the service starts at runlevel 3, else false
	 */
	public static boolean getInitdService(final String svc)
			throws IllegalArgumentException {
		if ((svc == null) || svc.equals("")) {
			throw new IllegalArgumentException("null or empty service name");
		}
		// Runlevel 3 is always used here. The two-argument overload lets another runlevel be
		// checked.
		return getInitdService(svc, 3); /* only check for runlevel 3 */
	}

	/**
	 * Check for startup links by name in the init.d portion of the rc system.
	 * Not tested on non RedHat systems. This method looks at the network
	 * services that could be controlled by a init.d system.
	 * 
	 * @param svc
	 *            - the name of the service to check
	 * @param runLevel
	 *            - the runlevel whose rc directory is searched
	 * @return true if the service starts at the level, else false
	 */
	public static boolean getInitdService(final String svc, final int runLevel)
			throws IllegalArgumentException {
		boolean svcOn = false;
		String ckDir = null;
		String[] array;
		final String baseDir = "/etc/rc.d/";

		if ((svc == null) || svc.equals("")) {
			throw new IllegalArgumentException("null or empty service name");
		}

		// For runlevel 3 this gives "/etc/rc.d/rc3.d".
		ckDir = baseDir + "rc" + runLevel + ".d";
		final FileSearch ff = new FileSearch(svc, ckDir);
		array = ff.getFileList();

		if (DEBUG) {
			System.out.println("filename match: " + svc);
			System.out.println("from dir: " + ckDir);
		}

		/*
		 * If array is null here, it's surely not there.
		 */
		if (array == null) {
			svcOn = false;
		} else {
			/*
			 * If only one matching file, then be sure it's started and not
			 * stopped. Many times there will be a K in front of it, never a Kill
			 * in front of an S.
			 */
			if (array.length == 1) {
				final String str = array[0];
				if (str != null) {
					// With one match, only the "S" prefix is checked. The name is not checked
					// against svc here.
					svcOn = str.startsWith("S");
				}
				if (DEBUG) {
					System.out.println("file name is: " + str);
				}
			}

			/*
			 * Now in case of files like svc-restart, find the real one that
			 * matches our service name. Make sure the beginning of the string is
			 * "S", that it is on. End of string should always end with the
			 * service name.
			 */
			else if (array.length > 1) {
				for (int i = 0; ((array != null) && (i < array.length)); i++) {
					if (DEBUG) {
						System.out.println("file " + i + " is: " + array[i]);
					}
					// With several matches, the service counts as on if any entry starts with "S"
					// and ends with the exact service name. For sshd, "S55sshd" gives true and
					// "K25sshd" gives false.
					svcOn = svcOn || (array[i].startsWith("S")
							&& array[i].endsWith(svc));
				}
			}

			else { /* couldn't find file that matched */
				svcOn = false;
			}
		}

		if (DEBUG) {
			System.out.println("servie " + svc + " is: " + svcOn);
		}
		return svcOn;
	}

	/**
	 * This method looks at the system to try and determine how FTP is set to
	 * start. Note: right now ONLY recognizes three types. fixme! This method is
	 * basically useless since we can just check the init.d dir for known
	 * startup items. It is useful for finding out what the "normal" way to start
	 * ftp service is on the system.
	 * 
	 * @return type of startup: init.d, inetd, xinetd, unknown
	 * @see getFtpType
	 * @see getFtplist
	 */
	public static String getFtpStartup() {
		String fs = null; /* ftp startup */

		final boolean running = isRunningFtp();
		final boolean visible = isVisibleFtp();
		final boolean inetd = hasInetd();
		final boolean xinetd = hasXinetd();

		/* if ftp running, but no ps, init.d, else it started from inetd*/
		if (running) {
			if (visible) {
				fs = "init.d";
			} else {
				if (inetd) {
					fs = "inetd";
				} else if (xinetd) {
					fs = "xinetd";
				} else {
					fs = "init.d";
				}
			}
		} else {
			final String sname = "ftp";
			final String sdir = "/etc/rc.d/init.d";
			final FileSearch ff = new FileSearch(sname, sdir);
			final String[] fl = ff.getFileList();

			/* if ftp in init.d, use that startup, else inetd else xinetd */
			if ((fl != null) && (fl.length > 0)) {
				fs = "init.d";
			} else if (inetd) {
				fs = "inetd";
			} else if (xinetd) {
				fs = "xinetd";
			} else {
				fs = "unknown";
			}
		}

		if (DEBUG) {
			System.out.println("get ftp startup: " + fs);
		}

		return fs;
	}

	/**
	 * This method checks to see if the ftpd program running in case "-l" vs
	 * "-el" option has been set, thus not allowing proper parsing via the
	 * get(Inetd|Xinetd)Service routines.
	 * 
	 * @return true if it's running
	 * 
	 */
	public static boolean isRunningFtp() {
		boolean status = false;

		String[] cmd = { "/bin/sh", "-c",
				"netstat -a | grep LISTEN | grep ftp" };
		try {
			RunNative run = new RunNative(cmd);
			run.exec();
			int exitCode = run.getExitCode();
			if (exitCode == 0) {
				status = true;
			} else {
				status = false;
			}

		} catch (IOException e) {
			status = false;
		}

		if (DEBUG) {
			System.out.println("ftp running?: " + status);
		}

		return status;
	}

	/**
	 * This just lets us know a program is running. If we use "ps -auxw" instead
	 * of "ps -aux" the program name is shown. ;-)
	 * 
	 * @return true if the ftp daemon is running, else false
	 */
	public static boolean isVisibleFtp() {
		boolean status = false;
		// The final "grep -v grep" drops the grep process itself, whose own command line contains
		// "ftp" and would otherwise always match.
		String[] cmd = { "/bin/sh", "-c", "ps -auxw | grep ftp | grep -v grep" };

		try {
			RunNative run = new RunNative(cmd);
			run.exec();
			int exitCode = run.getExitCode();
			if (exitCode == 0) {
				status = true;
			} else {
				status = false;
			}
		} catch (IOException e) {
			status = false;
		}

		if (DEBUG) {
			System.out.println("ftp visible? " + status);
		}
		return status;
	}

	/**
	 * This method will attempt to find the ftp server (e.g.: wu-ftpd). The
	 * problem we have with ftp and xinetd is the fact that some distros don't
	 * name the services all the same. This of coures complicates matters when
	 * using xinetd/inetd services.
	 * 
	 * @return the ftp
	 * @see getFtpStartup
	 */
	public static String getFtpType() {
		String ftype = "unknown"; /* name of ftp */

		// getFtpList never returns null; an empty array means no candidate was found.
		final String[] ftpList = getFtpList();

		if (ftpList.length == 0) {
			ftype = "unknown";
		} else if (ftpList.length == 1) {
			ftype = ftpList[0];
		} else {
			// The startup type is only consulted when more than one ftp candidate exists. With
			// zero or one candidate, the answer is decided without running the shell probes.
			final String fstart = getFtpStartup();

			if (fstart.equals("xinetd")) {
				final String sname = "ftp";
				final String sdir = "/etc/xinetd.d";
				final FileSearch ff = new FileSearch(sname, sdir);
				final String[] fl = ff.getFileList();

				if ((fl == null) || (fl.length == 0)) {
					ftype = "unknown";
				} else if (fl.length == 1) {
					ftype = fl[0];
				} else { // many files, let's find out which one is "on"
					// With several candidates, the last one that is enabled wins.
					for (int i = 0; i < fl.length; i++) {
						boolean enabled = false;

						try {
							enabled = getXinetStartState(sdir + "/" + fl[i]);
						} catch (final IOException e) { // treat as if not on
							enabled = false;
						}

						if (enabled) {
							ftype = fl[i];
						}
					}
				}
			} else if (fstart.equals("inetd")) {
				ftype = "ftp"; // can we really tell>?
			}

			// FIXME! need some xref to locate ftp progs?

			else if (fstart.equals("init.d")) {
				final String sname = "ftp";
				final String sdir = "/etc/rc.d/init.d";
				final FileSearch ff = new FileSearch(sname, sdir);
				final String[] fl = ff.getFileList();

				if ((fl == null) || (fl.length == 0)) {
					ftype = "unknown";
				} else if (fl.length == 1) {
					ftype = fl[0];
				} else { // many files, try to find which one is "on"
					for (int i = 0; i < fl.length; i++) {
						// As above, the last candidate with an "S" link in runlevel 3 or 5 wins.
						if (hasStartupLink(fl[i])) {
							ftype = fl[i];
						}
					}
				}
			} else if (fstart.equals("unknown")) {
				ftype = "unknown"; // well, duh!
			} else {
				ftype = "unknown";
			}
		}

		if (DEBUG) {
			System.out.println("ftp type is: " + ftype);
		}
		return ftype;
	}

	/**
	 * This method will lokoup ftp in all the normal startup places and return
	 * the list it finds. Useful as a util by other method to determine if we
	 * have an init.d, inetd, xinetd versions at startup.
	 * 
	 * @return String[] the list
	 */
	public static String[] getFtpList() {
		String sdir = null;
		String sname = "ftp";
		String[] fl1 = null; /* init.d */
		String[] fl2 = null; /* xinetd */
		String fl3 = null; /* inetd */

		/* rc.d files */
		sdir = "/etc/rc.d/init.d";
		final FileSearch ff = new FileSearch(sname, sdir);
		fl1 = ff.getFileList();

		/* xinetd */
		sdir = "/etc/xinetd.d";
		// The same FileSearch is pointed at xinetd.d and re-run before its list is read. The
		// init.d list was already taken above.
		ff.setSearchDir(sdir);
		ff.process();
		fl2 = ff.getFileList();

		/* inetd files */
		if (hasInetd()) {
			String curLine = null;
			BufferedReader in = null;

			String fname = "/etc/inetd.conf";

			try {
				in = new BufferedReader(new FileReader(fname));
				while ((curLine = in.readLine()) != null) {
					// The last matching line wins. A commented "#ftp" entry still adds one slot to
					// the result, and read errors are ignored, keeping whatever was found so far.
					if (curLine.startsWith("ftp")) {
						fl3 = "ftp";
					} else if (curLine.startsWith("#ftp")) {
						fl3 = "#ftp";
					}
				}
			} catch (final FileNotFoundException e) {
			} catch (final IOException e) {
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (final IOException e) {
					}
				}
			}
		}

		/* put it all together */
		int listSize = 0;
		if (fl1 != null) {
			listSize += fl1.length;
		}
		if (fl2 != null) {
			listSize += fl2.length;
		}
		if (fl3 != null) {
			listSize++;
		}

		// The result holds the init.d entries first, then the xinetd.d entries, then the single
		// inetd marker last. For example, 2 init.d files, 1 xinetd.d file and an inetd line give
		// size 4, with the marker at index 3.
		final String[] fl = new String[listSize];
		int length1 = 0;
		if (fl1 != null) {
			length1 = fl1.length;
			System.arraycopy(fl1, 0, fl, 0, length1);
		}

		if (fl2 != null) {
			final int length = fl2.length;
			System.arraycopy(fl2, 0, fl, length1, length);
		}

		if (fl3 != null) {
			fl[listSize - 1] = fl3;
		}

		if (DEBUG) {
			for (int i = 0; i < fl.length; i++) {
				System.out.println("fl[] is: " + fl[i]);
			}
		}

		return fl;
	}

	/**
	 * This method just checks for a known list of default startup levels for
	 * this package. If you can supply a name (like ftpd) this method will
	 * search the startup links for s_ftpd_ and return true if found else false.
	 */
	public static boolean hasStartupLink(final String svc) {
		// Runlevel 3 is checked before 5, and a link in either one is enough.
		if (hasStartupLink(svc, 3)) {
			return true;
		}

		if (hasStartupLink(svc, 5)) {
			return true;
		}

		return false;
	}

	/**
	 * Check if there is a named start file in the startup levels for the
	 * passed in service name. Note: this looks for startups like S91sendmail.
	 * 
	 * @param svc
	 *            - the service name to locate (like ftp or sendmail)
	 * @param level
	 *            - the run startup level
	 * @return true if found, else false
	 */
	public static boolean hasStartupLink(final String svc, final int level) {

		// Unlike getInitdService, bad input gives false here instead of an exception. Valid levels
		// are 0 to 6.
		if ((svc == null) || (level < 0) || (level > 6)) {
			return false;
		}

		final String sdir = "/etc/rc.d/rc" + level + ".d"; /* dir */
		final FileSearch ff = new FileSearch(svc, sdir);
		final String[] flist = ff.getFileList();

		if (DEBUG) {
			System.out.println("check for ftp startup in: " + sdir);
		}

		if ((flist == null) || (flist.length == 0)) {
			return false;
		}

		for (int i = 0; i < flist.length; i++) {
			// Any entry starting with "S" counts, without the name-suffix check used in
			// getInitdService.
			if (flist[i].startsWith("S")) { // found one
				return true;
			}
		}

		return false;
	}

	/**
	 * This method looks for a file named /etc/inetd.conf. If found true is
	 * returned, else false.
	 * 
	 * @return true if found, else false
	 */
	public static boolean hasInetd() {
		final String fname = "/etc/inetd.conf";
		boolean hasInet = false;

		final File chkSvc = new File(fname);
		hasInet = chkSvc.exists();

		if (DEBUG) {
			System.out.println("has Inetd.conf? " + hasInet);
		}

		return hasInet;
	}

	/**
	 * This method looks for the existance of xinetd.d in /etc. If found true is
	 * return else false.
	 */
	public static boolean hasXinetd() {
		final String fname = "/etc/xinetd.d/";
		boolean hasXinet = false;

		final File chkSvc = new File(fname);
		hasXinet = chkSvc.exists();

		if (DEBUG) {
			System.out.println("has xinetd.d? " + hasXinet);
		}

		return hasXinet;
	}

	/**
	 * This method is used locally for testing only.
	 */
	public static void main(final String[] args) {
		boolean testSvc = false;

		System.out.println("Getting network service status from localhost...");
		try {
			/* test dhcp */
			try {
				testSvc = getServiceByFile("dhcp");
			} catch (final IOException e) {
				testSvc = false;
			}
			System.out.println("dhcp is: " + testSvc);
			System.out.println("   ftp type   : " + getFtpType());
			System.out.println("   ftp startup: " + getFtpStartup());

			/* test ftp */
			try {
				testSvc = getServiceByFile("ftp");
			} catch (final IOException e) {
				testSvc = false;
			}
			System.out.println("ftp is: " + testSvc);

			/* test nfs */
			try {
				testSvc = getServiceByFile("nfs");
			} catch (final IOException e) {
				testSvc = false;
			}
			System.out.println("nfs is: " + testSvc);

			/* sendmail */
			try {
				testSvc = getServiceByFile("sendmail");
			} catch (final IOException e) {
				testSvc = false;
			}
			System.out.println("sendmail is: " + testSvc);

			/* nis */
			try {
				testSvc = getServiceByFile("nis");
			} catch (final IOException e) {
				testSvc = false;
			}
			System.out.println("nis is: " + testSvc);

			/* ntpdate */
			try {
				testSvc = getServiceByFile("ntpdate");
			} catch (final IOException e) {
				testSvc = false;
			}
			System.out.println("ntpdate is: " + testSvc);

			/* smb */
			try {
				testSvc = getServiceByFile("smb");
			} catch (final IOException e) {
				testSvc = false;
			}
			System.out.println("smb is: " + testSvc);

			/* sshd */
			try {
				testSvc = getServiceByFile("sshd");
			} catch (final IOException e) {
				testSvc = false;
			}
			System.out.println("sshd is: " + testSvc);

			/* telnet */
			try {
				testSvc = getServiceByFile("telnet");
			} catch (final IOException e) {
				testSvc = false;
			}
			System.out.println("telnet is: " + testSvc);

			/* vnc */
			try {
				testSvc = getServiceByFile("vnc");
			} catch (final IOException e) {
				testSvc = false;
			}
			System.out.println("vnc is: " + testSvc);

			/* has inet */
			testSvc = hasInetd();
			System.out.println("inetd is: " + testSvc);

			/* has xinet */
			testSvc = hasXinetd();
			System.out.println("Xinetd is: " + testSvc);

		} catch (final IllegalArgumentException e) {
			System.out.println("IllegalArgumentException.");
		}

		System.out.println("Finished.");
	}
}
