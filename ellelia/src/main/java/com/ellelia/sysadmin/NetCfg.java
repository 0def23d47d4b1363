/*
 * Rewrites Linux network and service configuration from validated values: interface scripts,
 * sendmail.cf, /etc/hosts, /etc/resolv.conf, /etc/sysconfig/network, a password file, xinetd
 * service files and runlevel links to init scripts. All methods are static. Each writing method
 * rejects null or empty string arguments, and malformed names or addresses via NetUtil, before it
 * opens its file. Most edits first copy the target to a sibling .bak file. In-place edits then
 * read that copy line by line while rewriting the truncated original. CfgMachine bundles the
 * values that cfgNetwork, cfgHosts and cfgNetServices spread out to the narrower methods.
 */
package com.ellelia.sysadmin;

import com.ellelia.file.FileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

/**
* This class is used to configure elements of networking on a linux host - 
* elements such as DNS servers and NIS domain names. 
**/

public class NetCfg
{
	private static final boolean DEBUG = false;
	
	/**
	 * Not instantiable; every member is reached through static calls.
	 */
	private NetCfg()
	{
		
	}
	
	/**
	* This method configures the ifcfg file for the first eth card in the machine
	* @param eth0IP     The IP address for eth0
	* @param eth0Mask	 The netmask for eth0
	**/
	public static void cfgIfcfg(String eth0IP, String eth0Mask)
		throws IOException, IllegalArgumentException
	{		
	
		if (eth0IP == null || eth0IP.equals("") ||
			 eth0Mask == null || eth0Mask.equals("") )
		{
			throw new IllegalArgumentException("null or empty value ethernet value");
		}
			 								
		// Delegates with port 0, and that overload repeats these checks and adds the address and
		// netmask format validation.
		cfgIfcfg(eth0IP, eth0Mask, 0);
	}
	
	/**
	* This method configures the ifcfg file for specific eth card in the machine
	* @param ethIP     The IP address for eth<port>
	* @param ethMask	 The netmask for eth<port>
	* @param port		 The number you want, e.g. ifcfg-eth1 if you pass 1,
	* 						 the machine will configure eth1.  Not much validation
	*						 is done on this, so be careful.
	**/
	public static void cfgIfcfg(String ethIP, String ethMask, int port)
		throws IOException, IllegalArgumentException, FileNotFoundException
	{
		String cfgFilebase = "/etc/sysconfig/network-scripts/ifcfg-eth";
		// The port is appended as decimal, so port 2 gives .../ifcfg-eth2; the range check below
		// keeps it to a single digit, eth0 through eth9.
		String cfgFilename = cfgFilebase + port;
		
		// validate ethernet values
		if (ethIP == null || ethIP.equals("") ||
			 ethMask == null || ethMask.equals("") )
		{
			throw new IllegalArgumentException("null or empty value");
		}
		
		// some sanity checking on port numbers
		if ( (port < 0) || (port > 9) )
		{
			throw new IllegalArgumentException("out of range port number");
		}
			 					
	      if (!NetUtil.validIPAddress(ethIP))
			{
				throw new IllegalArgumentException("invalid IP address");
			}
			
			if (!NetUtil.validNetmask(ethMask))
			{
				throw new IllegalArgumentException("invalid netmask");
			}
			 
		String device = "eth" + port;
		
			 
		NetInterface eth = new NetInterface(device);
			 
		eth.setIpAddr(ethIP);
		eth.setNetmask(ethMask);
		eth.setCfgFile(cfgFilename);
		
		// Broadcast and network are derived from the same address and mask, so the four address
		// fields written agree; write() comes last, after every field is set.
		String broadcast = GetNetInfo.getBroadcastFromNetmask(ethIP, ethMask);
		eth.setBroadcast(broadcast);
		String network = GetNetInfo.getNetworkFromNetmask(ethIP, ethMask);
		eth.setNetwork(network);
		eth.write();
			 			
	}
	
		/**
	* This method reconfigures the mail server in the sendmail.cf file
	* @param ms		IPaddr or name of new mailserver.
	*/
	
	public static void cfgSendmail(String ms)
		throws IOException, IllegalArgumentException
	{
		
		// A null result means no config file was found, which ends in IOException without editing
		// anything.
		String cfgFile = GetNetInfo.findMailServerConfigFile();
		
		if(cfgFile != null)
		{
			cfgSendmail(ms, cfgFile);
			return;
		}
		else
			throw new IOException("sendmail config file not found.");
		
	}
	
	/**
	 * Rewrites the given sendmail config in place, replacing the value on every line that starts
	 * with DH, DS, #DS or DR with ms.
	 */
	public static void cfgSendmail(String ms, String cf) 
			throws IOException, IllegalArgumentException, FileNotFoundException
	{
			
		if(ms == null || ms.equals("") )
		{
			throw new IllegalArgumentException("null or empty mailserver");
		}
		
		// validate mail server as a hostname or IP addr
		if (!NetUtil.validHostname(ms, true))
		{
			throw new IllegalArgumentException("invalid or not qualified name for mail server");
	   }

 	 	// A literal '#not found' placeholder is refused even when it passed the hostname check.
 	 	if (ms.equals("#not found"))
 	 	{
 	 		throw new IllegalArgumentException("mail server not available - mail not configured.");
 	 	}
		
		String cfgSendmailFile = cf;
		
		File sf = new File(cfgSendmailFile);
		if(!sf.exists())
			throw new FileNotFoundException("can't find sendmail config file.");
		
		// back up file and read in
		String curLine = null;
		String cfgSendmailBackup = cfgSendmailFile + ".bak";

		// back up the file before configuring the machine
		try {
			// The backup must succeed before the writer below truncates the original, because the
			// loop reads the old lines from the .bak path.
			FileUtil.backup(cfgSendmailFile);
		}
		catch (IOException ioe) {
			throw new IOException("IO Error "+ioe.getMessage());
		}
			
			BufferedReader cfgIn = null;
			BufferedWriter cfgOut = null;

		try {
			// With append false the original is emptied at once; from here the .bak copy is the
			// only source of the old content.
			cfgOut  = new BufferedWriter(new FileWriter(cfgSendmailFile, false));
			cfgIn = new BufferedReader(new FileReader(cfgSendmailBackup));

			while ( (curLine=cfgIn.readLine()) != null)
			{
				// A matching line is replaced whole, so any trailing text is dropped: with ms
				// 'mx1', 'DSsmtp.old' becomes 'DSmx1' and a commented '#DSsmtp.old' is uncommented
				// to 'DSmx1'; continue skips copying the old line.
				if (curLine.startsWith("DH"))
				{			
					cfgOut.write("DH"+ms);
					cfgOut.newLine();
					continue;
				}
				
				if (curLine.startsWith("DS"))
				{			
					cfgOut.write("DS"+ms);
					cfgOut.newLine();
					continue;
				}
				
				if (curLine.startsWith("#DS"))
				{			
					cfgOut.write("DS"+ms);
					cfgOut.newLine();
					continue;
				}				

				if (curLine.startsWith("DR"))
				{			
					cfgOut.write("DR"+ms);
					cfgOut.newLine();
					continue;
				}				

				// Every other line passes through unchanged, ended by the platform line separator
				// from newLine().
				cfgOut.write(curLine);
				cfgOut.newLine();		  				  
			}

		}
		finally {
			// Both streams are closed even if reading fails; a failure mid-loop leaves the
			// original partly written while the full content remains in .bak.
			if (cfgIn != null)
				cfgIn.close();
			if (cfgOut != null)
				cfgOut.close();
		}
	}
	
	/**
	 * Adds the entry only when the name is absent: a duplicate is skipped silently here rather
	 * than throwing as the three-argument form does, and a backup is always made.
	 */
	public static void addHosts(String machineName, String machineIP)
		throws IOException, IllegalArgumentException
	{
	
		if(machineName == null || machineName.equals("") )
		 {
			  throw new IllegalArgumentException("null or empty machine name");
		 } 
		  
		if(machineIP == null || machineIP.equals("") )
		 {
			  throw new IllegalArgumentException("null or empty IP address");
		 } 
		  
		if (!(NetUtil.nameInHosts(machineName))) // machine name is not in already, OK to add
		   addHosts(machineName, machineIP, true);
		   
	}
	
	/**
	 * Appends one line to /etc/hosts after rejecting a duplicate name, a malformed hostname or a
	 * malformed IP; with backup false the current file is not copied first.
	 */
	public static void addHosts(String machineName, String machineIP, boolean backup)
		throws IOException, FileNotFoundException, IllegalArgumentException
	{
		String hostFilename = "/etc/hosts";
		String hostBackup = hostFilename + ".bak";
		
		
  	  if(machineName == null || machineName.equals("") )
	 	 {
		  	throw new IllegalArgumentException("null or empty machine name");
	 	 } 
  
  	   if(machineIP == null || machineIP.equals("") )
	 	 {
		  	throw new IllegalArgumentException("null or empty IP address");
	 	 } 
	 	 
	 	 if (NetUtil.nameInHosts(machineName))
	 	 {
	 	 	throw new IllegalArgumentException("name already in hosts file");
	 	 }
	 	 
	 	 if (!NetUtil.validHostname(machineName))
	 	 {
	 	 	throw new IllegalArgumentException("invalid hostname: "+machineName);
	 	 }
	 	 
	 	 if (!NetUtil.validIPAddress(machineIP))
	 	 {
	 	 	throw new IllegalArgumentException("invalid IP address: "+machineIP);
	 	 }
	 	 	
		// copy current file to backup name

				
			if (backup)
			{
				try {
					FileUtil.copy(hostFilename, hostBackup);
				}
				
				catch (FileNotFoundException e) 
				{
					throw new FileNotFoundException ("file not found " + hostFilename);
				}				
			}
			
 		BufferedWriter hosts = null;
 		try {

			hosts = new BufferedWriter(new FileWriter(hostFilename, true));
			hosts.write(machineIP+"              "+machineName);
			hosts.newLine();

		}
		finally {
			if (hosts != null)
				hosts.close();
		}
	}
	
	/**
	 * Replaces an entry by removing every line naming machineName, then adding it back with
	 * machineIP; it proceeds if either the name or the address is found in the hosts file.
	 */
	public static void chgHosts(String machineName, String machineIP)
		throws IOException, IllegalArgumentException
	{
		

	  if(machineName == null || machineName.equals("") )
	 	 {
		  	throw new IllegalArgumentException("null or empty machine name");
	 	 } 
  
  	   if(machineIP == null || machineIP.equals("") )
	 	 {
		  	throw new IllegalArgumentException("null or empty IP address");
	 	 } 
	 	 
	 	 if (!NetUtil.nameInHosts(machineName) &&
	 	 	  !NetUtil.nameInHosts(machineIP))
	 	 {
	 	 	throw new IllegalArgumentException("name or address not in hosts file");
	 	 }	
	 	 
		// Removal must come first, since the following add does nothing while the name is still
		// present.
		removeHosts(machineName);
		addHosts(machineName, machineIP);	

}	
									
/**
 * Filters /etc/hosts through its .bak copy: the original is truncated and rewritten with only the
 * lines for which NetUtil.lineHasHost is false.
 */
public static void removeHosts(String host)
	throws IOException, IllegalArgumentException
{
			
	if(host == null || host.equals("") )
	 {
		  throw new IllegalArgumentException("null or empty hostname");
	 } 
		
	String hostsFile = "/etc/hosts";
	String hostsBak = hostsFile+".bak";
	
	String curLine = null;
	
	
	// try to copy the file before configuring the machine
	try 
				{
					// The copy must finish before the writer below truncates hostsFile, since the
					// loop reads only from hostsBak.
					FileUtil.copy(hostsFile, hostsBak);
				}
								
				catch (FileNotFoundException e) 
				{
					throw new FileNotFoundException ("file not found " + hostsFile);
				}				
				
	catch (IOException ioe) {
		throw ioe;
	}	

 	BufferedReader hin = null;
	BufferedWriter hout = null;
	
	try {

				
			hin = new BufferedReader(new FileReader(hostsBak));
			hout = new BufferedWriter(new FileWriter(hostsFile, false));
			
			while((curLine = hin.readLine()) != null)
			{
				// A line is dropped when host is one of its fields before any '#'. Removing "db"
				// keeps lines for "dbserver" and comments mentioning db.
				if (!NetUtil.lineHasHost(curLine, host))
				{
					hout.write(curLine);
					hout.newLine();
				}
			
			}

		}
		finally {
			
			// Close failures are swallowed so that closing the second stream is still attempted.
			if (hin != null)
				try { hin.close(); } 
				catch (IOException e) {;}
				
			if (hout != null)
				try { hout.close(); } 
				catch (IOException e) {;}
				
		}
}
		
	/**
	 * Replaces /etc/resolv.conf entirely with search, domain and one or two nameserver lines; dns2
	 * is optional and skipped when null or empty.
	 */
	public static void cfgDns(String domainName, String dns1, String dns2)
		throws IOException, IllegalArgumentException
	{
	  
	  if(domainName == null || domainName.equals("") )
	 	 {
		  	throw new IllegalArgumentException("null or empty domain name");
	 	 }
	 	 
	 	 if(dns1 == null || dns1.equals("") )
	 	 {
		  	throw new IllegalArgumentException("null or empty primary server");
	 	 }
	 	 

	   	if (!NetUtil.validDomain(domainName))
	 	 	{
	 	 		throw new IllegalArgumentException("invalid domain name: "+domainName);
	 	 	}
	 	 
		// A server may be given as a qualified hostname or as an IP address; either check passing
		// is enough.
		if (!(NetUtil.validHostname(dns1, true) ||
				NetUtil.validIPAddress(dns1)))
		{
				throw new IllegalArgumentException("invalid name or IP for primary dns");
		}

		if (dns2 != null && !dns2.equals(""))
		{
   		if (!(NetUtil.validHostname(dns2, true) ||
				NetUtil.validIPAddress(dns2)))
			{
				throw new IllegalArgumentException("invalid name or IP for secondary dns");
			}
		}
	
		
		String resolvFilename = "/etc/resolv.conf";
		String resolvBackup = resolvFilename + ".bak";
		
 		BufferedWriter resolv = null;
 		
 		try
 		{
 		
		FileUtil.copy(resolvFilename, resolvBackup);

		resolv = new BufferedWriter(new FileWriter(resolvFilename, false));
		resolv.write("search "+domainName);
		resolv.newLine();

		resolv.write("domain "+domainName);
		resolv.newLine();

		resolv.write("nameserver "+dns1);
		resolv.newLine();

		if (dns2 != null && !dns2.equals(""))
		{
			resolv.write("nameserver "+dns2);
			resolv.newLine();
		}	
		
		}
		catch (IOException ioe)
		{
			// The rethrown IOException keeps only the message text of the cause.
			throw new IOException("IO Exception: "+ioe.getMessage());
		}
		finally {
			
			if (resolv != null)
				resolv.close();
		}	
	}
	
	/**
	 * Rewrites /etc/sysconfig/network from the machine's hostname, DNS domain and eth0 gateway;
	 * NISDOMAIN is written, and the NIS domain required, only when nis is true.
	 */
	public static void cfgNetwork(CfgMachine m, boolean nis) 
		throws IOException, FileNotFoundException, IllegalArgumentException
	{
		
		String networkFilename = "/etc/sysconfig/network";		
		String networkBackup = networkFilename+".bak";
	
	// check for input values
	
	 if(m.getHostname() == null || m.getHostname().equals("") )
	 {
		  throw new IllegalArgumentException("null or empty hostname");
	 } 
	 
	 if(m.getDNSdomain() == null || m.getDNSdomain().equals("") )
	 {
		  throw new IllegalArgumentException("null or empty DNS domain name");
	 } 
	 
	 if(m.getEth0().getGateway() == null || m.getEth0().getGateway().equals("") )
	 {
		  throw new IllegalArgumentException("null or empty gateway");
	 } 

	 
	 if(nis && (m.getNISdomain() == null || m.getNISdomain().equals("") ))
	 {
		  throw new IllegalArgumentException("null or empty NIS domain name");
	 } 

	 	// validate the format of the values
	 	
	 	if (!NetUtil.validHostname(m.getHostname(), false))
	 	{
	 		throw new IllegalArgumentException("invalid hostname: "+m.getHostname()+" in cfgNetwork");
	 	}

	 	if (!NetUtil.validDomain(m.getDNSdomain()))
	 	{
	 		throw new IllegalArgumentException("invalid domain: "+m.getDNSdomain()+" in cfgNetwork");
	 	}
	 	
	 	// The gateway is checked together with eth0's own address and netmask.
	 	if (!NetUtil.validGateway(m.getEth0().getGateway(), m.getEth0().getIpAddr(), 
	 										m.getEth0().getNetmask()))
	 	{
	 		throw new IllegalArgumentException("invalid gateway: "+m.getEth0().getGateway());
	 	}
	
	
	
 		BufferedWriter network = null;
 		
 		try 
 		{
			FileUtil.copy(networkFilename, networkBackup);
			network = new BufferedWriter(new FileWriter(networkFilename, false));

			network.write("NETWORKING=\"yes\"");
			network.newLine();

			// HOSTNAME holds the fully qualified name: hostname 'web' and domain 'lan' give
			// HOSTNAME="web.lan".
			network.write("HOSTNAME=\""+m.getHostname()+"."+m.getDNSdomain()+"\"");
			network.newLine();

			network.write("GATEWAY=\""+m.getEth0().getGateway()+"\"");
			network.newLine();

			// The gateway device is fixed to eth0 and IPv4 forwarding is written as off, whatever
			// the machine object holds.
			network.write("GATEWAYDEV=\"eth0\"");
			network.newLine();
			network.write("FORWARD_IPV4=\"no\"");
			network.newLine();
			
			if (nis)
			{
				network.write("NISDOMAIN=\""+m.getNISdomain()+"\"");
				network.newLine();
			}
		}
		catch (IOException ioe)
			{
				throw new IOException("IO Exception :"+ioe.getMessage());
			}
		finally {
			if (network != null)
				network.close();
		}
		
		
}

	/**
	 * Builds a fresh /etc/hosts for the machine, then appends its name servers and mail server.
	 * Validation accepts a primary server with only a name or only an IP, but its entry is added
	 * only when both are non-empty; the mail server needs both.
	 */
	public static void cfgHosts(CfgMachine m)
		throws IOException, IllegalArgumentException
	{

		if(m.getHostname() == null || m.getHostname().equals("") )
	 	 {
		  	throw new IllegalArgumentException("null or empty hostname");
	 	 } 
  
  	   if(m.getDNSdomain() == null || m.getDNSdomain().equals("") )
	 	 {
		  	throw new IllegalArgumentException("null or empty domain");
	 	 }
	 	 
  
  	   if(m.getEth0().getIpAddr() == null || m.getEth0().getIpAddr().equals("") )
	 	 {
		  	throw new IllegalArgumentException("null or empty IP address");
	 	 } 
	 	 
	 	 if( (m.getDns1name() == null || m.getDns1name().equals("")) &&
	 	 		(m.getDns1IP() == null || m.getDns1IP().equals(""))
	 	 		)
	 	 {
	 	 	 throw new IllegalArgumentException("null or empty primary domain server");
	 	 }
	 	 
	 	 if( (m.getMailServername() == null || m.getMailServername().equals("")) )
	 	 {
	 	 	 throw new IllegalArgumentException("null or empty mail server name");
	 	}
	 	 
	 	 if( (m.getMailServerIP() == null || m.getMailServerIP().equals("")) )
	 	 {
	 	 	 throw new IllegalArgumentException("null or empty mail server IP");
	 	 } 
	 	 
   	// check for correct format of these strings

  		if (!NetUtil.validHostname(m.getHostname(), false))
 	 	{
 	 		throw new IllegalArgumentException("invalid hostname  ["+m.getHostname()+"] in cfgHosts()");
 	 	}
 	 	
 	 	if (!NetUtil.validDomain(m.getDNSdomain()))
 	 	{
 	 		throw new IllegalArgumentException("invalid dns domain ["+m.getDNSdomain()+"] in cfgHosts()");
 	 	}

 	 	if (!NetUtil.validIPAddress(m.getEth0().getIpAddr()))
 	 	{
 	 		throw new IllegalArgumentException("invalid IP address ["+m.getEth0().getIpAddr()+"] in cfgHosts()");
 	 	}

 	 	
	 // ok, now build the simplest possible hosts file
	 
	 try {
		// writeNewHosts overwrites the file, so earlier entries survive only in the .bak copy it
		// makes.
		writeNewHosts(m.getHostname(), m.getDNSdomain(), m.getEth0().getIpAddr());
	 }
	 catch (IOException e)
	 {
	 	throw new IOException ("IO Exception - unable to write new hosts file");
	 }
	 catch (IllegalArgumentException iae)
	 {
	 	throw new IllegalArgumentException ("writeNewHosts() failed: "+iae.getMessage());
	 }
	 	 
	 // now add the dns  servers		
		
  	   if( (m.getDns1IP() != null && m.getDns1name() != null ) &&
  	   		 !m.getDns1IP().equals("") && !m.getDns1name().equals("")				 )
	 	 {
		  	// These adds use the two-argument addHosts, which skips a name already in the file
		  	// instead of failing. Each add also recopies /etc/hosts to the same .bak, so
		  	// afterwards .bak holds the state just before the last add.
		  	addHosts(m.getDns1name(), m.getDns1IP());
	 	 } 
		
		
	   if( (m.getDns2IP() != null && !m.getDns2IP().equals("") &&
	         m.getDns2name() != null && !m.getDns2name().equals("")))
	 	 {
		  	addHosts(m.getDns2name(), m.getDns2IP());
	 	 } 
	 	 
	   if( (m.getMailServername() != null && !m.getMailServername().equals("")) &&
	   		 (m.getMailServerIP() != null && !m.getMailServerIP().equals(""))
	   		)
	 	 {
		  	addHosts(m.getMailServername(), m.getMailServerIP());
	 	 } 	 	 
	}

	
	/**
	 * Overwrites /etc/hosts with a comment header, the loopback line and one line that maps
	 * machineIP to the fully qualified name and then the short name, so both resolve locally.
	 */
	public static void writeNewHosts(String machineName, String domainName, String machineIP)
		throws IOException, FileNotFoundException, IllegalArgumentException
	{
		 if(machineName == null || machineName.equals("") )
	 	 {
		  	throw new IllegalArgumentException("empty or null machine name");
	 	 }
	 	 
	 	 if(domainName == null || domainName.equals("") )
	 	 {
		  	throw new IllegalArgumentException("empty or null domain name");
	 	 }
	 	 
	 	 if(machineIP == null || machineIP.equals("") )
	 	 {
		  	throw new IllegalArgumentException("empty or null ip address");
	 	 } 
			
		String hostFilename = "/etc/hosts";
		String hostBackup = hostFilename + ".bak";
		
 		BufferedWriter hosts = null;
 		
		Calendar rightNow = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; the stamp is month-day-year without zero
		// padding, e.g. month 0 with date 5 gives '1-5-' followed by the year.
		String today = (rightNow.get(Calendar.MONTH) + 1)+"-"+rightNow.get(Calendar.DATE)+
				"-"+rightNow.get(Calendar.YEAR);		
				
 		 		
 		try 
 		{
 			FileUtil.copy(hostFilename, hostBackup);
			hosts = new BufferedWriter(new FileWriter(hostFilename, false));


				hosts.write("#");
				hosts.newLine();
				hosts.write("# /etc/hosts");
				hosts.newLine();
				hosts.write("#");
				hosts.newLine();
				hosts.write("# configured automatically on " + today);
				hosts.newLine();
				hosts.write("#");
				hosts.newLine();
				hosts.write("# Do not remove the following line, or various programs");
				hosts.newLine();
				hosts.write("# that require network functionality will fail.");
				hosts.newLine();
				hosts.write("127.0.0.1             localhost.localdomain       localhost");
				hosts.newLine();
				hosts.write(machineIP+"           "+machineName+"."+domainName+"         "+machineName);
				hosts.newLine();
			}
			catch (FileNotFoundException e) 
			{
				throw new FileNotFoundException("file not found "+hostFilename);
			}
			
			catch (IOException e)
			{
				throw new IOException("IO Exception in: "+hostFilename);
			}	
				
 		
			finally {
				if (hosts != null)
					hosts.close();
			}
		
		
		}
		
		/**
		 * Sets a user's password in the named password file; UnixUser is built from the same file
		 * name that writePassFile then writes to.
		 */
		public static void cfgUserPasswd(String user, String passwd, String fname)
			throws IOException, FileNotFoundException, IllegalArgumentException		
		{

	 		if(user == null || user.equals("") )
		 	 {
			  	throw new IllegalArgumentException("null or empty user");
		 	 }
		 	 
		 	 if(passwd == null || passwd.equals("") )
		 	 {
			  	throw new IllegalArgumentException("null or empty password");
		 	 } 

		 	 if(fname == null || fname.equals("") )
		 	 {
			  	throw new IllegalArgumentException("null or empty filename");
		 	 }
			
			// create the user (UnixUser)
			
			UnixUser u = new UnixUser(user, fname);
		
			if (u == null)
				throw new IOException("Unable to create user object.");
		
			// Only the result of jcrypt.crypt is stored on the user; the plain passwd is not
			// handed to UnixUser.
			u.setPassCrypt(jcrypt.crypt(passwd));
			u.writePassFile(fname);
					
		}
		
		public static void cfgUserPasswd(String user, String passwd)
			throws IOException, IllegalArgumentException
		{
			if(user == null || user.equals("") )
		 	 {
			  	throw new IllegalArgumentException("null or empty user");
		 	 }
		 	 
		 	 if(passwd == null || passwd.equals("") )
		 	 {
			  	throw new IllegalArgumentException("null or empty password");
		 	 } 
		 	 
		 	 String passwdFilename = "/etc/passwd";
		 	 
		 	 // Fixes the target to /etc/passwd; the overload repeats the argument checks and adds
		 	 // the filename check.
		 	 cfgUserPasswd(user, passwd, passwdFilename);
		 	 
		 }
		
		/**
		 * Applies each service flag: ftp and telnet through xinetd files, the rest through
		 * runlevel 3 links via the two-argument cfgInitd. Calls run in order and stop at the first
		 * exception, and services handled before it keep their changes.
		 */
		public static void cfgNetServices(CfgMachine m)
			throws FileNotFoundException, IOException, IllegalArgumentException
		{
			
	 		if (m == null)
	 		{
	 			throw new IllegalArgumentException("null object");
	 		}
	 		 		
			cfgXinetd("ftp", m.isFtp());
	 		
	 		cfgXinetd("telnet", m.isTelnet());	
	 		cfgInitd("nfs", m.isNfs());
	 		cfgInitd("ntpdate" , m.isNtpdate());
	 		cfgInitd("sendmail", m.isSendmail());
	 		cfgInitd("smb", m.isSmb());
	 		cfgInitd("sshd", m.isSshd());
	 		cfgInitd("vnc", m.isVnc());
	 		
		}
	
/**
* This method configures the /etc/xinetd.d/<svc> file 
* You shouldn't have to call it explicitly unless you
* want to control ftp services or telnet independently
* of the rest of the services
* @param svc service name to configure (telnet or ftp)
* @param active turn svc on or off initially
**/
		
	public static void cfgXinetd(String svc, boolean active) 
			throws IllegalArgumentException, FileNotFoundException, IOException
	{
		String xinetBase = "/etc/xinetd.d/";
		String xinetFilename = null;
		
		if (svc == null || svc.equals("") )
	 	{
			throw new IllegalArgumentException("null or empty service name");
	 	}
		
		// Only ftp and telnet are accepted; for ftp the file name under /etc/xinetd.d comes from
		// GetNetSvc.getFtpType(), and for telnet it is the service name itself.
		if (svc.equals("ftp"))
		{
			xinetFilename = GetNetSvc.getFtpType();
		}
		else if (svc.equals("telnet"))
		{
			xinetFilename = svc;
		}
		else
		{
			throw new IllegalArgumentException("unknown service name: "+svc);
		}
		
		String cfgFilename = xinetBase+xinetFilename;
		String cfgBackup = cfgFilename+".bak";
		
		String curLine = null;
		String newState = null;
		
		// The flag is inverted because xinetd files hold a disable setting rather than an enable
		// one.
		if (active)
		{
			newState = "no";
		}
		else
		{
			// deactivating: set disable = yes
			newState = "yes";
		}
		
		// An IllegalArgumentException from the copy is ignored and editing continues; an
		// IOException ends the method before the original is truncated.
		try {
			FileUtil.copy(cfgFilename, cfgBackup);
		}
		catch (IllegalArgumentException iae)
		{
			// we shouldn't care.
			;
		}
		
		catch (IOException ioe)
		{
			// without a fresh copy the backup may be stale, so stop here
			throw ioe;
		}
		
		BufferedReader cfgIn = null;
		BufferedWriter cfgOut = null;
		
		try
		{
			// The backup is read while the original is rewritten from scratch, so the copy above
			// must already exist.
			cfgIn = new BufferedReader(new FileReader(cfgBackup));
			cfgOut = new BufferedWriter(new FileWriter(cfgFilename, false));
			
			while ( (curLine=cfgIn.readLine()) != null)
			{
				// Any line containing 'disable' anywhere, comments included, is replaced whole;
				// with active true, '\tdisable = yes' becomes '\tdisable\t\t=no'.
				if (curLine.indexOf("disable") > -1)
				{
					cfgOut.write("\tdisable\t\t="+newState);
					cfgOut.newLine();
					continue;
				}
				
				// write the line out
				cfgOut.write(curLine);
				cfgOut.newLine();
			}
		}
		
		finally {
	 		if (cfgIn != null)
			{
				try { cfgIn.close(); } 
				catch (IOException e) {;}
			}
			if (cfgOut != null) 
			{
				try {cfgOut.close();}
				catch (IOException e) {;}
			}
		}
		
	}
		
		/**
		 * Restricts svc to nine known init script names, then delegates with runlevel 3.
		 */
		public static void cfgInitd(String svc, boolean active)
				throws IllegalArgumentException, IOException
		{	

			if (svc == null || svc.equals("") )
	 		{
				throw new IllegalArgumentException("null or empty service name");
	 		}
			
	 		// validate against known set of supported init scripts
	 		if (!svc.equals("ftp") &&
	 		    !svc.equals("nfs") &&
	 		    !svc.equals("ntpdate") &&
	 			!svc.equals("proftpd") &&
	 		    !svc.equals("sendmail") &&
	 		    !svc.equals("smb") &&
	 		    !svc.equals("sshd") &&
	 		    !svc.equals("vnc") && 
	 		    !svc.equals("vncserver"))
			{
				throw new IllegalArgumentException("unsupported service name ["+svc+"]");
			}
			
			cfgInitd(svc, active, 3);
		}
			
		
		/**
		 * Maps each supported service to the sequence number used in its rc link; ftp and proftpd
		 * share 85 and vnc and vncserver share 98. The runlevel must be 0 to 6.
		 */
		public static void cfgInitd(String svc, boolean active, int runLevel)	
			throws IllegalArgumentException, IOException
		{
			
			if (svc == null || svc.equals("") )
	 		{
				throw new IllegalArgumentException("null or empty service name");
	 		}
			
			if ( (runLevel < 0) || (runLevel > 6) )
			{
				throw new IllegalArgumentException("invalid runlevel");
			}
			
			// this function exists to hide the messy details of
			// putting these scripts in place
			
			int nfsStart = 20;
			int sendmailStart = 80;
			int smbStart = 35;
			int sshdStart = 55;
			int vncStart = 98;
			int ntpStart = 30;
			int ftpStart = 85;
			
			if (svc.equals("ftp"))
			{
			 cfgInitd(svc, active, runLevel, ftpStart);
			}
			else if (svc.equals("nfs"))
			{
			 cfgInitd(svc, active, runLevel, nfsStart);
			}
			else if (svc.equals("ntpdate"))
			{
			 cfgInitd(svc, active, runLevel, ntpStart);
			}
			else if (svc.equals("proftpd"))
			{
			 cfgInitd(svc, active, runLevel, ftpStart);
			}
			else if (svc.equals("sendmail"))
			{
			 cfgInitd(svc, active, runLevel, sendmailStart);
			}
			else if (svc.equals("smb"))
			{
			 cfgInitd(svc, active, runLevel, smbStart);
			}
			else if (svc.equals("sshd"))
			{
		  	 cfgInitd(svc, active, runLevel, sshdStart);
			}
			else if (svc.equals("vnc"))
			{
		  	 cfgInitd(svc, active, runLevel, vncStart);
			}
			else if (svc.equals("vncserver"))
			{
		  	 cfgInitd(svc, active, runLevel, vncStart);
			}
			else
			{
		 		throw new IllegalArgumentException("invalid service name: "+svc);
	 		}
			
		}
		
		/**
		 * Writes a throwaway shell script that replaces the service's link in
		 * /etc/rc.d/rc<runLevel>.d, runs it with sh through RunNative, and deletes the script
		 * whether or not it succeeded.
		 */
		public static void cfgInitd(String svc, boolean active, int runLevel, int startTime)	
			throws IOException, IllegalArgumentException
		{
			
			if (svc == null|| svc.equals("") )
	 		{
				throw new IllegalArgumentException("null or empty service name");
	 		}
	 		
	 		if ( (runLevel < 0) || (runLevel > 6) )
			{
				throw new IllegalArgumentException("invalid runlevel");
			}
			
			// startTime becomes the number in the link name, so only 1 to 99 is allowed: 5 gives
			// S5svc, 55 gives S55svc.
			if ( (startTime < 1) || (startTime > 99) )
			{
				throw new IllegalArgumentException("invalid start time");
			}
	 		
	 		// dump a shell script to a temp file, run the script, and then delete the script
	 		
	 		// we do all this work so we can use RunNative.
	 		
	 		File tmpDir = new File("/tmp");
	 		// createTempFile picks a unique name under /tmp, so concurrent calls write separate
	 		// scripts.
	 		File lnScript = File.createTempFile("webbox_init", ".sh", tmpDir);
	 		// This outer try makes sure the temp script is deleted on every exit, including the
	 		// not-found and bad-exit-code throws below.
	 		try {
	 		BufferedWriter out = null;
	 		
	 		try { 
				out = new BufferedWriter(new FileWriter(lnScript));
			
				// A vnc request switches to the vncserver script name when that init script
				// exists, so the rm and link below use the name that is actually present.
				if (svc.equals("vnc"))
				{
				File vf = new File("/etc/rc.d/init.d/vncserver");
				if(vf.exists())
					svc = "vncserver";
				}	 
				 		
	 			String chkName = "/etc/rc.d/init.d/"+svc;
	 			File chkFile = new File(chkName);
	 			// Throwing here happens inside the writer's try, so the half-written script is
	 			// still closed and then deleted by the outer finally.
	 			if(!chkFile.exists())
	 			{
	 				throw new IOException ("service startup file not found.");
	 			}
			
				// For sshd, runlevel 3, active true and start 55 the script is '#!/bin/sh', 'cd
				// /etc/rc.d/rc3.d', "rm *'sshd'", "ln -s ../init.d/'sshd' S55'sshd'", 'exit'.
				out.write("#!/bin/sh");
				out.newLine();

        			// go to right directory
				out.write("cd /etc/rc.d/rc"+runLevel+".d");
				// The glob stays outside the quotes so it still expands: rm *'sshd' removes every
				// entry ending in sshd, such as S55sshd or K20sshd, before the new link is made.
				out.newLine();

				// delete right file (should only be one, but just in case there's more)
				out.write("rm *"+shellQuote(svc));
				out.newLine();
		
				out.write("ln -s ../init.d/"+shellQuote(svc)+" ");

				// The link name is S when active or K when not, then startTime, then the quoted
				// name, and sh joins them into one word such as K55sshd.
				if (active)
				{
					out.write("S");
				}
				else
				{ 
					out.write("K");
				}

				out.write(""+startTime+shellQuote(svc));

				out.newLine();
				out.write("exit");

				out.newLine();
	 		}
		
			finally {
				if (out != null)
			 		out.close();
			}
		
			// The script is passed to sh as an argument, so it needs no execute permission.
			RunNative run = new RunNative("sh "+lnScript.getCanonicalPath());
			run.setDebug(false);
			run.exec();
		
			int exitCode = run.getExitCode();
			
			// if script response was badness, return that news
			// up the stack
			if (exitCode != 0)
			{		
				throw new IOException ("script probably failed to create soft link");
			}
			}
			finally {
				lnScript.delete();
			}
				
		}

		/**
		 * Wraps s in single quotes for sh and turns each embedded quote into '\'' (close the
		 * quote, add an escaped quote, reopen), so a'b becomes 'a'\''b'.
		 */
		private static String shellQuote(String s)
		{
			return "'" + s.replace("'", "'\\''") + "'";
		}
}
