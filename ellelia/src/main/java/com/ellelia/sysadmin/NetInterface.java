/*
 * Holds the settings of one Linux network interface in nullable fields, fills them by parsing a
 * KEY=value interface configuration file, checks them, prints them and writes them back.
 * read(String) parses the lines, fills network and broadcast from ipAddr and netmask when
 * bootProto is not dhcp, and then takes hwAddr from MacInfo. write(boolean) needs five fields set,
 * fills defaults, calls FileUtil.backup on cfgFile, and then either rewrites cfgFile from scratch
 * or merges the current values into the lines of cfgFile plus ".bak". validate() combines the
 * per-field checks of validate(String), which hands address checks to NetUtil and MacInfo. The
 * debug flag turns on console tracing in validate, read and write.
 */
package com.ellelia.sysadmin;

import com.ellelia.file.FileUtil;
import com.ellelia.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
     Purpose: Linux network configuration work<br>
     </p>
*/
public class NetInterface
{
   /**
    * When true, validate(String), read and write print tracing lines to standard output; the
    * default false keeps them silent.
    */
   private boolean debug = false;
   /**
    * Only stored and returned by setVerbose and getVerbose; no other shown method reads it.
    */
   private boolean verbose = false;
//**********************************
// instance variables
    private String device;
    /**
     * Path of the interface file. read(String) sets it to the name it was given, write uses it as
     * both the backup source and the output target, and validate("cfgFile") checks that it exists
     * on disk.
     */
    private String cfgFile;
    /**
     * IP address and netmask are also the inputs that read and write pass to GetNetInfo to fill
     * network and broadcast when those are null.
     */
    private String ipAddr;
    private String netmask;
    private String broadcast;
    private String network;
    private String gateway;
    /**
     * setBootProto accepts only "none", "bootp" or "dhcp", but read stores whatever text the file
     * holds, and validate("bootProto") accepts "static" as well, in any letter case.
     */
    private String bootProto;
    private String dns1;
    private String dns2;
    private String srcAddr;
    /**
     * The boolean settings are Boolean objects so that null can mean "not set"; validate treats
     * null as invalid and write refuses to run while onBoot is null.
     */
    private Boolean onBoot;
    private Boolean userCtl;
    private Boolean peerDns;
    /**
     * read overwrites this with MacInfo.getMacAddress() after each parse; no HWADDR line is read
     * from or written to the file.
     */
    private String hwAddr;
    /**
     * Never read from or written to a file; it is only set, printed and checked by
     * validate("needHostname").
     */
    private Boolean needHostname;
//*******************************
    /**
     Purpose: default constructor
    */
    public NetInterface()
    {
        // Every field starts null, so validate() returns false and write throws IOException until
        // device, cfgFile, ipAddr, netmask, bootProto and onBoot are set or read.
        device = null;
        cfgFile = null;
        ipAddr = null;
        netmask = null;
        broadcast = null;
        network = null;
        gateway = null;
        bootProto = null;
        dns1 = null;
        dns2 = null;
        srcAddr = null;
        onBoot = null;
        userCtl = null;
        peerDns = null;
        hwAddr = null;
        needHostname = null;
    }//end constructor
    
    /**
     Purpose: spec constructor
     
     @param d String representing device name
    */
    public NetInterface(String d)
    {
        // Only the device name is preset; cfgFile is still null, so read or setCfgFile must run
        // before write can back up and write a file.
        device = d;
        cfgFile = null;
        ipAddr = null;
        netmask = null;
        broadcast = null;
        network = null;
        gateway = null;
        bootProto = null;
        dns1 = null;
        dns2 = null;
        srcAddr = null;
        onBoot = null;
        userCtl = null;
        peerDns = null;
        hwAddr = null;
        needHostname = null;
    }//end constructor

/***********************************************************************
        SETTERS
***********************************************************************/
    /**
     Purpose: setter for device
     @param d String representing device file name
    */
    public void setDevice(String d)
    {
        device = d;
    }
    
/**
     Purpose: setter for interface configuration filename
     @param c String representing configuration filename
    */
    public void setCfgFile(String c)
    {
        cfgFile = c;
    }

    /*********************************
     protocol info
    *********************************/
    /**
     Purpose: setter IP address
     @param i String representing IP address
    */
    public void setIpAddr(String i)
    {
        ipAddr = i;
    }
    
    /**
     Purpose: setter for netmask setting
     @param n String representing netmask
    */
    public void setNetmask(String n)
    {
        netmask = n;
    }
    
    /**
     Purpose: setter for broadcast address
     @param b String representing broadcast address
    */
    public void setBroadcast(String b)
    {
        broadcast = b;
    }
    
    /**
     Purpose: setter for network address
     @param n String representing network address
    */
    public void setNetwork(String n)
    {
        network = n;
    }
    
    /**
     Purpose: setter for gateway address
     @param g String representing gateway address
    */
    public void setGateway(String g)
    {
        gateway = g;
    }
    
    /**
     Purpose: setter for bootProto setting
     @param b String representing bootProto (none|bootp|dhcp)
    */
    public void setBootProto(String b)
        throws IllegalArgumentException
    {
        // A null argument is ignored and leaves the current bootProto unchanged instead of
        // clearing it.
        if(b != null)
        {
            // Matching is exact and case-sensitive, so "DHCP" or "static" throws
            // IllegalArgumentException here, even though read would store them and
            // validate("bootProto") accepts both.
            if(b.equals("none") || b.equals("bootp") || b.equals("dhcp"))
                bootProto = b;
            else
                throw new IllegalArgumentException("Invalid value for bootProto");
        }
    }
/******************************************************************************
        dns stuff
******************************************************************************/    
    /**
     Purpose: setter for dns1 address
     @param d String representing dns1 address (ip address or hostname)
    */
    public void setDns1(String d)
    {
        dns1 = d;
    }
    
    /**
     Purpose: setter for dns2 address
     @param d String representing dns2 address (ip address or hostname)
    */
    public void setDns2(String d)
    {
        dns2 = d;
    }

    /*****************************************************************************
        other settings
    *****************************************************************************/
    /**
     Purpose: setter for source address
     @param s String representing source address
    */
    public void setSrcAddr(String s)
    {
       srcAddr = s;
    }
    
    /**
     Purpose: setter for onBoot setting
     @param s boolean representing whether to start device at boot time
    */
    public void setOnBoot(boolean s)
    {
        // Wrapping the primitive makes the field non-null, which is all that validate("onBoot")
        // checks; write prints true as "yes" and false as "no".
        onBoot = new Boolean(s);
    }
    
    /**
     Purpose: setter for userCtl setting
     @param u boolean representing whether users can control the device
    */
    public void setUserCtl(boolean u)
    {
        // Once set, write keeps this value; left null, write fills in true before writing.
        userCtl = new Boolean(u);
    }
    
    /**
     Purpose: setter for peerDns
     @param p boolean representing whether the remote peer can set DNS
    */
    public void setPeerDns(boolean p)
    {
        // In write's merge mode, a non-null peerDns replaces an existing PEERDNS line; a PEERDNS
        // line is never added when the old file has none.
        peerDns = new Boolean(p);
    }

/*****************************************************************************
    other settings
*****************************************************************************/
    /**
    Purpose: setter for hwAddr
     @param h String representing hardware mac address from peer
    */
    public void setHwAddr(String h)
    {
        hwAddr = h;
    }

    /**
    Purpose: setter for need hostname
    @param h boolean representing if the peer requires hostname setup 
    */
    public void setNeedHostname(boolean h)
    {
        // Sets the flag that validate("needHostname") checks and print shows; no file operation
        // uses it.
        needHostname = new Boolean(h);
    }

/***********************************************************************
        GETTERS
***********************************************************************/
    /**
    Purpose: get device name
    @return String representing NIC device name
    */
    public String getDevice()
    {
        return device;
    }
    
    /**
    Purpose: get interface configuration filename
    @return String representing full path to interface file
    */
    public String getCfgFile()
    {
        return cfgFile;
    }

/************************************************************
     *********************************************************
     protocol info
     *********************************************************
     ********************************************************/
    /**
    Purpose: getter for ip address
    @return String representing IP address
    */
    public String getIpAddr()
    {
        return ipAddr;
    }
    
    /**
    Purpose: getter for netmask
    @return String representing netmask
    */
    public String getNetmask()
    {
        return netmask;
    }
    
    /**
    Purpose: getter for broadcast
    @return String representing broadcast address
    */
    public String getBroadcast()
    {
        return broadcast;
    }
    
    /**
    Purpose: getter for network address
    @return String representing network address
    */
    public String getNetwork()
    {
        return network;
    }
    
    /**
    Purpose: getter for gateway
    @return String representing gateway address
    */
    public String getGateway()
    {
        return gateway;
    }
    
    /**
    Purpose: getter for bootProto
    @return String representing the bootProto (dhcp|bootp|none)
    */
    public String getBootProto()
    {
        return bootProto;
    }

    /*************************************************************
    dns settings
    *************************************************************/
     /**
    Purpose: getter for dns1
    @return String representing dns1 address (hostname or ip address)
    */
    public String getDns1()
    {
        return dns1;
    }
    
    /**
    Purpose: getter for dns2
    @return String representing dns2 address (hostname or ip address)
    */
    public String getDns2()
    {
        return dns2;
    }

/***********************************************************
    other settings
************************************************************/
    /**
    Purpose: getter for source address
    @return String representing the source address
    */
    public String getSrcAddr()
    {
       return srcAddr;
    }
    
    /**
    Purpose: getter for onBoot
    @return Boolean representing if device starts onBoot
    */
    public Boolean getOnBoot()
    {
        return onBoot;
    }
    
    /**
    Purpose: getter for userCtl
    @return Boolean representing whether users can control the device
    */
    public Boolean getUserCtl()
    {
        return userCtl;
    }
    
    /**
    Purpose: getter for peerDns
    @return Boolean representing whether peer can set dns
    */
    public Boolean getPeerDns()
    {
        return peerDns;
    }

/******************************************************************************
    other settings
*******************************************************************************/
    /**
    Purpose: getter for hwAddr
    @return String representing hardware address
    */
    public String getHwAddr()
    {
        return hwAddr;
    }

    /**
    Purpose: getter for need_hostname
     @return Boolean representing if hostname setup is needed by peer
    */
    public Boolean getNeedHostname()
    {
        return needHostname;
    }

/**************************************************************************
       validation
*************************************************************************/
    /**
    Purpose: checks for validity of the bean
    @return boolean true when valid, false otherwise
    */
    public boolean validate()
    {
        // Only six fields count as required here: device, cfgFile, ipAddr, netmask, bootProto and
        // onBoot. Optional settings such as gateway and the DNS addresses are not checked. Every
        // check runs even after one fails, so with debug on each field's tracing appears.
        boolean ok = true;
        
        // A null field fails at once without calling the per-field check; a set field is then
        // checked for content by validate(String).
        if(device == null)
            ok = false;
        else
        {
            // For example, device "eth0" passes and "eth12" fails, because the per-field check
            // requires exactly four characters.
            if(!validate("device"))
                ok = false;
        }
        if(cfgFile == null)
            ok = false;
        else
        {
            // This check reads the file system, so the result can change between calls if the file
            // is created or removed.
            if(!validate("cfgFile"))
                ok = false;
        }
        // The address format itself is judged by NetUtil.validIPAddress inside validate(String).
        if(ipAddr == null)
            ok = false;
        else
        {
            if(!validate("ipAddr"))
                ok = false;
        }
        if(netmask == null)
            ok = false;
        else
        {
            if(!validate("netmask"))
                ok = false;
        }
        // A value read from the file such as "static" passes here, since the per-field check
        // accepts four protocol names in any case.
        if(bootProto == null)
            ok = false;
        else
        {
            if(!validate("bootProto"))
                ok = false;
        }
        // Any non-null onBoot passes, whether true or false.
        if(onBoot == null)
            ok = false;
        else
        {
            if(!validate("onBoot"))
                ok = false;
        }
        
        return ok;
    }//end validate()
    
    /**
    Purpose: checks for validity of a single field of the bean
    @param v name of the field to check
    @return boolean true when valid, false otherwise
    */
    public boolean validate(String v)
    {
        // Dispatches on the field name: names match case-sensitively, and a null or unknown name,
        // such as "Device" or "hwaddr", falls through every branch and returns false.
        if(debug)   
            System.out.println("Inside validate(), arg: " + v);
            // Starts at false so that any name without a matching branch is reported invalid.
            boolean ok = false;
            
            // Guards the equals calls below against a null name.
            if(v == null)
                ok = false;
                else if(v.equals("device"))
                {
                    // The device name must be exactly four characters, so "eth0" through "eth9"
                    // are the only names that can pass; "eth10" fails on length alone.
                    if(device != null && device.length() == 4)
                    {
                        if(debug)   
                            System.out.println("device length was ok: " + device.length());
                        
                        // Character.getNumericValue returns -1 for characters with no numeric
                        // value and 10 or more for letters, e.g. 'a' gives 10, so the range test
                        // below rejects both. For "eth0" it gives 0 and the prefix test passes, so
                        // ok becomes true.
                        int i = Character.getNumericValue(device.charAt(device.length()-1));
                        // The "eth" prefix is required as well, so "wln0" has a valid last digit
                        // but still fails.
                        if(i < 0 || i > 9 || !device.startsWith("eth"))
                        {
                            if(debug)
                                System.out.println("bad number: " + i + " or prefix:" + device);
                            
                            ok = false;
                        }
                        else
                        {
                            if(debug)
                                System.out.println("it should be good");
                            
                            ok = true;
                        }
                    }
                    else
                    {
                        if(debug)
                            System.out.println("device length was bad");
                        
                        ok = false;
                    }
                }//end device
                    else if(v.equals("cfgFile"))
                    {
                        // Valid only when the path names something that exists; it is not checked
                        // to be a regular or readable file.
                        if(cfgFile != null)
                        {
                            // A relative path resolves against the process's working directory.
                            File f = new File(cfgFile);
                            if(!f.exists())
                                ok = false;
                            else
                                ok = true;
                        }
                        else
                            ok = false;
                    }//end cfgFile
                        else if(v.equals("ipAddr"))
                            ok = NetUtil.validIPAddress(ipAddr);
                        
                            else if(v.equals("hwAddr"))
                            {
                                // The null check comes before MacInfo.isMacAddress, which then
                                // judges the format.
                                if(hwAddr == null)
                                    ok = false;
                                else
                                    ok = MacInfo.isMacAddress(hwAddr);
                            }
                            
                                else if(v.equals("netmask"))
                                    ok = NetUtil.validNetmask(netmask);
                                    
                                    else if(v.equals("broadcast"))
                                        ok = NetUtil.validBroadcast(broadcast);
                                        
                                        else if(v.equals("network"))
                                            ok = NetUtil.validNetwork(network);
                                            
                                            else if(v.equals("gateway"))
                                                ok = NetUtil.validGateway(gateway, ipAddr, netmask);
                                                
                                                else if(v.equals("bootProto"))
                                                {
                                                    // Unlike setBootProto, this test ignores case and
                                                    // also accepts "static", so "DHCP" read from a file
                                                    // is valid here.
                                                    if(bootProto == null)
                                                        ok = false;
                                                    else if(bootProto.equalsIgnoreCase("dhcp") || 
                                                        bootProto.equalsIgnoreCase("none") ||
                                                        bootProto.equalsIgnoreCase("static") ||
                                                        bootProto.equalsIgnoreCase("bootp"))
                                                        
                                                        ok = true;
                                                    else
                                                        ok = false;
                                                }
                                                
                                                    else if(v.equals("dns1"))
                                                        ok = NetUtil.validIPAddress(dns1);
                                                        
                                                        else if(v.equals("dns2"))
                                                            ok = NetUtil.validIPAddress(dns2);
                                                            
                                                            else if(v.equals("srcAddr"))
                                                                ok = NetUtil.validIPAddress(srcAddr);
                                                                
                                                                else if(v.equals("onBoot"))
                                                                {
                                                                    // Only presence is checked; both true and false are
                                                                    // valid.
                                                                    if(onBoot != null)
                                                                        ok = true;
                                                                    else
                                                                        ok = false;
                                                                }
                                                                else if(v.equals("userCtl"))
                                                                {
                                                                    // userCtl is optional for write, which fills it with
                                                                    // true when null, but this check still reports null
                                                                    // as invalid.
                                                                    if(userCtl != null)
                                                                        ok = true;
                                                                    else
                                                                        ok = false;
                                                                }
                                                                
                                                                else if(v.equals("peerDns"))
                                                                {
                                                                    // Presence only; write keeps an existing PEERDNS
                                                                    // line when this is null.
                                                                    if(peerDns != null)
                                                                        ok = true;
                                                                    else
                                                                        ok = false;
                                                                }

                                    else if(v.equals("needHostname"))
                                    {
                                        // Presence only; needHostname is otherwise only set and
                                        // printed.
                                        if(needHostname != null)
                                            ok = true;
                                        else
                                            ok = false;
                                    }

                                                              // end else ifs
                                        return ok;
    }
    
    /**
    Purpose: print current bean contents to standard output
    */
    public void print()
    {
        // The four required fields always print; string concatenation shows an unset one as
        // "null". Optional fields below print only when set.
        System.out.println("device    : " + device);
        System.out.println("cfgFile   : " + cfgFile);
        System.out.println("ipAddr    : " + ipAddr);
        System.out.println("netmask   : " + netmask);
        if(broadcast != null)
            System.out.println("broadcast : " + broadcast);
        if(network != null)
            System.out.println("network   : " + network);
        if(srcAddr != null)
            System.out.println("srcAddr   : " + srcAddr);
        if(gateway != null)
            System.out.println("gateway   : " + gateway);
        if(dns1 != null)
            System.out.println("dns1      : " + dns1);
        if(dns2 != null)
            System.out.println("dns2      : " + dns2);
            
        // Always printed, so a file without BOOTPROTO shows "null" here.
        System.out.println("bootProto : " + bootProto);
        
        // toString prints the Boolean as "true" or "false", not the "yes"/"no" form written to
        // files.
        if(onBoot != null)
            System.out.println("onBoot    : " + onBoot.toString());
        
        if(userCtl != null)
            System.out.println("userCtl   : " + userCtl.toString());
        if(peerDns != null)
            System.out.println("peerDns   : " + peerDns.toString());
        if(hwAddr != null)
            System.out.println("hwAddr   : " + hwAddr);
        if(needHostname != null)
            System.out.println("needHostname: " + needHostname.toString());
    }
    
    /**
    Purpose: read in an interface file and fill in the bean data
    Precondition: file must exist
    Postcondition: bean will be updated with data from file
    @param fname name of file to parse
    @throws IOException if there are problems using the input/output stream
    @throws IllegalArgumentException for improper arguments
    */
    public void read(String fname)
        throws IllegalArgumentException, IOException
    {
        // A null or empty name goes to the else branch and throws IllegalArgumentException before
        // any field changes.
        if(fname != null && !fname.equals(""))
        {
            if(debug)
                System.out.println("inside NetInterface.read(" + fname + ")...");
            
            // Fields are not cleared before parsing, so a key missing from the file keeps whatever
            // value the bean already had, and when a key appears twice the later line wins.
            String curLine = null;
            // cfgFile is set before the file is opened, so it holds the new name even if opening
            // or reading fails.
            cfgFile = fname;
            // Declared outside the try so the finally block can close it.
            BufferedReader in = null;
            
            try
            {
                in = new BufferedReader(new FileReader(fname));
                String directive = "";
                // The loop ends at end of file; each line is handled on its own.
                while(in != null && (curLine = in.readLine()) != null)
                {
                    if(debug)
                        System.out.println("checking: " + curLine);
                    
                    StringTokenizer st = new StringTokenizer(curLine, "=");
                    // Each line is split on "=", and only the first two tokens are used, so a
                    // value that itself contains "=" is cut at that sign. Keys match
                    // case-sensitively. A comment line gives a first token that matches no key, so
                    // it is skipped. An empty line, or a line with nothing after "=", is skipped
                    // as well.
                    if(st.countTokens() < 2)
                        continue;
                    // The key is the whole first token, so a line with spaces before the key, or
                    // between the key and "=", matches no branch and is skipped.
                    directive = st.nextToken();
                    if(directive.equals("BOOTPROTO"))
                    {
                        directive = st.nextToken();
                        
                        // Each value goes through StringUtil.stripQuotes, the counterpart of the
                        // KEY="value" form that write produces.
                        bootProto = StringUtil.stripQuotes(directive);
                    }
                    else if(directive.equals("BROADCAST"))
                    {
                        directive = st.nextToken();
                        // A BROADCAST value from the file is kept; the value is derived after the
                        // loop only when this line was missing.
                        broadcast = StringUtil.stripQuotes(directive);
                    }
                        else if(directive.equals("DEVICE"))
                        {
                            directive = st.nextToken();
                            // The device name comes from the file, so validate("device")
                            // afterwards judges the file's DEVICE value, not the name given to the
                            // constructor.
                            device = StringUtil.stripQuotes(directive);
                        }
                            else if(directive.equals("DNS1"))
                            {
                                directive = st.nextToken();
                                dns1 = StringUtil.stripQuotes(directive);
                            }
                                else if(directive.equals("DNS2"))
                                {
                                    directive = st.nextToken();
                                    dns2 = StringUtil.stripQuotes(directive);
                                }
                                    else if(directive.equals("GATEWAY"))
                                    {
                                        directive = st.nextToken();
                                        // GATEWAY is read but never derived; it is only written
                                        // back when the old file already has a GATEWAY line.
                                        gateway = StringUtil.stripQuotes(directive);
                                    }
                                        else if(directive.equals("IPADDR"))
                                        {
                                            directive = st.nextToken();
                                            ipAddr = StringUtil.stripQuotes(directive);
                                        }
                                            else if(directive.equals("NETMASK"))
                                            {
                                                directive = st.nextToken();
                                                netmask = StringUtil.stripQuotes(directive);
                                            }
                                                else if(directive.equals("NETWORK"))
                                                {
                                                 directive = st.nextToken();
                                                   // A NETWORK value from the file blocks the
                                                   // derivation after the loop, which fills only a null
                                                   // network.
                                                   network = StringUtil.stripQuotes(directive);
                                                }
                                                    else if(directive.equals("ONBOOT"))
                                                    {
                                                        directive = st.nextToken();
                                                        String tmpBoot = StringUtil.stripQuotes(directive);
                                                        // "yes" or "true" in any case gives true; any other
                                                        // text, such as "no", "1" or "", gives false rather
                                                        // than an error.
                                                        if(tmpBoot.equalsIgnoreCase("yes") || tmpBoot.equalsIgnoreCase("true"))
                                                            onBoot = new Boolean(true);
                                                        else
                                                            onBoot = new Boolean(false);
                                                    }
                                                    else if(directive.equals("PEERDNS"))
                                                {
                                                	directive = st.nextToken();
                                                	String tmpPeer = StringUtil.stripQuotes(directive);
                                                	// Same yes/true rule as ONBOOT; anything else makes
                                                	// peerDns false.
                                                	if(tmpPeer.equalsIgnoreCase("yes") || tmpPeer.equalsIgnoreCase("true"))
                                                		peerDns = new Boolean(true);
                                                	else
                                                		peerDns = new Boolean(false);
                                                }
                                                else if(directive.equals("SRCADDR"))
                                                {
                                                   directive = st.nextToken();
                                                   // SRCADDR is stored after quote stripping;
                                                   // validate("srcAddr") checks it as an IP address.
                                                   srcAddr = StringUtil.stripQuotes(directive);
                                                }
                                                    else if(directive.equals("USERCTL"))
                                                    {
                                                        directive = st.nextToken();
                                                        String tmpCtl = StringUtil.stripQuotes(directive);
                                                        // Same yes/true rule; for example USERCTL=no sets
                                                        // false, and write will then write "no".
                                                        if(tmpCtl.equalsIgnoreCase("yes") || tmpCtl.equalsIgnoreCase("true"))
                                                            userCtl = new Boolean(true);
                                                        else
                                                            userCtl = new Boolean(false);
                                                    }
                }//end while
            }// end try
                catch(NoSuchElementException e)
                {
                    // Turns a tokenizing failure into IllegalArgumentException naming the file;
                    // fields parsed before the failure keep their new values.
                    throw new IllegalArgumentException("trouble parsing file " + fname);
                }
                catch(IOException e)
                {
                    // A failure to open or read the file becomes an IOException whose message
                    // names the file; the original exception is not attached.
                    throw new IOException(" trouble opening file " + fname);
                }
                finally
                {
                    // Closing in finally releases the file on every path; an IOException from
                    // close itself still reaches the caller.
                    if(in != null)
                        in.close();
                }
            
            // Reached only when the whole file was read without an exception.
            if(debug)
            {
                System.out.println("finished reading interface file.");
            }
            

            // Derivation runs only when bootProto is not "dhcp" in any case; a null bootProto also
            // counts as not dhcp, so a file without BOOTPROTO still gets the derivation. Values
            // read from the file are never replaced, because only null fields are filled from
            // ipAddr and netmask.
            if(!"dhcp".equalsIgnoreCase(bootProto))
            {
	            // calculate values for these if they can be
	            
	            // ONLY if it's NOT dhcp
	            if(network == null)
	                network = GetNetInfo.getNetworkFromNetmask(ipAddr, netmask);
	            // Like network, a missing BROADCAST line is filled from ipAddr and netmask; a dhcp
	            // interface keeps a null broadcast here.
	            if(broadcast == null)
	                broadcast = GetNetInfo.getBroadcastFromNetmask(ipAddr, netmask);
            }
            
            if(debug)
                System.out.print("getting mac address...");
            // The call takes no device argument, and its result replaces hwAddr on every
            // successful read.
            hwAddr = MacInfo.getMacAddress();
            if(debug)
                System.out.println(hwAddr);
            
        }//end if fname != null
        else
            throw new IllegalArgumentException("null or empty filename in NetInterface.read()");
    }//end read(String fname)
    
    /**
    Purpose: read the first ethernet interface file
     located at /etc/sysconfig/network-scripts
     
    @throws IOException if there are problems reading the file
    @throws IllegalArgumentException if the file cannot be parsed
    */
    public void read()
        throws IllegalArgumentException, IOException
    {
	// Reads the fixed path for eth0, so cfgFile becomes that path and later writes go back to it.
	read("/etc/sysconfig/network-scripts/ifcfg-eth0");
    }
    
    
    /***********************************************************************
     writing to interface configurations
     ************************************************************************/
    
    /**
     Purpose: store current device in the interface file with name of cfgFile
     
     @param replace if true, writes over old data , false just changes fields in the file without overwriting other info
     @throws IOException if there are problems using the input or output buffers
     @throws FileNotFoundException when the file does not exist
     */
    public void write(boolean replace)
    throws IOException, FileNotFoundException
    {
        // Five fields are required before any file is touched; if one is null, an IOException is
        // thrown and the file and its backup are left alone. cfgFile is not in this check.
        if(device == null || ipAddr == null || bootProto == null || netmask == null || onBoot == null)
        {
            // With debug on, the five required values are printed so the null one can be seen.
            if(debug)
            {
                System.out.println("device: " + device);
                System.out.println("ipAddr: " + ipAddr);
                System.out.println("bootProto: " + bootProto);
                System.out.println("netmask: " + netmask);
                System.out.println("onBoot: " + onBoot);
            }
            
            throw new IOException("aborting write, invalid (null) data");
        }
        else
        {
            // A null userCtl is filled with true in the bean itself, so the default stays set
            // after write returns.
            if(userCtl == null)
                userCtl = new Boolean(true);
	    // Unlike read, this fills network and broadcast whatever bootProto is, so a dhcp interface
	    // also gets derived values written.
	    if(network == null)
	        network = GetNetInfo.getNetworkFromNetmask(ipAddr, netmask);
	    if(broadcast == null)
	        broadcast = GetNetInfo.getBroadcastFromNetmask(ipAddr, netmask);
            
            
            String curLine = null;
            try
            {
                // The backup is made before either branch opens cfgFile for writing. A
                // FileNotFoundException from it is rethrown with the file name, and nothing is
                // written.
                FileUtil.backup(cfgFile);
            }
            catch(FileNotFoundException e)
            {
                throw new FileNotFoundException("file not found " + cfgFile);
            }
            
            BufferedWriter cfg = null;
            
            // Replace mode writes exactly eight keys in a fixed order. Any other line in the old
            // file, such as DNS1, GATEWAY, PEERDNS, SRCADDR or comments, is not carried over.
            if(replace)
            {
                try
                {
                    // Opening with append false truncates cfgFile at once, so an error while
                    // writing leaves a partial file.
                    cfg = new BufferedWriter(new FileWriter(cfgFile, false));
                    cfg.write("DEVICE=\"" + device + "\"");
                    cfg.newLine();
                    
                    cfg.write("IPADDR=\"" + ipAddr + "\"");
                    cfg.newLine();
                    
                    cfg.write("NETMASK=\"" + netmask + "\"");
                    cfg.newLine();
                    
                    cfg.write("NETWORK=\"" + network + "\"");
                    cfg.newLine();
                    
                    cfg.write("BROADCAST=\"" + broadcast + "\"");
                    cfg.newLine();
                    
                    cfg.write("BOOTPROTO=\"" + bootProto + "\"");
                    cfg.newLine();
                    
                    cfg.write("USERCTL=\"");
                    // Auto-unboxing is safe from null here: userCtl was filled at 853 and onBoot
                    // was checked at 838. true writes "yes" and false writes "no".
                    if(userCtl)
                        cfg.write("yes");
                    else
                        cfg.write("no");
                    cfg.write("\"");
                    cfg.newLine();
                    
                    cfg.write("ONBOOT=\"");
                    // onBoot is written in the same yes/no form that read accepts back as
                    // true/false.
                    if(onBoot)
                        cfg.write("yes");
                    else
                        cfg.write("no");
                    cfg.write("\"");
                    
                    // The final newline ends the file with a line break after ONBOOT.
                    cfg.newLine();
                }//end try
                catch(IOException ioe)
                {
                    // Rethrown with the same message but as a new IOException; the finally block
                    // still closes the writer.
                    throw new IOException(ioe.getMessage());
                }
                finally
                {
                    // Closing flushes the buffered lines to disk; a failure while closing
                    // propagates to the caller.
                    if(cfg != null)
                        cfg.close();
                }
            }//end if replace true
            
            else
            {
                // These flags record which required keys were found in the old lines, so that each
                // missing one is added once after the copy loop.
                boolean didDevice = false;
                boolean didIpAddr = false;
                boolean didNetmask = false;
                boolean didBroadcast = false;
                boolean didNetwork = false;
                boolean didBootProto = false;
                boolean didOnBoot = false;
                boolean didUserCtl = false;
                
                // The merge takes the previous content from cfgFile plus ".bak" and rewrites
                // cfgFile from it.
                String cfgFileBak = cfgFile + ".bak";
                BufferedReader cfgBak = null;
                String directive = "";
                
                try
                {
                    // The backup is opened before cfgFile is truncated, so if it cannot be opened
                    // the IOException is rethrown and cfgFile is left as it was.
                    cfgBak = new BufferedReader(new FileReader(cfgFileBak));
                    cfg = new BufferedWriter(new FileWriter(cfgFile, false));
                    
                    // Every line of the backup is written out once, either replaced by a current
                    // value or copied unchanged.
                    while(cfgBak != null && (curLine = cfgBak.readLine()) != null)
                    {
                        StringTokenizer st = new StringTokenizer(curLine, "=");
                        // An empty line yields no tokens and becomes "", which matches no key, so
                        // it is copied through by the final else.
                        directive = st.hasMoreTokens() ? st.nextToken() : "";
                        // Required keys are always replaced by the bean's values; if the old file
                        // holds a key twice, both lines are rewritten with the same value.
                        if(directive.equals("BOOTPROTO"))
                        {
                            cfg.write("BOOTPROTO=\"" + bootProto + "\"");
                            cfg.newLine();
                            didBootProto = true;
                        }
                        
                        else if(directive.equals("BROADCAST"))
                        {
                            // broadcast is non-null here only because it was filled at 857 when it
                            // was unset.
                            cfg.write("BROADCAST=\"" + broadcast + "\"");
                            cfg.newLine();
                            didBroadcast = true;
                        }
                        
                            else if(directive.equals("DEVICE"))
                            {
                                cfg.write("DEVICE=\"" + device + "\"");
                                cfg.newLine();
                                didDevice = true;
                            }
                                
                                else if(directive.equals("DNS1"))
                                {
                                    // Optional keys are replaced only when the bean has a value;
                                    // otherwise the old line is kept exactly. An optional key
                                    // missing from the old file is not added, so a dns1 set on a
                                    // file without a DNS1 line is not written.
                                    if(dns1 != null)
                                    {
                                        cfg.write("DNS1=\"" + dns1 + "\"");
                                        cfg.newLine();
                                    }
                                    else
                                    {
                                        cfg.write(curLine);
                                        cfg.newLine();
                                    }
                                }
                                    
                                    else if(directive.equals("DNS2"))
                                    {
                                        // Same keep-or-replace rule as DNS1.
                                        if(dns2 != null)
                                        {
                                            cfg.write("DNS2=\"" + dns2 + "\"");
                                            cfg.newLine();
                                        }
                                        else
                                        {
                                            cfg.write(curLine);
                                            cfg.newLine();
                                        }
                                    }
                                        
                                        else if(directive.equals("GATEWAY"))
                                        {
                                            // Same rule: a null gateway keeps the old GATEWAY
                                            // line, and no GATEWAY line is added when the old file
                                            // has none.
                                            if(gateway != null)
                                            {
                                                cfg.write("GATEWAY=\"" + gateway + "\"");
                                                cfg.newLine();
                                            }
                                            else
                                            {
                                                cfg.write(curLine);
                                                cfg.newLine();
                                            }
                                        }
                                            
                                            else if(directive.equals("IPADDR"))
                                            {
                                                // The old IPADDR line is always replaced, since
                                                // ipAddr was checked non-null at 838.
                                                cfg.write("IPADDR=\"" + ipAddr + "\"");
                                                cfg.newLine();
                                                didIpAddr = true;
                                            }
                                                
                                                else if(directive.equals("NETMASK"))
                                                {
                                                    cfg.write("NETMASK=\"" + netmask + "\"");
                                                    cfg.newLine();
                                                    didNetmask = true;
                                                }
                                                    
                                                    else if(directive.equals("NETWORK"))
                                                        {
                                                        cfg.write("NETWORK=\"" + network + "\"");
                                                        cfg.newLine();
                                                        didNetwork = true;
                                                    }
                                                        
                                                        else if(directive.equals("ONBOOT"))
                                                        {
                                                            cfg.write("ONBOOT=\"");
                                                            // Unboxing is safe here because onBoot was checked
                                                            // non-null at 838.
                                                            if(onBoot)
                                                                cfg.write("yes");
                                                            else
                                                                cfg.write("no");
                                                            cfg.write("\"");
                                                            cfg.newLine();
                                                            
                                                            didOnBoot = true;
                                                        }
                                                        
                                                        else if(directive.equals("PEERDNS"))
                                                    {
                                                        // PEERDNS is written as "yes" or "no" when set,
                                                        // otherwise copied unchanged.
                                                        if(peerDns != null)
                                                        {
                                                            cfg.write("PEERDNS=\"");
                                                            if(peerDns)
                                                                cfg.write("yes");
                                                            else
                                                                cfg.write("no");
                                                            cfg.write("\"");
                                                            cfg.newLine();
                                                        }
                                                        else
                                                        {
                                                            cfg.write(curLine);
                                                            cfg.newLine();
                                                        }
                                                    }
                                                        
                                                        else if(directive.equals("SRCADDR"))
                                                            {
                                                                // Same keep-or-replace rule for SRCADDR.
                                                                if(srcAddr != null)
                                                                {
                                                                    cfg.write("SRCADDR=\"" + srcAddr + "\"");
                                                                    cfg.newLine();
                                                                }
                                                                else
                                                                {
                                                                    cfg.write(curLine);
                                                                    cfg.newLine();
                                                                }
                                                            }
                                                            
                                                            else if(directive.equals("USERCTL"))
                                                            {
                                                                cfg.write("USERCTL=\"");
                                                                // userCtl is non-null here because of the default
                                                                // set at 853.
                                                                if(userCtl)
                                                                    cfg.write("yes");
                                                                else
                                                                    cfg.write("no");
                                                                cfg.write("\"");
                                                                cfg.newLine();
                                                                
                                                                didUserCtl = true;
                                                            }
                                                            
                                                            else
                                                            {
                                                                // Comments, blank lines and keys this class does not
                                                                // know, such as HWADDR, pass through in their
                                                                // original order.
                                                                cfg.write(curLine);
                                                                cfg.newLine();
                                                            }
                        
                    }//end while not EOF
                    
                    // Required keys missing from the old file are added after all copied lines, in
                    // this fixed order. For example, an old file holding only DEVICE and BOOTPROTO
                    // gets IPADDR, NETMASK, BROADCAST, NETWORK, ONBOOT and USERCTL added in that
                    // order.
                    if(!didDevice)
                    {
                        cfg.write("DEVICE=\"" + device + "\"");
                        cfg.newLine();
                    }
                    
                    if(!didIpAddr)
                    {
                        cfg.write("IPADDR=\"" + ipAddr + "\"");
                        cfg.newLine();
                    }
                    
                    if(!didNetmask)
                    {
                        cfg.write("NETMASK=\"" + netmask + "\"");
                        cfg.newLine();
                    }
                    
                    if(!didBroadcast)
                    {
                        cfg.write("BROADCAST=\"" + broadcast + "\"");
                        cfg.newLine();
                    }
                    
                    if(!didNetwork)
                    {
                        cfg.write("NETWORK=\"" + network + "\"");
                        cfg.newLine();
                    }
                    
                    if(!didBootProto)
                    {
                        cfg.write("BOOTPROTO=\"" + bootProto + "\"");
                        cfg.newLine();
                    }
                    
                    if(!didOnBoot)
                    {
                        cfg.write("ONBOOT=\"");
                        if(onBoot)
                            cfg.write("yes");
                        else
                            cfg.write("no");
                        cfg.write("\"");
                        cfg.newLine();
                    }
                    
                    if(!didUserCtl)
                    {
                        cfg.write("USERCTL=\"");
                        if(userCtl)
                            cfg.write("yes");
                        else
                            cfg.write("no");
                        cfg.write("\"");
                        cfg.newLine();
                    }
                    // Flushes before the finally block closes the writer, so a write error is
                    // raised here and rethrown, rather than being lost in the close.
                    cfg.flush();
                }//end try
                catch(IOException ioe)
                {
                    // Rethrown with the same message; the finally block closes both streams.
                    throw new IOException(ioe.getMessage());
                }
                finally
                {
                    if(cfgBak != null)
                    {
                        // Close errors are ignored in merge mode, unlike replace mode, where a
                        // close failure propagates.
                        try{cfgBak.close();}catch(IOException e){}
                    }
                    if(cfg != null)
                    {
                        try{cfg.close();}catch(IOException e){}
                    }
                }
            }//end replace false
        }//end else (there is data)
    }//end write
    
    /**
     * The no-argument form merges, keeping unrelated lines of the existing file.
     */
    public void write()
    throws IOException, FileNotFoundException
    {
        write(false);
    }
    
    /**
     Purpose: main method for testing
     @param args arguments not currently needed
     */
    public static void main(String[] args)
    {
        // Reads the eth0 file, prints the parsed values and then shows the validation results.
        System.out.println("Interface info: ");
        
        // The default constructor starts every field as null, so anything not found in the file
        // prints and validates as unset.
        NetInterface myFace = new NetInterface();
        
        try
        {
            // A failed read is reported, but printing and validation still run on whatever was set
            // before the failure.
            myFace.read();
        }
        catch(IllegalArgumentException iae)
        {
            System.out.println("Illegal Argument Exception " + iae.getMessage());
        }
        catch(IOException ioe)
        {
            System.out.println("IO Exception " + ioe.getMessage());
        }
        
        myFace.print();
        
        System.out.println();
        System.out.println("Validation info:");
        // The overall result comes first, followed by each required field's own result, so the
        // field that failed can be seen.
        System.out.println("Validation: " + myFace.validate());
        System.out.println("valid device " + myFace.validate("device"));
        System.out.println("valid cfgFile " + myFace.validate("cfgFile"));
        System.out.println("valid ipAddr " + myFace.validate("ipAddr"));
        System.out.println("valid netmask " + myFace.validate("netmask"));
        System.out.println("valid bootProto " + myFace.validate("bootProto"));
        System.out.println("valid onBoot " + myFace.validate("onBoot"));
        System.out.println();
    }//end main
    
    /**
    Purpose: getter for the debug variable
    @return boolean true if in debug mode, false otherwise
    */
    public boolean getDebug()
    {
        return debug;
    }
    
    /**
    Purpose: getter for the verbose data member
    @return boolean true if in verbose mode, false otherwise
    */
    public boolean getVerbose()
    {
        return verbose;
    }
    
    /**
    Purpose: setter for the debug boolean
    @param b true to turn on debug, false turns it off
    */
    public void setDebug(boolean b)
    {
        // Affects only calls made afterwards; tracing already printed is not affected.
        debug = b;
    }
    
    /**
    Purpose: setter for the verbose boolean
    @param b true to turn on verbose, false turns it off
    */
    public void setVerbose(boolean b)
    {
        verbose = b;
    }
}//end class NetInterface
