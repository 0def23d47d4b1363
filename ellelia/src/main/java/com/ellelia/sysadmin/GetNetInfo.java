package com.ellelia.sysadmin;

import com.ellelia.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * 
 * This class provides methods to get information from files. The structure of these file
 * it designed to only work for linux, although other unix flavors are close 
 * enough to work in some of cases.
 * <p>
 * It provides the following information on networking:<br>
 * <ul>
 * <li>hostname (short form)
 * <li>ip address
 * <li>netmask
 * <li>dns domain
 * <li>nis domain (if set)
 * <li>gateway
 * <li>network
 * <li>broadcast (often the same as IP for .com....)
 * <li>dns name server
 * <li>mail server
 * <li>if there is an inetd or xinetd somewhere
 * </ul>
 * <p>
 * These methods try to query the system in the most common file locations.
 * If it can't find a file, it should throw an IOException, but for configurations
 * on the client ide, like mailserver, it returns null.
 * <p>
 *
 * @see GetNetSvc
 * @see NetUtil
 */
public class GetNetInfo {
	private static boolean DEBUG = false;
	private static final boolean DEBUG2 = false;

  	/**
   	 * constructor is private - methods are static
   	 */
  	private GetNetInfo() {
		// nop
	}

    /**
     * Get the hostname (short form) from a file. Works the best on Linux systems that
     * write a file like /etc/sysconfig/network (or equivilent) which contains a line 
     * such as HOSTNAME="foo.bar.com"<br>
     * This method will get the string foo
     *
     * @param fname type: String - name of the file to extract info from
     * @return type: String - the hostname (short form) or null if not found
     * @see #getHostByFile()
     */
    public static String getHostByFile(String fname)
		throws IOException, IllegalArgumentException {

        String curLine = null;           // current lint from the file
        String hname = null;        // name of the host


        if (fname == null || fname.equals(""))
           throw new IllegalArgumentException("bad input, need a filename");
           
        BufferedReader in = null;

        try {

           in = new BufferedReader(new FileReader(fname));
           if (in == null)
               throw new IOException("unable to open " + fname);

           while((curLine = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(curLine,"=");
                // A blank line, or one made only of "=" characters, has no token and is skipped,
                // as in the other "=" parsers of this class.
                if (!st.hasMoreTokens())
                    continue;
                String directive = st.nextToken();
                if (directive.equals("HOSTNAME")) {
                    // Switching the delimiter to "." returns the rest of the line from the current
                    // position, which still starts at the "=". For HOSTNAME="foo.bar.com" the
                    // tokens are HOSTNAME and then ="foo, so only the first label of the name
                    // survives.
                    directive = st.nextToken("."); //clients with domains can use any dlm
                    // substring(1) drops the leading "=" left by the delimiter switch, so for
                    // ="foo it leaves "foo with its quote for stripQuotes. There is no break, so
                    // the last HOSTNAME line in the file wins.
                    hname = StringUtil.stripQuotes(directive.substring(1)); // ditch the dot
                }
            }
			// done reading
        }
        catch (NoSuchElementException e) {
            throw new IllegalArgumentException("trouble parsing file " + fname);
        }
        catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so its catch must come before
            // the general one; in the other order the code does not compile.
            throw new IOException(" couldn't find file " + fname);
        }
        catch (IOException ioe) {
            throw new IOException(" trouble opening file "
                            + fname + " msg: " + ioe.getMessage());
        }
        finally {
			if(in != null) in.close();
		}

        return(hname);
    }

    /**
     * Get the hostname (short form) from a file. This version assumes a reasonable default
     * and doesn't need a filename passed in. This version works the best on Linux systems 
     * that write a file like /etc/sysconfig/network (or equivilent) which contains a line 
     * such as HOSTNAME="foo.bar.com"
     * <p>
     * This method will get the string foo
     *
     * @return the hostname (short form) or null if not found
     * @see #getHostByFile(String fname)
     */
    public static String getHostByFile()
		throws IOException, IllegalArgumentException {
		
		return getHostByFile("/etc/sysconfig/network");
    }

    /**
      * Get the mailserver name used for outbound email. This is the
      * fully-qualified version (ie, foo.bar.com). Works the best
      * on linux and solaris systems
      *
      * @param fname String name of the file to extract info from
      * @return String mailserver - the mail server name or null if not found
      */
    public static String getMailServerByFile(String fname)
		throws IOException, IllegalArgumentException {

			String curLine = null;           // current line from the file
			String hname = null;

			if (fname == null || fname.equals(""))
			   throw new IllegalArgumentException("bad input, need a filename");
           
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(fname));
	           
				if (in == null) {
					throw new IOException("unable to open " + fname);
				}

				while((curLine = in.readLine()) != null) {
					if(curLine.startsWith("DS")) {
						// The text after the two-letter prefix is taken as is, so
						// DSmail.example.net gives mail.example.net. There is no break, so the
						// last DS line wins.
						hname = curLine.substring(2);
						if (hname.equals(""))
							hname = "localhost"; // mail server runs on localhost
					}
				}
			}
			catch (IOException ioe) {
				// A missing file also lands here, since FileNotFoundException is an IOException,
				// and comes back with this message.
				throw new IOException(" trouble opening file " + fname + " msg: " + ioe.getMessage());
			}
			finally {
			// done reading
			if(in != null) in.close();
    	}

		return(hname);
    }


    /**
      * Get the file name of the configuration file that holds the
      * name of the mail server used for outbound email.<br>
      * It tries /etc/sendmail.cf and /etc/mail/sendmail cf to find the value.
      *
      * @return String mailserver - the mail server file name or null if not found
      * @see #getMailServerByFile(String fname)
      */
    public static String findMailServerConfigFile() {

		// Paths are tried in this order, and the first one that exists is returned.
		String cfgFiles[] = { "/etc/sendmail.cf", 
						   "/etc/mail/sendmail.cf"
						 };
		File in;
		String foundfile=null;
		int i;

		i=0;
		try {
			in = null; // maybe null then we'll throw an exception
			while(i < cfgFiles.length) {               
				if (DEBUG)
					System.out.println("doing...." + cfgFiles[i]);

				in = new File(cfgFiles[i++]);
				if(in.exists()) {
					foundfile = cfgFiles[i-1]; // i already incremented....
					break;
				}
			} // while

			// This is reached only when neither file exists. The exception goes to the catch
			// below, so the method returns null and never throws.
			if (in == null || ( in != null && !in.exists() )) {
				throw new IOException("unable to open " + cfgFiles[0]);
			}

		}
		catch (IOException e) {
			foundfile = null;
    	}
		return(foundfile);
    }

    /**
      * Get the ip address (as a String) from a file. Works best on 
      * Linux systems that write a file like /etc/sysconfig/network_scripts/ifcfg-eth0
      * (or equivilent). Looks for a line such as:<br>
      * IPADDR="ip address"
      *
      * @param fname type: String - name of the file to extract info from
      * @return type: String - the ip address (name) or null if not found
      * @see #getIPByFile()
      */
    public static String getIPByFile(String fname) 
				throws IllegalArgumentException, IOException {

        String curLine = null;           // current lint from the file
        String ipaddr = null;       // ip address
		BufferedReader in = null;

        if (fname == null || fname.equals(""))
           throw new IllegalArgumentException("null or empty filename");
        
        try {
			in = new BufferedReader(new FileReader(fname));

			if (in == null)
				throw new IOException("unable to open file");

			while((curLine = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(curLine,"=");
                if (!st.hasMoreTokens())
                    continue;
                String directive = st.nextToken();
                if (directive.equals("IPADDR")) {
                    directive = st.nextToken();
                    // Only the text up to the next "=" is kept, and the last IPADDR line wins.
                    ipaddr = StringUtil.stripQuotes(directive);
                }
            }
            // done reading
        }
        catch (NoSuchElementException e) {
            throw new IllegalArgumentException("trouble parsing file " + fname);
        }
        catch (IOException e) {
            // Any read failure, including a missing file, gives null instead of an exception.
            // Parse errors still throw IllegalArgumentException.
            ipaddr = null; // assume failure....
        }
        finally {
			if (in != null)
				in.close();
		}
        return(ipaddr);
    }

    /**
     * Get the ip address (as a String) from a file. This method assumes
     * the most common location of the file for most Linux systems that
     * write a file like /etc/sysconfig/network_scripts/ifcfg-eth0
     * (or equivilent). Looks for a line such as:<br>
     * IPADDR="ip address"
     *
     * @return type: String - the ip address (name) or null if not found
     * @see #getIPByFile(String fname)
     */
    public static String getIPByFile()
			throws IllegalArgumentException, IOException {

		return getIPByFile("/etc/sysconfig/network-scripts/ifcfg-eth0");
    }

    /**
      * Get the netmask from a file. Works best on Linux
      * systems that write a file like /etc/sysconfig/network_scripts/ifcfg-eth0
      * (or equivilent). Looks for a line such as:<br>
      * NETMASK="255.255.255.0"
      *
      * @param fname type: String - name of the file to extract info from
      * @return type: String - the netmask value or null if not found
      * @see #getNetmaskByFile()
      */
    public static String getNetmaskByFile(String fname)
		throws IOException, IllegalArgumentException  {

        if (fname == null || fname.equals(""))
            throw new IllegalArgumentException("null or empty filename");

        String curLine = null;           // current lint from the file
        String netmask = null;
		BufferedReader in = null;


		try {
			in = new BufferedReader(new FileReader(fname));
			while((curLine = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(curLine,"=");
                if (!st.hasMoreTokens())
                    continue;
                String directive = st.nextToken();
                if (directive.equals("NETMASK")) {
                    directive = st.nextToken();
                    netmask = StringUtil.stripQuotes(directive);
                }
            }
            // done reading
        }
        catch (NoSuchElementException e) {
            throw new IllegalArgumentException("trouble parsing file " + fname);
        }
        catch (IOException e) {
			// As in getIPByFile, a read failure gives null while a parse error still throws.
			netmask = null;
        }
        finally {
			if (in != null)
				in.close();
		}
        return(netmask);
    }

    /**
     * Get the netmask from a file. This version uses a common
     * location for the file. Works best on Linux
     * systems that write a file like /etc/sysconfig/network_scripts/ifcfg-eth0
     * (or equivilent). Looks for a line such as:<br>
     * NETMASK="255.255.255.0"
     *
     * @return type: String - the netmask value or null if not found
     * @see #getNetmaskByFile(String fname)
     */
    public static String getNetmaskByFile()
		throws IOException, IllegalArgumentException {

		return getNetmaskByFile("/etc/sysconfig/network-scripts/ifcfg-eth0");
    }

    /**
     * Get the DNS domain. Works best on Linux
     * systems that write a file like /etc/resolv.conf
     * (or equivilent). Looks for a line such as:<br>
     * domain spamalot.net
     *
     * @param fname type: String - name of the file to extract info from
     * @return type: String - the dns domain or null if not found
     * @see #getDNSDomainByFile()
     */
    public static String getDNSDomainByFile(String fname)
    		throws IOException, IllegalArgumentException {

        String curLine = null;           // current lint from the file
        String dnsDomain = null;
		BufferedReader in = null;

        if (fname == null || fname.equals("")) {
            throw new IllegalArgumentException("null or empty filename");
        }

        in = null;

        try {

            in = new BufferedReader(new FileReader(fname));
            while((curLine = in.readLine()) != null) {

				if( (curLine.startsWith("#")) || (curLine.equals("")) ) {
					// if it's a comment, skip it.
					continue;
				}

                // Fields are split on the space character only, so a tab after "domain" leaves one
                // token that matches neither branch.
                StringTokenizer st = new StringTokenizer(curLine," ");
                String directive = st.nextToken();

				// The first domain or DOMAINNAME line ends the scan. A "domain" line with no value
				// throws IllegalArgumentException.
				if(directive.equals("domain")) {
                	dnsDomain = st.nextToken();
                	break; // get out of the main loop - there should only be one line like this
            	} else {
            		// do we have DOMAINNAME=
            		if ( directive.startsWith("DOMAINNAME") ) {
            			// The directive holds the whole first field, e.g. DOMAINNAME="bar.com",
            			// which is split again on "=". Anything after a space is lost, and
            			// DOMAINNAME= with nothing after it throws.
            			st = new StringTokenizer(directive,"=");
            			directive = st.nextToken();
            			dnsDomain = StringUtil.stripQuotes(st.nextToken());
            			break; // only one line like this
            		}
            	}

            } // finished reading file
        }
        catch (NoSuchElementException e) {
            throw new IllegalArgumentException("trouble parsing file " + fname);
        }
        catch (IOException ioe) {
            throw new IOException(" trouble opening file "
                            + fname + " msg: " + ioe.getMessage());
        }
        finally {
			if (in != null)
				in.close();
		}

        return(dnsDomain);
    }

 	/**
	  * Get the DNS domain. Works on all Linux
	  * systems using  DOMAINNAME from file: <br>
	  * /etc/sysconfig/network <br> 
	  * otherwise, use: <br>
	  * /etc/resolv.conf
      *
      * @return type: String - the dns domain or null if not found
      * @see #getDNSDomainByFile(String fname)
	  * @see #getNISDomainByFile(String fname)
      */
	 public static String getDNSDomainByFile()
			 throws IOException, IllegalArgumentException {
		 
		 String domainName = null;	 
		 
		 // A missing or unreadable /etc/sysconfig/network, or one without a domain line, falls
		 // through to the second file.
		 try {
			 domainName = getDNSDomainByFile("/etc/sysconfig/network");
		 } catch (IOException e) {
			 domainName = null;
		 }
		 
		 // if we didn't get anything, try again!
		 if (domainName == null) {
			 domainName = getDNSDomainByFile("/etc/resolv.conf");
		 }

		 return(domainName);
		 
	}
	 
    /**
      * Get the NIS domain. Works best on Linux
      * systems that write a file like /etc/sysconfig/network
      * (or equivilent). Looks for a line such as:<br>
      * NISDOMAIN="spamalot"
      *
      * @param fname type: String - name of the file to extract info from
      * @return type: String - the nis domain or null if not found
      * @see #getNISDomainByFile()
      */
    public static String getNISDomainByFile(String fname)
			throws IOException, IllegalArgumentException {

        String curLine = null;
        String tmpdomain = null;
        String nisdomain = null;

        if (fname == null || fname.equals(""))
            throw new IllegalArgumentException("null or empty filename");

		BufferedReader in = null;
		if (DEBUG)
		   	System.out.println("Inside getNISDomainByFile: " + fname);

		try {
			in = new BufferedReader(new FileReader(fname));

			while((curLine = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(curLine,"=");
                if (!st.hasMoreTokens())
                    continue;
                String directive = st.nextToken();
                if (directive.equals("NISDOMAIN")) {
                    tmpdomain = st.nextToken();
					// There is no break, so the last NISDOMAIN line wins.
					nisdomain = StringUtil.stripQuotes(tmpdomain);
                }
            }
            // done reading
        }
        catch (NoSuchElementException e) {
        	throw new IllegalArgumentException ("trouble parsing file " + fname);
        }
        catch (IOException ioe) {
            throw new IOException(" trouble opening file "
                            + fname + " msg: " + ioe.getMessage());
        }

        finally {
			if(in != null) in.close();
    	}

        return(nisdomain);
    }

 	/**
      * Get the NIS domain - no prefix. Works best on Linux
      * systems that write a file like /etc/sysconfig/network
      * (or equivilent). Looks for a line such as:<br>
      * NISDOMAIN="spamalot"
      *
      * @return type: String - the nis domain or null if not found
      * @see #getNISDomainByFile(String fname)
      */
	public static String getNISDomainByFile()
					throws IOException, IllegalArgumentException {
		
		return getNISDomainByFile("/etc/sysconfig/network");
	}

    /**
      * Get the name of the primary or secondary DNS server. Works best on Linux
      * systems that write a resolver file like /etc/resolv.conf
      * (or equivilent). Looks for a line such as:<br>
      * nameserver 10.27.14.14<br>(looks for "nameserver 10\.\d+" )<br>which 
      * (might) contain a primary and secondary server. Value returned will be
      * dependent on the argument passed in. This value might be primary and secondary
      * likewise nameserver can be a name rather than an actual ip address
      *
      * @param lookup name or IP address
      * @param sorder primary or secondary
      * @return type: String dns name server or null if not found
      * @see #getNISDomainByFile()
      */
    public static String getDNSServerByFile(String lookup, String sorder)
			throws IllegalArgumentException, IOException {

        String srvrInfo = null;

        if (lookup == null)
            throw new IllegalArgumentException("null lookup type");

        if (lookup == null|| sorder == null)
            throw new IllegalArgumentException("null sort order");

		String curLine = null;              // current lint from the file
		// The file is fixed; unlike the other lookups this method takes no file name.
		String dnsFile = "/etc/resolv.conf";    // dns config file - name may vary by platform
		int MAXSERVERS = 2;                 // use this in an array of serverCnt
    	DnsServer dns[] = new DnsServer[MAXSERVERS]; // more than one possible actually on main se lab
		int serverCnt = 0;
		BufferedReader in = null;

		// Every slot is filled up front so the setters below never hit a null element.
		for(int i=0; i < MAXSERVERS; i++) {
			dns[i] = new DnsServer();
		}

        try {

			in = new BufferedReader(new FileReader(dnsFile));

			if (in == null)
				throw new IOException("unable to open dns file " + dnsFile);

			while((curLine = in.readLine()) != null) {
				
				if( curLine.startsWith("#")   ||
					curLine.equals("")        ) 
				{				
					continue; // skip comment lines....			
				}

                StringTokenizer st = new StringTokenizer(curLine," ");
                String tok = st.nextToken();

				if (tok.equals("nameserver")) {
                    // The address token is read before the count check. A bare "nameserver" line
                    // therefore throws even after two servers are stored.
                    tok = st.nextToken();
					// Only the first two nameserver lines are kept; later ones are read and
					// ignored.
					if(serverCnt < MAXSERVERS) {

						// A token that passes as an IP address is taken as the address and named
						// from /etc/hosts. Otherwise it must pass as a hostname, and its address
						// comes from /etc/hosts. An IOException from either lookup is re-wrapped
						// below with the resolv.conf name.
						if (NetUtil.validIPAddress(tok))  {
							// find name (if we can)
							dns[serverCnt].setIp(tok);
							dns[serverCnt].setHostname(getNameFromHosts(dns[serverCnt].getIp()));
						} else if(NetUtil.validHostname(tok)) {
							// look the address up in the hosts file
							dns[serverCnt].setHostname(tok); //assume its a good fqdn
							dns[serverCnt].setIp(getIPFromHosts(dns[serverCnt].getHostname()));
						} else {
							// This IOException is caught by the catch below and re-thrown with the
							// "trouble opening file" message.
							throw new IOException("can't determine server value");
						}
			
						serverCnt++; //be sure to count...
					}
				} // looking for nameserver
        	}
        }
		catch (NoSuchElementException e) {
			// Because it is thrown from a catch clause, this IOException passes straight out and
			// is not re-wrapped by the IOException catch below. Here a parse failure is reported
			// as IOException, where the other parsers use IllegalArgumentException.
			throw new IOException("no elements to parse in " + dnsFile);
		}
        catch (IOException ioe) {
            throw new IOException(" trouble opening file "
                            + dnsFile + " msg: " + ioe.getMessage());
        }
        finally {
			if (in != null)
				in.close();
		}
		
		// should exit assuming we found something... else throw exception.

		if(dns != null && dns[0] != null && dns[0].getIp() != null) {

			// lookup must be "name" or "ip", and sorder must be "primary" or "secondary". Any
			// other pair throws, but only after resolv.conf has been read. With a single
			// nameserver line, a secondary request reads the untouched placeholder from the fill
			// loop.
			if(lookup.equals("name") && sorder.equals("primary") )
				srvrInfo = dns[0].getHostname();
			else if (lookup.equals("name") && sorder.equals("secondary") )
				srvrInfo = dns[1].getHostname();
			else if (lookup.equals("ip") && sorder.equals("primary") )
				srvrInfo = dns[0].getIp();
			else if (lookup.equals("ip") && sorder.equals("secondary") )
				srvrInfo = dns[1].getIp();
			else
				throw new IllegalArgumentException("unknown value in lookup or server order");
		} else {
			// The fill loop makes dns[0] non-null, so this branch is taken when the first server
			// got no IP. That includes a hostname that /etc/hosts could not resolve.
			throw new IOException("unable to determine dns server");
		}

        return(srvrInfo);
    } 

    /**
      * Get the ip address of the gateway. Works best on Linux
      * systems that write a file like /etc/sysconfig/network
      * (or equivilent). Looks for a line such as:<br>
      * GATEWAY="10.27.0.1"
      *
      * @param fname type: String - name of the file to extract info from
      * @return type: String - the gateway address (or null if not found)
      * @see #getGWByFile()
      */
    public static String getGWByFile(String fname)
		throws IllegalArgumentException, IOException {

        String curLine = null;   // current lint from the file
        String gw = null;
		BufferedReader in = null;

        if (fname == null || fname.equals(""))
            throw new IllegalArgumentException("null or empty filename");

		try {

			in = new BufferedReader(new FileReader(fname));

			while((curLine = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(curLine,"=");
                if (!st.hasMoreTokens())
                    continue;
                String directive = st.nextToken();
                if (directive.equals("GATEWAY")) {
                    directive = st.nextToken();
                    gw = StringUtil.stripQuotes(directive);
                }
            }
            // done reading
        }
        catch (NoSuchElementException e) {
            throw new IllegalArgumentException("trouble parsing file " + fname);
        }
        catch (IOException e) {
			// As in getIPByFile, a read failure gives null while a parse error still throws.
			gw = null;
        }
		finally {
			if(in != null) in.close();
		}
        return(gw);
    }

  	/**
      * Get the ip address of the gateway. Works best on Linux
      * systems that write a file like /etc/sysconfig/network
      * (or equivilent). Looks for a line such as:<br>
      * GATEWAY="10.27.0.1"
      *
      * @return type: String - the gateway address (or null if not found)
      * @see #getGWByFile(String fname)
      */
    public static String getGWByFile()
		throws IllegalArgumentException, IOException {
		
		return getGWByFile("/etc/sysconfig/network");
    }


    /**
      * Get the device name of the gateway. Works best on Linux
      * systems that write a file like /etc/sysconfig/network
      * (or equivilent). Looks for a line such as:<br>
      * GATEWAYDEV="eth0"
      *
      * @param fname - type: String - name of the file to extract info from
      * @return - type: String - the gateway device (or null if not found)
      * @see #getGWDevByFile()
      */
    public static String getGWDevByFile(String fname)
			throws IllegalArgumentException, IOException {

        String curLine = null;      // current line from the file
        String gwd = null;
		BufferedReader in = null;

        if (fname == null || fname.equals(""))
            throw new IllegalArgumentException("null or empty filename");

		try {
			in = new BufferedReader(new FileReader(fname));

			while((curLine = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(curLine,"=");
                if (!st.hasMoreTokens())
                    continue;
                String directive = st.nextToken();
                if (directive.equals("GATEWAYDEV")) {
                    directive = st.nextToken();
                    gwd = StringUtil.stripQuotes(directive);
                }
            }
            // done reading
        }
        catch (NoSuchElementException e) {
            throw new IllegalArgumentException("trouble parsing file " + fname);
        }
        catch (IOException ioe) {
			// Unlike getGWByFile, a read failure here throws instead of returning null.
			throw new IOException(" trouble opening file "
			+ fname + " msg: " + ioe.getMessage());
        }
		finally {
			if(in != null) in.close();
		}
        return(gwd);
    }

	/**
      * Get the device name of the gateway. Works best on Linux
      * systems that write a file like /etc/sysconfig/network
      * (or equivilent). Looks for a line such as:<br>
      * GATEWAYDEV="eth0"
      *
      * @return type: String - the gateway device (or null if not found)
      * @see #getGWDevByFile(String fname)
      */
    public static String getGWDevByFile()
		throws IllegalArgumentException, IOException {
	
		return getGWDevByFile("/etc/sysconfig/network");
    }

    /**
      * Get the network name from the ip address and netmask
      * NetUtil.mask(IP, Mask);
      *
	  * @param IP - type: String - ip address
	  * @param Mask - type: String - netmask
      * @return - type: String - network name
	  * @throws IllegalArgumentException if the ip or netmask is null
	  * @throws NumberFormatException if an unexpected character is found
      */
    public static String getNetworkFromNetmask(String IP, String Mask)
			throws IllegalArgumentException, NumberFormatException {

		if (IP == null || IP.equals(""))
			throw new IllegalArgumentException("null or empty IP address");

		if (Mask == null || Mask.equals(""))
			throw new IllegalArgumentException("null or empty netmask");

		// processing this will be easier as string, but will use
		// the integer version on the compare part....
		String nm1 = null;
		String nm2 = null;
		String nm3 = null;
		String nm4 = null;
		String ip1 = null;
		String ip2 = null;
		String ip3 = null;
		String ip4 = null;
		String nw1 = null;
		String nw2 = null;
		String nw3 = null;
		String nw4 = null;

        try {
			// Both strings need at least four dot-separated parts. Fewer throw
			// NoSuchElementException, reported as IllegalArgumentException below.
			StringTokenizer stm = new StringTokenizer(Mask, ".");
			nm1 = stm.nextToken();
			nm2 = stm.nextToken();
			nm3 = stm.nextToken();
			nm4 = stm.nextToken();

			StringTokenizer sti = new StringTokenizer(IP, ".");
			ip1 = sti.nextToken();
			ip2 = sti.nextToken();
			ip3 = sti.nextToken();
			ip4 = sti.nextToken();
		}
		catch (NoSuchElementException e) {
			throw new IllegalArgumentException("trouble parsing data");
		}

		// can compare here on integer version of string vals
			nw1 = Integer.toString(Integer.parseInt(nm1) & Integer.parseInt(ip1));
			nw2 = Integer.toString(Integer.parseInt(nm2) & Integer.parseInt(ip2));
			nw3 = Integer.toString(Integer.parseInt(nm3) & Integer.parseInt(ip3));
			nw4 = Integer.toString(Integer.parseInt(nm4) & Integer.parseInt(ip4));

        	return(nw1 + "." + nw2 + "." + nw3 + "." + nw4);

		}

    /**
      * Get the broadcast address from the ip address and netmask.<br>
	  * <li>If the netmask portion is 0 it will return 255 for that part<br>
	  * <li>If the netmask value is different from the interface octet, it will calc a sub-
	  *     broadcast address of the host bits that are ! in the netmask.<br>
	  * NetUtil.calcSubNet(IP, Mask);
      *
      * @param IP - type: String - ip address
      * @param Mask - type: String - netmask
      * @return - type: String - network name
      * @throws IllegalArgumentException if the ip or netmask is null
      * @throws NumberFormatException if an unexpected character is found
      */
    public static String getBroadcastFromNetmask(String IP, String Mask)
						throws IllegalArgumentException {

		if (IP == null || IP.equals(""))
			throw new IllegalArgumentException("null or empty IP address");

		if (Mask == null || Mask.equals(""))
			throw new IllegalArgumentException("null or empty netmask");


		String raw1 = null;
		String nm2 = null;
		String nm3 = null;
		String nm4 = null;
		String nw2 = null;
		String nw3 = null;
		String nw4 = null;
		String ip1 = null;
		String ip2 = null;
		String ip3 = null;
		String ip4 = null;
		String br1 = null;
		String br2 = null;
		String br3 = null;
		String br4 = null;

		if (DEBUG2)
			System.out.println("Calling getNetworkFromNetmask");

		String network = getNetworkFromNetmask(IP, Mask);

        try {
			StringTokenizer stm = new StringTokenizer(Mask, ".");
			raw1 = stm.nextToken();
			nm2 = stm.nextToken();
			nm3 = stm.nextToken();
			nm4 = stm.nextToken();

			StringTokenizer stn = new StringTokenizer(network, ".");
           	// The first network octet is read only to advance the tokenizer. br1 comes straight
           	// from the IP because the mask's first octet must be 255 to get there.
           	stn.nextToken(); // don't need this one - we test for it.
			nw2 = stn.nextToken();
			nw3 = stn.nextToken();
			nw4 = stn.nextToken();

			StringTokenizer sti = new StringTokenizer(IP, ".");
			ip1 = sti.nextToken();
			ip2 = sti.nextToken();
			ip3 = sti.nextToken();
			ip4 = sti.nextToken();
        }
		catch (NoSuchElementException e) {
			throw new IllegalArgumentException("trouble parsing data");
		}

		/* using strings for values to screen if the
		 * netmask is on a 0 boundary
		 */

		if (raw1.equals("255")) {

			// can assume this first part

			br1 = ip1;

			// An octet fully covered by the mask (255) is copied from the IP, even when it is 0.
			// Otherwise a zero mask octet gives 255 and any other goes to calcSubBroad.
			if(nm2.equals("255"))
				br2 = ip2;
			else if(nm2.equals("0")) {
				br2 = "255";
				} else
					br2 = NetUtil.calcSubBroad(nw2, nm2);

			if (nm3.equals("255"))
				br3 = ip3;
			else if(nm3.equals("0")) {
				br3 = "255";
			}
			else
				br3 = NetUtil.calcSubBroad(nw3, nm3);

			if (nm4.equals("255"))
				br4 = ip4;
			else if(nm4.equals("0")) {
				// same logic as above
				br4 = "255";
			}
			else
				br4 = NetUtil.calcSubBroad(nw4, nm4);

			return(br1 + "." + br2 + "." + br3 + "." + br4);
		} else {
			return null;
		}
    }

	/**
	  * True if one of the names after the address on a hosts line equals name.
	  */
	private static boolean lineHasName(String line, String name) {
		StringTokenizer st = new StringTokenizer(line);
		if (st.hasMoreTokens())
			st.nextToken(); // skip the address
		while (st.hasMoreTokens()) {
			if (st.nextToken().equals(name))
				return true;
		}
		return false;
	}

	/**
      * Get the ip address for a hostname from a hosts file.
      * Assume that hname is a FQDN.
      *
      * @param hname - type: String - hostname of the machine
      * @param fname - type: String - name of the hosts file to read from
      * @return - type: String - ip address
      * @throw IOException - error could open hosts file
      */
    public static String getIPFromHosts(String hname, String fname) 
										throws IOException {

        String curLine = null;           // current lint from the file
        String ipaddr = null;       // ip address
		BufferedReader in = null;

        // A null or empty name returns null without opening the file, and it is checked before the
        // file name.
        if (hname == null || hname.equals("")) {
			ipaddr = null;
		}
        else if (fname == null || fname.equals("")) {
            throw new IOException("null or empty hosts file");
		}
		else {
			try {
				in = new BufferedReader(new FileReader(fname));
				if (in == null)
					throw new IOException("unable to open file" + fname);

				while((curLine = in.readLine()) != null) {
					// The name must equal one of the names after the address on a line not
					// starting with "#". There is no break, so the last such line supplies the
					// address.
					if( (lineHasName(curLine, hname)) &&
						(!curLine.startsWith("#"))      ) 
					{
				    	if (DEBUG)
				    		System.out.print("getIPFromHosts we have a winner! ");
					
						StringTokenizer st = new StringTokenizer(curLine);
						// The first whitespace-separated field of the matched line is taken as the
						// address.
						ipaddr = st.nextToken();

						if (DEBUG)
							System.out.println("address " + ipaddr); 
					} // if we have a winner....

				} // while loop
			// done reading
	        }
	        catch (NoSuchElementException e) {
	            throw new IOException("trouble parsing file " + fname);
	        }
	        catch (IOException ioe) {
	            throw new IOException(" trouble opening file "
	                            + fname + " msg: " + ioe.getMessage());
	        }
	        finally {
				if (in != null) in.close();
			}
        }
        return(ipaddr);
    }


    /**
      * Get the ip address for a hostname from the default hosts file.
      * Assume that hname is a FQDN.
      *
      * @param hname   - type: String - hostname of the machine
      * @return - type: String - ip address, or null for a null or empty hostname
      * @throw IOException - error could open hosts file
      * @see #getIPFromHosts(String hname, String fname)
      */
    public static String getIPFromHosts(String hname) 
						throws IllegalArgumentException, IOException {

		return getIPFromHosts(hname, "/etc/hosts");
	}

    /**
      * Get the hostname from a string ipname. This version assumes you want
      * to search a passed in host file.
      *
      * @param ipaddr - type: String - ip address to search for
      * @param fname - type: String - hosts file to use
      * @return - type: String - resolved hostname or null if not found (like localhost no host name??)
      * @throws IllegalArgumentException if you try to resolve a null or empty ip address
      * @throws IOException if the hosts file couldn't be read
      * @see #getNameFromHosts(String ipaddr)
      */
    public static String getNameFromHosts(String ipaddr, String fname)
			throws IllegalArgumentException, IOException {

        String curLine = null;           // current lint from the file
        String hostname = null;

		if (DEBUG)
			System.out.println("Inside " + "getNameFromHosts for: " + ipaddr);

		if (ipaddr == null || ipaddr.equals(""))
			throw new IllegalArgumentException("null or empty ip address");

		if (fname == null || fname.equals("")) {
            throw new IllegalArgumentException("null or empty filename");
		}

		BufferedReader in = null;

		try {
			in = new BufferedReader(new FileReader(fname));
			if (in == null)
				throw new IOException("unable to open file" + fname);

			while((curLine = in.readLine()) != null) {
	
				// The substring test only preselects lines. The first field must equal ipaddr
				// exactly before a name is taken.
				if (curLine.indexOf(ipaddr) > -1) {
	
					if (DEBUG)
						System.out.print("getNameFromHosts - We may have a winner... ");
	
					StringTokenizer st = new StringTokenizer(curLine," \t"); // two types of spaces

					if(ipaddr.equals(st.nextToken())) {
				
						if (DEBUG) 
							System.out.print("getNameFromHosts - We DO have a winner... ");
						// The name taken is the first one after the address, and aliases later on
						// the line are ignored. The first exact line ends the scan. An address
						// with nothing after it throws IllegalArgumentException.
						hostname = st.nextToken();

						if (DEBUG) {
							System.out.println(hostname + " for " + ipaddr); 
						}
						break;
					}
				} // if we have a winner....
			} // while
    	        // done reading
		} // try
		catch (NoSuchElementException e) {
			throw new IllegalArgumentException("trouble parsing file " + fname);
		}
		catch (IOException ioe) {
			throw new IOException(" trouble opening file "
	                                    + fname + " msg: " + ioe.getMessage());
		}
		finally {
			if (in != null) in.close();
		}

		return(hostname);
	}

	/**
      * Get the hostname from a string ipname.
      * Will search the default host file.
      *
      * @param ipaddr - type: String - ip address to search for
      * @return - type: String - resolved hostname or null if not found (like localhost no host name??)
      * @throws IllegalArgumentException if you try to resolve a null or empty ip address
      * @throws IOException if the hosts file couldn't be read
      * @see #getNameFromHosts(String ipaddr, String fname)
      */
	public static String getNameFromHosts(String ipaddr)
										throws IllegalArgumentException, IOException {

		if (ipaddr == null || ipaddr.equals("")) 
			throw new IllegalArgumentException("null or empty ip address");

		return getNameFromHosts(ipaddr, "/etc/hosts");
	}

	
	/**
	  * Returns the type of service to hit via inetd. <br>
	  * <li>Reports inetd or xinetd, or null from the objects String<br>
	  * <li>Calls GetNetSvc methods
      *
	  * @return Inet service type
	  * @see GetNetSvc#hasInetd()
	  * @see GetNetSvc#hasXinetd()
	  */
	public static String getSvcType() {

		String st = null;

		// inetd is checked first, so a system that has both reports inetd; neither gives null.
		if(GetNetSvc.hasInetd()){
			st = "inetd";
		} else if(GetNetSvc.hasXinetd()) {
			st = "xinetd";
		}

		return st;
	}


// For testing this *unrightious* *dude*'s monster Class.

	public static void main(String args[]) {
		String netmask = null;
		String gateway = null;
		String ipaddr = null;
		String nisdomain = null;
		String dnsdomain = null;
		String hname = null;

		String mailserver = null; // can use configuration variable to determine this

		String serviceType = null;// can use configuration variable to determine this

		// DEBUG is not final, so setting it here turns the debug prints on or off for every
		// method.
		DEBUG = false;

		try {
			hname = getHostByFile("/etc/sysconfig/network");
			System.out.println("hostname: " + hname);

			ipaddr    = getIPByFile("/etc/sysconfig/network-scripts/ifcfg-eth0");
			System.out.println("ip is: " + ipaddr);
			netmask = getNetmaskByFile("/etc/sysconfig/network-scripts/ifcfg-eth0");
			System.out.println("netmask is: " + netmask);
			// Each domain lookup has its own try so one failure does not stop the others.
			// dnsdomain is not reset, so a failed call prints the value from the previous lookup.
			try {
				dnsdomain = getDNSDomainByFile("/etc/resolv.conf");
			} catch (IOException e) {
				System.out.println("Unable to get DNS domain from /etc/resolv.conf");
			} catch (IllegalArgumentException iae) {
				System.out.println("IllegalArg getting DNS domain from /etc/resolv.conf");
				System.out.println(iae);
			}
	    	System.out.println("dns domain (resolv) is: " + dnsdomain);

			try {
				dnsdomain = getDNSDomainByFile("/etc/sysconfig/network");
			} catch (IOException e) {
				System.out.println("Unable to get DNS domain from /etc/sysconfig/network");
			} catch (IllegalArgumentException iae) {
				System.out.println("IllegalArg getting DNS domain from /etc/sysconfig/network");
				System.out.println(iae);
			}
	    	System.out.println("dns domain (sysconfig) is: " + dnsdomain);

			try {
				dnsdomain = getDNSDomainByFile();
			} catch (IOException e) {
				System.out.println("Unable to get DNS domain");
			} catch (IllegalArgumentException iae) {
				System.out.println("IllegalArg getting DNS domain");
				System.out.println(iae);			
			}

	    	System.out.println("dns domain (guess) is: " + dnsdomain);

	    	// This call is outside the inner try blocks. An IOException or parse error here skips
	    	// all remaining output and goes to the outer catch.
	    	nisdomain = getNISDomainByFile();
			if (nisdomain == null) {
				nisdomain = "";
			}
	    	System.out.println("nis domain is: " + nisdomain);
	
			gateway = getGWByFile("/etc/sysconfig/network"); 
			System.out.println("gateway is: " + gateway);
	
			System.out.println("findMailServerConfigFile() says: " + findMailServerConfigFile());

			mailserver = null;

			// A missing config file leaves mailserver null, while an IOException while reading it
			// gives the marker "#not found".
			try {
				String mscfg = findMailServerConfigFile();

				if (mscfg != null) {
					mailserver = getMailServerByFile(mscfg);
				}
			} catch (IOException e) {
				mailserver = "#not found";
			}

			System.out.println("mailserver is: " + mailserver);
		
			serviceType = getSvcType();
			System.out.println("serviceType is: " + serviceType);

		} catch (IllegalArgumentException iae) {
			System.out.println("IllegalArgumentException");
			iae.printStackTrace();
		} catch (IOException ioe) {
			System.out.println("IOException");
			ioe.printStackTrace();
		}

		System.out.println("Finished.");
	}
}
