/*
 * Holds one machine's settings: hostname, DNS and NIS domains, the eth0 interface, gateway device,
 * two DNS servers, the mail server, on/off flags for network services, and per-section "disabled"
 * flags. The no-argument constructor leaves most values null, while init either loads a fixed
 * "webbox" preset or, with "check", reads the live system through GetNetInfo and GetNetSvc.
 * Callers then read or change values through the getters and setters. Debug output from init
 * appears only if setDebug(true) is called first, so it needs the no-argument constructor followed
 * by init.
 */
package com.ellelia.sysadmin;

import java.io.IOException;

/** Container for machine-level settings
 *
 */
public class CfgMachine {
	/**
	 * When true, init("check") prints progress to standard output and turns on debug for the eth0
	 * interface it creates.
	 */
	private boolean debug = false;
	private boolean verbose = false;
	private String hostname;
	private String DNSdomain;
	private String NISdomain;
	private String webboxPort;
	private NetInterface eth0;
	private String gatewayDev;
	private String dns1name;
	private String dns1IP;
	private String dns2name;
	private String dns2IP;
	private String mailServername;
	private String mailServerIP;
	private String mailServerConfigFile;
	private boolean ftp;
	private String ftpType;
	private String ftpStartup;
	private boolean dhcp;
	private boolean nfs;
	private boolean nis;
	private boolean ntpdate;
	private boolean sendmail;
	private boolean smb;
	private boolean sshd;
	private boolean telnet;
	private boolean vnc;
	private boolean inetd;
	private boolean xinetd;
	/**
	 * Each disabled flag is set true by init("check") when reading its section throws an
	 * IOException; disabledNetSvc is always reset to false there.
	 */
	private boolean disabledMachInfo;
	private boolean disabledNetCard;
	private boolean disabledDns;
	private boolean disabledMail;
	private boolean disabledNetSvc;
	

	/**
	 * Starts with null strings, an unread eth0 interface and every service flag false except
	 * telnet, which starts true.
	 */
	public CfgMachine() {
		hostname = null;
		DNSdomain = null;
		NISdomain = null;
		webboxPort = null;
		eth0 = new NetInterface("eth0");
		gatewayDev = null;
		dns1name = null;
		dns1IP = null;
		dns2name = null;
		dns2IP = null;
		mailServername = null;
		mailServerIP = null;
		mailServerConfigFile = null;
		dhcp = false;
		ftp = false;
		ftpType = null;
		ftpStartup = null;
		nfs = false;
		nis = false;
		ntpdate = false;
		sendmail = false;
		smb = false;
		sshd = false;
		telnet = true;
		vnc = false;
		inetd = false;
		xinetd = false;
		disabledMachInfo = false;
		disabledNetCard = false;
		disabledDns = false;
		disabledMail = false;
		disabledNetSvc = false;
	}
	/**
	 * Calls init at once, before setDebug can be called, so no debug output is printed for this
	 * construction.
	 */
	public CfgMachine(String initType) throws IllegalArgumentException {
		init(initType);
	}
	/** Initialize the CfgMachine object from the flavor type specified in initType */
	public void init(String initType) throws IllegalArgumentException {
		// The match is exact and case-sensitive; null and any string other than "webbox" or
		// "check" throw IllegalArgumentException.
		if(initType == null)
			throw new IllegalArgumentException("null init type");
		else if(initType.equals("webbox")) {
			// The preset gives eth0 a fixed static address with no DHCP and uses empty strings
			// rather than null for unknown values. It turns on ftp, nfs, sendmail, smb, sshd,
			// telnet, vnc and xinetd.
			hostname = "webbox";
			DNSdomain = "";
			NISdomain = "";
			webboxPort = "8080";
			eth0 = new NetInterface("eth0");
			eth0.setIpAddr("192.168.1.254");
			eth0.setNetmask("255.255.255.0");
			eth0.setBootProto("none");
			eth0.setCfgFile("/etc/sysconfig/network-scripts/ifcfg-eth0");
			eth0.setGateway("");
			gatewayDev = "";
			dns1name = "";
			dns1IP = "";
			dns2name = "";
			dns2IP = "";
			mailServername = "";
			mailServerIP = "";
			mailServerConfigFile = "/etc/sendmail.cf";
			dhcp = false;
			ftp = true;
			ftpType = "";
			ftpStartup = "";
			nis = false;
			nfs = true;
			ntpdate = false;
			sendmail = true;
			smb = true;
			sshd = true;
			telnet = true;
			vnc = true;
			inetd = false;
			xinetd = true;
			disabledMachInfo = false;
			disabledNetCard = false;
			disabledDns = false;
			disabledMail = false;
			disabledNetSvc = false;
		} else if(initType.equals("check")) {
			// Each section has its own try block, so an IOException stops only that section.
			// Fields assigned before the failure keep their new values and later ones keep their
			// old ones. For example, if reading the DNS domain throws, hostname is already
			// updated, but DNSdomain, NISdomain and webboxPort are left as they were.
			try {
			
				if(debug) System.out.print("Doing getHostByFile()...");
				hostname = GetNetInfo.getHostByFile();
				// A null result is stored as an empty string, so after a successful check these
				// fields are never null.
				if(hostname==null)
					hostname = "";
				if(debug) System.out.println("hostname: " + hostname);
				
				if(debug) System.out.print("doing getDNSDomainByFile...");
				DNSdomain = GetNetInfo.getDNSDomainByFile();
				if(DNSdomain==null)
					DNSdomain = "";
				if(debug) System.out.println("DNS domain: " + DNSdomain);
				
				if(debug) System.out.print("doing getNISdomainByFile...");
				NISdomain = GetNetInfo.getNISDomainByFile();
				if(NISdomain==null)
					NISdomain = "";
				if(debug) System.out.println("NIS domain: " + NISdomain);
				
				// The port is fixed here, not read from the system.
				webboxPort = "8080";
				disabledMachInfo = false;
			} catch (IOException e) {
				disabledMachInfo = true;
			}
			
			try {
				if(debug) System.out.println("checking eth0...");
				// A new interface replaces any earlier one, and debug is set before read so that
				// its output is shown too.
				eth0 = new NetInterface("eth0");
				if(debug) eth0.setDebug(true);
				
				if(debug)System.out.print("reading eth0 settings...");
				eth0.read("/etc/sysconfig/network-scripts/ifcfg-eth0");
				if(debug)System.out.println("done");
				
				// The system default gateway is looked up only when the ifcfg file gave eth0 no
				// gateway.
				if(eth0.getGateway()==null) {
					if(debug)System.out.print("getting eth0 gateway...");
					eth0.setGateway(GetNetInfo.getGWByFile());
					if(debug)System.out.println(eth0.getGateway());
				}
				
				if(debug)System.out.print("doing getGWDevByFile...");
				gatewayDev = GetNetInfo.getGWDevByFile("/etc/sysconfig/network");
				if(gatewayDev==null)
					gatewayDev = "";
				if(debug)System.out.println("gateway device: " + gatewayDev);
				disabledNetCard = false;
			} catch (IOException e) {
				disabledNetCard = true;
			}
			
			try {
				if(debug)System.out.print("doing getDNSServerByFile 1...");
				// Name and IP for each of the primary and secondary servers come from separate
				// calls, and each null result becomes an empty string.
				dns1name = GetNetInfo.getDNSServerByFile("name","primary");
				if(dns1name==null)
					dns1name = "";
				dns1IP = GetNetInfo.getDNSServerByFile("ip","primary");
				if(dns1IP==null)
					dns1IP = "";
				if(debug) System.out.println("DNS server 1 is : "+dns1IP);
				
				if(debug)System.out.print("doing getDNSServerByFile 2...");
				dns2name = GetNetInfo.getDNSServerByFile("name","secondary");
				if(dns2name==null)
					dns2name = "";
				dns2IP = GetNetInfo.getDNSServerByFile("ip","secondary");
				if(dns2IP==null)
					dns2IP = "";
				if(debug) System.out.println("DNS server 2 is : "+dns2IP);
				disabledDns = false;
			} catch (IOException e) {
				disabledDns = true;
			}
			
			try {
				if(debug)System.out.print("doing findMailServerConfigFile...");
				// The config file is located first, and the server name is then read from it. A
				// failure in that inner read does not disable the mail section. It stores "#not
				// found" on IOException or "#notfound" on IllegalArgumentException, and that
				// non-null value is then passed to getIPFromHosts.
				mailServerConfigFile = GetNetInfo.findMailServerConfigFile();
				if(debug)System.out.println("mail server cfg file: "+mailServerConfigFile);
				try {
					if(debug)System.out.print("doing getMailServerByFile...");
					mailServername = GetNetInfo.getMailServerByFile(mailServerConfigFile);
				} catch(IOException e) {
					mailServername = "#not found";
				} catch(IllegalArgumentException e) {
					mailServername = "#notfound";
				} 
				if(debug)System.out.println("mailServername is: ["+mailServername+"]");
				// Only a null name skips the hosts lookup and leaves both name and IP empty.
				if(mailServername==null) {
					mailServername = "";
					mailServerIP = "";
				} else {
					if(debug)System.out.print("doing getIPFromHosts(mailservername)...");
					mailServerIP = GetNetInfo.getIPFromHosts(mailServername);
					if(mailServerIP==null)
						mailServerIP = "";
				}
				
				disabledMail = false;
			} catch (IOException e) {
				disabledMail = true;
			}
			
			// Service probes never set this flag; each one turns its own failure into false for
			// that service.
			disabledNetSvc = false;
			
			/* DHCP */
			if(debug) System.out.println("doing getDHCPService()...");
			try {
				// An IOException from a probe means the service is treated as off.
				dhcp = GetNetSvc.getDHCPService();
			} catch (IOException e) {
				dhcp = false;
			}
			
			/* FTP */
			if(debug) System.out.println("doing getServiceByFile(ftp)...");
			try {
				ftp = GetNetSvc.getServiceByFile("ftp");
			} catch (IOException e) {
				ftp = false;
			}
			
			// These two lookups have no catch around them, unlike the service probes.
			ftpType = GetNetSvc.getFtpType();
			ftpStartup = GetNetSvc.getFtpStartup();
			
			/* NFS */
			if(debug) System.out.println("doing getServiceByFile(nfs)...");
			try {
				nfs = GetNetSvc.getServiceByFile("nfs");
			} catch (IOException e) {
				nfs = false;
			}
			
			/* NIS */
			if(debug) System.out.println("doing getServiceByFile(nis)...");
			try {
				nis = GetNetSvc.getServiceByFile("nis");
			} catch (IOException e) {
				nis = false;
			}

			/* NTP */
			if(debug) System.out.println("doing getServiceByFile(ntpdate)...");
			try {
				ntpdate = GetNetSvc.getServiceByFile("ntpdate");
			} catch (IOException e) {
				ntpdate = false;
			}
			
			/* Sendmail */
			if(debug) System.out.println("doing getServiceByFile(sendmail)...");
			try {
				sendmail = GetNetSvc.getServiceByFile("sendmail");
			} catch (IOException e) {
				sendmail = false;
			}
			
			/* SMB */
			if(debug) System.out.println("doing getServiceByFile(smb)...");
			try {
				smb = GetNetSvc.getServiceByFile("smb");
			} catch (IOException e) {
				smb = false;
			}
			
			/* SSHD */
			if(debug) System.out.println("doing getServiceByFile(sshd)...");
			try {
				sshd = GetNetSvc.getServiceByFile("sshd");
			} catch (IOException e) {
				sshd = false;
			}

			/* Telnet */
			if(debug) System.out.println("doing getServiceByFile(telnet)...");
			try {
				// Telnet also catches IllegalArgumentException and treats it as off as well.
				telnet = GetNetSvc.getServiceByFile("telnet");
			}catch (IOException e) {
				telnet = false;
			} catch (IllegalArgumentException e) {
				if(debug) System.out.println("guessing");
				telnet = false;
			}
			
			/* VNC */
			if(debug) System.out.println("doing getServiceByFile(vnc)...");
			try {
				vnc = GetNetSvc.getServiceByFile("vnc");
			} catch (IOException e) {
				vnc = false;
			}
			
			/* inetd */
			inetd = GetNetSvc.hasInetd();
		
			/* xinetd */
			xinetd = GetNetSvc.hasXinetd();

			if(debug) System.out.println("done doing CfgMachine(check)");
		} else {
			// The object's fields are left unchanged when the init type is not recognised.
			throw new IllegalArgumentException("improper init type");
		}
	}
	
	
	public void setDebug(boolean d) {
		debug = d;
	}
	public boolean getDebug() {
		return debug;
	}
	
	public void setVerbose(boolean v) {
		verbose = v;
	}
	public boolean getVerbose() {
		return verbose;
	}
	
	
	public boolean isDhcp() {
		return dhcp;
	}
	public void setDhcp(boolean d) {
		this.dhcp = d;
	}
	/**
	 * True only after init("check") failed to read the resolver section, or after
	 * setDisabledDns(true).
	 */
	public boolean isDisabledDns() {
		return disabledDns;
	}
	public void setDisabledDns(boolean d) {
		this.disabledDns = d;
	}
	/**
	 * Covers the hostname, domain and port section of init("check").
	 */
	public boolean isDisabledMachInfo() {
		return disabledMachInfo;
	}
	public void setDisabledMachInfo(boolean d) {
		this.disabledMachInfo = d;
	}
	/**
	 * Set by init("check") only when locating the config file or resolving the server IP threw
	 * IOException.
	 */
	public boolean isDisabledMail() {
		return disabledMail;
	}
	public void setDisabledMail(boolean d) {
		this.disabledMail = d;
	}
	/**
	 * Covers reading eth0, its gateway and the gateway device.
	 */
	public boolean isDisabledNetCard() {
		return disabledNetCard;
	}
	public void setDisabledNetCard(boolean d) {
		this.disabledNetCard = d;
	}
	public boolean isDisabledNetSvc() {
		return disabledNetSvc;
	}
	public void setDisabledNetSvc(boolean d) {
		this.disabledNetSvc = d;
	}
	/**
	 * After a successful check this is an empty string rather than null when no primary server IP
	 * was found.
	 */
	public String getDns1IP() {
		return dns1IP;
	}
	public void setDns1IP(String d) {
		this.dns1IP = d;
	}
	public String getDns1name() {
		return dns1name;
	}
	public void setDns1name(String d) {
		this.dns1name = d;
	}
	public String getDns2IP() {
		return dns2IP;
	}
	public void setDns2IP(String d) {
		this.dns2IP = d;
	}
	public String getDns2name() {
		return dns2name;
	}
	public void setDns2name(String d) {
		this.dns2name = d;
	}
	public String getDNSdomain() {
		return DNSdomain;
	}
	public void setDNSdomain(String sdomain) {
		DNSdomain = sdomain;
	}
	/**
	 * Returns the stored interface object itself, so changes made through it change this
	 * configuration.
	 */
	public NetInterface getEth0() {
		return eth0;
	}
	/**
	 * Stores the given reference without copying it; a later init call replaces it with a new
	 * interface.
	 */
	public void setEth0(NetInterface e) {
		eth0 = e;
	}
	public boolean isFtp() {
		return ftp;
	}
	public void setFtp(boolean f) {
		this.ftp = f;
	}
	public String getFtpStartup() {
		return ftpStartup;
	}
	public void setFtpStartup(String f) {
		this.ftpStartup = f;
	}
	public String getFtpType() {
		return ftpType;
	}
	public void setFtpType(String f) {
		this.ftpType = f;
	}
	public String getGatewayDev() {
		return gatewayDev;
	}
	public void setGatewayDev(String g) {
		this.gatewayDev = g;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String h) {
		this.hostname = h;
	}
	public boolean isInetd() {
		return inetd;
	}
	public void setInetd(boolean i) {
		this.inetd = i;
	}
	/**
	 * init("check") assigns whatever the locator returned without null-to-empty conversion, unlike
	 * the other string fields.
	 */
	public String getMailServerConfigFile() {
		return mailServerConfigFile;
	}
	public void setMailServerConfigFile(String m) {
		this.mailServerConfigFile = m;
	}
	public String getMailServerIP() {
		return mailServerIP;
	}
	public void setMailServerIP(String m) {
		this.mailServerIP = m;
	}
	/**
	 * May hold a "#not found" or "#notfound" marker after init("check") when the name could not be
	 * read.
	 */
	public String getMailServername() {
		return mailServername;
	}
	public void setMailServername(String m) {
		this.mailServername = m;
	}
	public boolean isNfs() {
		return nfs;
	}
	public void setNfs(boolean n) {
		this.nfs = n;
	}
	public boolean isNis() {
		return nis;
	}
	public void setNis(boolean n) {
		this.nis = n;
	}
	public String getNISdomain() {
		return NISdomain;
	}
	public void setNISdomain(String sdomain) {
		NISdomain = sdomain;
	}
	public boolean isNtpdate() {
		return ntpdate;
	}
	public void setNtpdate(boolean n) {
		this.ntpdate = n;
	}
	public boolean isSendmail() {
		return sendmail;
	}
	public void setSendmail(boolean s) {
		this.sendmail = s;
	}
	public boolean isSmb() {
		return smb;
	}
	public void setSmb(boolean s) {
		this.smb = s;
	}
	public boolean isSshd() {
		return sshd;
	}
	public void setSshd(boolean s) {
		this.sshd = s;
	}
	/**
	 * Unlike the other service flags, this defaults to true in the no-argument constructor.
	 */
	public boolean isTelnet() {
		return telnet;
	}
	public void setTelnet(boolean t) {
		this.telnet = t;
	}
	public boolean isVnc() {
		return vnc;
	}
	public void setVnc(boolean v) {
		this.vnc = v;
	}
	/**
	 * Kept as a string; both init modes set it to "8080".
	 */
	public String getWebboxPort() {
		return webboxPort;
	}
	public void setWebboxPort(String w) {
		this.webboxPort = w;
	}
	/**
	 * Set by init("check") from GetNetSvc.hasXinetd() with no exception handling around the call.
	 */
	public boolean isXinetd() {
		return xinetd;
	}
	public void setXinetd(boolean x) {
		this.xinetd = x;
	}

}
