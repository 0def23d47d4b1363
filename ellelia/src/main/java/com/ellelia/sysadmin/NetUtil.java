package com.ellelia.sysadmin;

import com.ellelia.file.FileUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Utility methods for common networking tasks
 */
public class NetUtil {

    
    private static final boolean DEBUG = false; // debugging statementes	
    private static final boolean DEBUG2 = false; // debugging statements (verbose)
    
    
    private static final boolean VERBOSE = false; // verbose output
    public static final int MAX_NET_VAL = 255; // max octet value
    public static final int MIN_NET_VAL = 0;   // min octet value
    public static final int MAX_ADDR = 254; // max host addition to network
    public static final String DEFAULT_BROAD = "255"; // default end octet for broadcast
    public static final String DEFAULT_MASK = "255";  // default end octet for netmask
    public static final String DEFAULT_NET = "0"; // default end octet for network
    /**
     * validOctet accepts only these four type strings and throws for any other.
     */
    public static final String NETWORK = "NETWORK"; // for use with validOctet() method
    public static final String NETMASK = "NETMASK"; // for use with validOctet() method
    public static final String HOST = "HOST"; // for use with validOctet() method
    public static final String BROADCAST = "BROADCAST"; // for use with validOctet() method
    /**
     * Passed as the second argument of validHostname(String, boolean).
     */
    public static final boolean QUALIFIED = true; // a qualified hostname
	public static final boolean NOTQUALIFIED = false; // a non-qualified hostname
	
	
	
    /** prevent instantiation */
    private NetUtil()
    {
    }
	    
 
    
    
    /** calculate number of network bits from an integer value. This is
     * used when the value of the octet in the dotted IP representation was known.
     * for example, for x.x.255.x, you know that the bits in a netmask are
     * 255.255.255.255, however if the IP was 27.21.230.34 say, you don't know which
     * octet corresponds to the netmask octet.
     *
     * @param val octet value
     *
     * @throws IllegalArgumentException if <code>val </code> is out of range
     *
     */
    public static int netmaskBits(int val) throws IllegalArgumentException
    {
        // it's easier to do this numerically rather than iteratively,
        // so we use the octet value >= 0 && <= 255

        // step 0, valid range
        if( val < MIN_NET_VAL || val > MAX_NET_VAL) {
            throw new IllegalArgumentException("invalid mask value");
        }
        
        // step one, from maskbits -> octet the formula would be: 
        //  octet = 255 - 2**(8-maskbits)
        //
        //  algebraicly manipulating the formula above yields:
        // (8-maskbits) = log base2 ( 256 - octet )
        // maskbits = 8 - log base 2 ( 256 - octet )
        //
        // note:  because 256 - octet DOES NOT yield a perfect power of 2,
        // i.e. it is off by 1, this won't result int an exact power of 2,
        // so we will just return the log base 2
        int nmb = (int)(Math.log((256 - val)) / Math.log(2)); // log base 2;

        if ( nmb < 0 || nmb > 8 ) {
            throw new IllegalArgumentException("mask caused invalid # of bits");
        }        

        // The result counts the zero (host) bits of the octet, not the ones. For example, 255
        // gives log2(1) = 0, 192 gives log2(64) = 6 and 0 gives log2(256) = 8. Values that are not
        // a left-packed mask truncate toward zero, so 200 gives log2(56), about 5.8, returned as
        // 5.
        return nmb;
    }

    
    /** calculate number of network bits from a string value. This is
     * used when the value of the octet in the dotted IP representation was
     * not known.
     * For example, for x.x.255.x, you know that the bits in a netmask are
     * 255.255.255.255, however if the IP was 27.21.230.34 say, you don't know which
     * octet corresponds to the netmask octet.
     *
     * @param val octet value; string form
     *
     * @throws IllegalArgumentException if <code>val </code> is out of range
     *
     */
    public static int netmaskBits(String val) throws IllegalArgumentException
    {
    	// be sure string is not null or empty
    	if(val == null || val.equals("")) {
    		throw new IllegalArgumentException("null or empty mask");
    	}
    	
    	int ival = 0;
    	
    	// try to parse value
    	try {
    		ival = Integer.parseInt(val);
    	} catch (NumberFormatException e) {
    		// The NumberFormatException is replaced, so callers only ever see
    		// IllegalArgumentException.
    		throw new IllegalArgumentException("non-numeric value");
    	}
    	
    	// range check input value
    	if(ival < MIN_NET_VAL || ival > MAX_NET_VAL) {
    		throw  new IllegalArgumentException("mask must be between 0 and 255");
    	}
    	
    	// if we get here, everything is ok, so proceed
    	
    	return netmaskBits(ival);
    	
    } // netmaskBits()

    
    
    /**
     * Check value of a (integer) network octet to determine if it is valid.
     * Use either the netmask, the IP, the network or the broadcast.
     *
     * @param val The octet to validate.
     * @param addrtype The address type to validate the octet for.
     * @param octet The number of the octet to validate.
     * @return True if the octet if formatted correctly.
     * @throws IllegalArgumentException If any of the arguments are out of range.
     * @throws IllegalArgumentException If any of the arguments are null.
     */
    public static boolean validOctet(int val, String addrtype, int octet)
    throws IllegalArgumentException
    {

        // check for invalid args
        if(addrtype == null || addrtype.equals("")) {
            throw new IllegalArgumentException("bad input, invalid address type");
        }

        // addrtype must equal one of the four type constants by content, so any equal string
        // passes, and anything else throws.
        if(    (!addrtype.equals(NETMASK))
                && (!addrtype.equals(NETWORK)) 
                && (!addrtype.equals(BROADCAST))
                && (!addrtype.equals(HOST))) {
            throw new IllegalArgumentException("bad input, invalid address type");
        }

        if(octet < 1 || octet > 4) {
            throw new IllegalArgumentException("bad input, invalid octet value");
        }

        // An out-of-range value returns false instead of throwing; only a bad address type or
        // octet position throws.
        if(	(val < MIN_NET_VAL) || (val > MAX_NET_VAL)) {return false;}

        // all remaining checks should be genric for network, broadcast
        // and netmask

        // check first octet
        if(octet == 1) {
            // first octet must be 1-223
            // (the check for valid values is the same for network,
            // broadcast and netmask)

            // EXCEPTION: the first octet of the netmask can only be 255!
            if(addrtype.equals(NETMASK)) {
                if(val != 255) { return false; }
            }else {
                // we are here because the address type is NOT NETMASK
                // and the octet == 1
                if(val < 1 || val > 223) { return false; }
            }

        }else if (octet == 2 || octet == 3) {
            // second or third octet

            // valid values are 255, 254, 252, 248, 240, 224, 192, 128, 0
            if(addrtype.equals(NETMASK)) {
                // Only the values listed below are accepted here; anything else, such as 250,
                // returns false.
                if(	val != 255 &&
                        val != 254 &&
                        val != 252 &&
                        val != 248 &&
                        val != 240 &&
                        val != 224 &&
                        val != 192 &&
                        val != 128 &&
                        val != 0
                  ){
                    return false;
                }
            }else {
                // 2nd and 3rd octets can be anything from 0-254, or 0-255 for BROADCAST
                if(val >= 0 && (val <= 254 || addrtype.equals(BROADCAST)))
                { return true; }
                // For NETWORK and HOST the middle octets return from here, so 255 is rejected
                // for both.
                return false;
            }

        }else if (octet == 4) {
            // fourth octet

            if(addrtype.equals(NETMASK)) {
                // valid values for netmask are:
                // 252, 248, 240, 224, 192, 128, 0
                if(	val != 252 &&
                        val != 248 &&
                        val != 240 &&
                        val != 224 &&
                        val != 192 &&
                        val != 128 &&
                        val != 0
                  ){
                    return false;
                }
            } else if(addrtype.equals(HOST)) {
                // if host, only valid values are then range: 1-254
                if(val >=1 && val <= 254) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // fourth octet can be anything 0-254, or 0-255 for BROADCAST
                if(val < 0 || (val  > 254 && !addrtype.equals(BROADCAST))){
                    // NETWORK allows 0 but not 255 in the last octet; BROADCAST also allows
                    // 255, so an ordinary address ending in .255 is accepted.
                    return false;
                }	
            }

        }else {
            // shouldn't get here, all possibilities checked above
            return false;
        }

        // at this point we can assume we are OK
        return true;


    } // validOctet()

    
    /**
     * Check value of a (String) network octet to determine if it is valid.
     * Use either the netmask, the IP, the network or the broadcast.
     *
     * @param val The octet to validate.
     * @param addrtype The address type to validate the octet for.
     * @param octet The number of the octet to validate.
     * @throws IllegalArgumentException If the arguments are null.
     * @return True if the octet if formatted correctly.
     */
    public static boolean validOctet(String val, String addrtype, int octet)
    throws IllegalArgumentException
    {
        if(val == null || val.equals(""))
        { throw new IllegalArgumentException("null or empty address");}

        if(addrtype == null || addrtype.equals(""))
        { throw new IllegalArgumentException("null or empty address type");}

        int ival = 0;
        boolean retval = true;

        try
        {
            ival = Integer.parseInt(val);
        }catch(NumberFormatException nfe){
            throw new IllegalArgumentException("bad input - must be a number");	
        }

        // Non-numeric text throws above, while a number outside 0-255 returns false here. parseInt
        // accepts a leading sign, so "-1" reaches this check.
        if(ival >= MIN_NET_VAL && ival <= MAX_NET_VAL) {
            retval = validOctet(ival, addrtype, octet);
        }else {
            retval = false;
        }

        return retval;


    } // validOctet()
    
    
    /**
     * Validate the given IP address.
     *
     * @param addr The IP address to validate.
     * @return True if valid.
     */
    public static boolean validIPAddress(String addr)
    {
        boolean addrOk = true;

        if(addr != null && !addr.equals("")) {
            try {
                String[] oct = getOctets(addr);
                // All four octets use HOST rules: the first must be 1-223, the middle two 0-254
                // and the last 1-254. Any exception from getOctets or validOctet turns the result
                // into false.
                if(!(validOctet(oct[0], HOST, 1))) { 
                    addrOk = false; // fail
                }
                if(!(validOctet(oct[1], HOST, 2))){
                    addrOk = false; // fail
                }
                if(!(validOctet(oct[2], HOST, 3))) {
                    addrOk = false; // fail
                }
                if(!(validOctet(oct[3], HOST, 4))) {
                    addrOk = false; // fail
                }
            } catch (IllegalArgumentException e) 
            { 
                addrOk = false; // fail
            }
        }else {
            addrOk = false; // fail
        }

        return addrOk;
    }   
    
    
    /**
     * Get the short name from the long name, e.g., turn
     * "host.domain" into "host"
     *
     * @param hostname The fully qualified hostname to convert.
     * @return The short name of the hostname, or null if there is no short name.
     */
    public static String shortNameFromLong(String hostname)
    {
        String shortName = null;

        if(hostname == null || hostname.equals(""))
        { return shortName;}


        // find the first period, i.e. the first dot
        int d = hostname.indexOf(".");

        // d > 0 excludes a dot at position 0, so ".local" is returned whole instead of as an empty
        // string.
        if(d > 0)
        { shortName = hostname.substring(0, d); }
        else
        {
            // there is no dot, so the short name is the same
            // as the long name
            shortName = hostname;
        }

        return shortName;
    } // shortNameFromLong()
    
    
    /**
     * Validate a given hostame.
     *
     * @param hostname The hostname to validate.
     * @param qualified Whether the name has to be a qualified name.
     * @return True if the hostname is valid.
     */
    public static boolean validHostname(String hostname, boolean qualified)
    {
        boolean nameOk = false;

        if(hostname == null || hostname.equals(""))
        { return false; }

        if(qualified)
        {
            // hostname must be a qualified hostname
            // to contain more than ONE dot 
            if(hostname.indexOf(".") > -1)
            {
                // the occurrence of a dot in first pos.
                // is the same as the last position
                if(hostname.indexOf(".") != hostname.lastIndexOf("."))
                { nameOk = true; }
                else
                { nameOk = false; } 
            }else
            {
                // no dots
                nameOk = false;
            }
        }else
        {
            // hostname must be a non-qualified hostname
            // i.e.	no dots contained	
            if(hostname.indexOf(".") > -1)
            { nameOk = false; }
            else
            { nameOk = true; }
        }

        return nameOk;
		
    } // validHostname()
  
    
    
    /**
     * Check whether the given hostname is a valid qualified hostname.
     *
     * @param hostname The hostname to validate.
     * @return True if the name is qualified.
     */
    public static boolean validHostname(String hostname)
    {
        boolean nameOk = false;

        if(hostname == null || hostname.equals(""))
        { return false; }

        nameOk = validHostname(hostname, true);
        
        return nameOk;
    }
    
    
    /**
     * Check if the given domain is valid.
     * Valid domains contain exactly one dot.
     *
     * @param domain The domain name to check.
     * @return True if the format is a valid domain.
     */
    public static boolean validDomain(String domain)
    {
        boolean nameOk = false;

        if(domain == null || domain.equals(""))
        { return false; }

        // domain must have one dot
        if(domain.indexOf(".") > -1)
        {
            // the occurrence of a dot in first pos.
            // is the same as the last position
            if(domain.indexOf(".") != domain.lastIndexOf("."))
            { nameOk = false; }
            else
            { nameOk = true; } 
        }else
        {
            // no dots
            nameOk = false;
        }
		
        return nameOk;
    } // validDomain()
    
    
    
    /**
     * Check whether the specified default gateway is valid for the given
     * IP address and netmask.
     *
     * @param gateway The default gateway.
     * @param IP The IP address.
     * @param nm The netmask.
     * @return True if the gateway is valid.
     */
    public static boolean validGateway(String gateway, String IP, String nm)
    {
        boolean gwOk = false;

        if(    gateway == null || gateway.equals("") 
                || IP == null || IP.equals("")
                || nm == null || nm.equals("")
          )
        { return false; }

        // also need to check the gateway
        if(validIPAddress(gateway) && validIPAddress(IP))
        {
            // be sure the gateway and the ip are on the same
            // subnet

            // first, check the netmask
            if(!(NetUtil.validNetmask(nm))) 
            { gwOk = false; }
            else
            {
                String gnet = GetNetInfo.getNetworkFromNetmask(gateway, nm);
                String hnet = GetNetInfo.getNetworkFromNetmask(IP, nm);

                if(gnet == null || hnet == null) { gwOk = false; }
                // The gateway counts as valid only when both addresses give equal network strings
                // under the same mask.
                if(gnet.equals(hnet))
                { gwOk = true; }
                else
                { gwOk = false; }
            }
        }else
        { gwOk = false; }

        return gwOk;
    }   
    
    
    
    /**
     * Check if the given netmask is valid.
     * Valid netmasks have to conform the following rules:
     *
     * - values per octet have to be more than or equal to next octet
     * - only certain values per octet (binary value with ones first)
     * - first octet has to be 255
     * - last octet can't be 255
     *
     * @param mask The netmask to check.
     * @return True if the netmask is valid.
     */
    public static boolean validNetmask(String mask)
    {
        boolean maskOk = false; 
        int maskErr = 0; // error count


        if(mask == null || mask.equals("")) { return false; }

        // All four octet checks run even after one fails, and any exception counts as one error.
        // NumberFormatException extends IllegalArgumentException, so its catch must stay ahead of
        // the broader one or the code will not compile.
        try {
            String[] oct = getOctets(mask);
            if(!(validOctet(oct[0], NETMASK, 1)))
            { maskErr++; }
            if(!(validOctet(oct[1], NETMASK, 2)))
            { maskErr++; }
            if(!(validOctet(oct[2], NETMASK, 3)))
            { maskErr++; }
            if(!(validOctet(oct[3], NETMASK, 4)))
            { maskErr++; }

            if(	
                    (Integer.parseInt(oct[1]) > (Integer.parseInt(oct[0])))
                    || (Integer.parseInt(oct[2]) > (Integer.parseInt(oct[1])))
                    || (Integer.parseInt(oct[3]) > (Integer.parseInt(oct[2])))
            )
            { maskErr++; }

        }catch (NumberFormatException e){ maskErr++; }
        catch (IllegalArgumentException e) { maskErr++;}

        // if there were no errors, then assume the mask is OK

        if(maskErr == 0)
        { maskOk = true; }
		
        return maskOk;
    } // validNetMask()
    
    
    
    
    /** calculate the dotted mask from a number of bits representing
     * a netmask.
     *
     * @param netBits a netmask expressed as the number of bits used
     *
     * @return dotted representation of the netmask in a string
     *
     */
    public static String networkBitsToMask(int netBits) throws IllegalArgumentException
    {
        // 32 bits is maximum
        if(netBits < 0 || netBits > 32) {
            throw new IllegalArgumentException("invalid netBits - must be >=0 && <= 32");
        }

        int octBits = 8;       
        String mask = null;
        int curOct = 0;

        // maximum # of bits for an octet is 8
        // and minimum is 0
        String[] oct = new String[4];

        // for each octet: if netBits >= 8, then octBits = 8
        // otherwise octBits = netbits, and all remaining octets are 0

        for(int i = 0; i < 4; i++) {
            // Once netBits drops below 8 it is used whole, so netBits becomes 0 and every later
            // octet gets 0 bits; netBits never goes below 0.
            if(netBits >= 8) {octBits = 8;  } 
            else {
                // first occurance of netBits == octBits
                octBits = netBits;        	
            }

            // shift 8 ones left by the number of host bits and keep
            // only the low 8 bits, i.e. 0 for octBits == 0 and
            // 255 for octBits == 8

            curOct = (0xFF & (255 << (8 - octBits)));

            // For example, 20 bits gives octets of 8, 8, 4 and 0 bits, i.e. 255.255.240.0. For 4
            // bits, 255 << 4 is 4080 and masking with 0xFF leaves 240; for 0 bits the shift by 8
            // leaves 0.
            oct[i] = Integer.toString(curOct);

            // remove to bits, which results in a negative # if
            // octBits were already 0 (when passed in)
            netBits -= octBits;


        } // for


        mask = oct[0] + "." + oct[1] + "." + oct[2] + "." + oct[3];

        return mask;
    }  // networkBitsToMask()
 
    
    
    
    /** convert a dotted netmask expresssion to an integer representing
     * the number of netmask bits
     *
     * @param mask dotted netmask expression
     *
     * @return number of netmask bits, ie 24 (a valid class C mask)
     * @throws NumberFormatException if the mask contained a non-numeric value
     * @throws IllegalArgumentException if the mask was null or empty
     */
    public static int netmaskToBits(String mask) 
    throws IllegalArgumentException, NumberFormatException
    {
        if(mask == null || mask.equals("")) {
            throw new IllegalArgumentException("null or empty mask");
        }
        String[] oct = new String[4];

        // first parse the octet values into an array

        try {
            // StringTokenizer skips empty tokens, so "255..255.0.0" still yields four octets;
            // tokens after the fourth are ignored.
            StringTokenizer st = new StringTokenizer(mask, ".");
            if(st == null) {
                throw new IllegalArgumentException("unable to tokenize mask");
            }

            oct[0] = st.nextToken();
            oct[1] = st.nextToken();
            oct[2] = st.nextToken();
            oct[3] = st.nextToken();

        } catch(NoSuchElementException e) {
            // Fewer than four dot-separated values end up here.
            throw new IllegalArgumentException("unable to parse mask");
        }


        // now iterate over array to determine bits

        int octBits = 0;
        int maskBits = 0;

        for(int i = 0; i < 4; i++) {
            // get the number of bits in the octet value

            // shift left to count bits, using bitwise & (and) 
            // to zero-out any 1's shifted to the right of 8 bits
            octBits = Integer.parseInt(oct[i]);

            // The loop runs once per bit from the top down to the lowest set bit, i.e. 8 minus the
            // trailing zeros. 240 takes 4 passes (224, 192, 128, 0) and 255 takes 8. This equals
            // the number of one bits only when the ones are packed to the left; 160 (10100000)
            // counts 3.
            while(octBits != 0) {
                // shift octBits to the left, <<, then do a bitwise and.
                octBits = ( 0xFF &  (octBits << 1));
                maskBits++;
            } // while

        } // for

        return maskBits;

    } // netmaskToBits()
    
    
    
    /**
     * Verify if given network address is valid. 
     *
     * @param addr The network address to verify.
     * @return True is valid.
     */
    public static boolean validNetwork(String addr)
    {
        boolean netOk = true;

        if(addr == null || addr.equals(""))
        { return false; }

        try {
            String[] oct = getOctets(addr);
            if(!(validOctet(oct[0], NETWORK, 1)))
            { netOk = false; }
            if(!(validOctet(oct[1], NETWORK, 2)))
            { netOk = false; }
            if(!(validOctet(oct[2], NETWORK, 3))) 
            { netOk = false; }
            if(!(validOctet(oct[3], NETWORK, 4)))
            { netOk = false; }

            // octets 2-4 may each be 0 whatever follows: with a subnet mask,
            // 10.0.1.0 and 10.1.0.128 are networks too

        } catch (IllegalArgumentException e) 
        { netOk = false; } 

        return netOk;

    } // validNetwork()
   
    

     /**
     * Verify if given broadcast address is valid. 
     *
     * @param addr The broadcast address to verify.
     * @return True is valid.
     */
    public static boolean validBroadcast(String addr)
    {
        boolean broadOk = true;

        if(addr == null || addr.equals(""))
        { return false; }

        try {
            String[] oct = getOctets(addr);
            if(!(validOctet(oct[0], BROADCAST, 1)))
            { broadOk = false; }
            if(!(validOctet(oct[1], BROADCAST, 2)))
            { broadOk = false; }
            if(!(validOctet(oct[2], BROADCAST, 3))) 
            { broadOk = false; }
            if(!(validOctet(oct[3], BROADCAST, 4)))
            { broadOk = false; }

        } catch (IllegalArgumentException e) 
        { broadOk = false; }

        // if no execption was thrown and all octets passed,
        // then the address is OK

        return broadOk;

    } // validBroadcast()
    
 


    
    
    /** determine if a hostname (IP or name)  exists in the /etc/hosts file
     *
     * @param hostname string representing name or IP to search for
     *
     * @return boolean true <-- if found
     * @throws IOException if troubles were encountered reading the hosts file
     * @throws IllegalArgumentException if hostname was null or empty
     *
     */
    public static boolean nameInHosts(String hostname) 
    throws IOException, IllegalArgumentException
    { 
        boolean foundName = false;
        String hostsFile = "/etc/hosts";
        String curLine = null;


        if(hostname == null || hostname.equals("")) {

            throw new IllegalArgumentException("null or empty hostname");
        }

        BufferedReader in = null;

        try {
            in = new BufferedReader(new FileReader(hostsFile));

            while((curLine = in.readLine()) != null) {
                // Each whitespace-separated field before any '#' comment is compared exactly,
                // so "web" does not match "webserver". Reading continues after a match.
                if(lineHasHost(curLine, hostname)) {
                    foundName = true;
                }

            } // while

        } catch (IOException e) {
            // Any read failure, including a missing file (FileNotFoundException is an
            // IOException), is rethrown with this fixed message and without the original cause.
            throw new IOException("trouble reading /etc/hosts");
        } finally {
            // be sure to close the stream...
            if(in != null) { in.close(); }
        }

        return foundName;

    }

    /**
     * True if host equals one of the whitespace-separated fields of a hosts line before any '#'.
     */
    static boolean lineHasHost(String line, String host)
    {
        int hash = line.indexOf("#");
        StringTokenizer fields = new StringTokenizer(hash > -1 ? line.substring(0, hash) : line);
        while(fields.hasMoreTokens()) {
            if(fields.nextToken().equals(host)) { return true; }
        }
        return false;
    }

    
     /**
     * Calculate broadcast subnet address from network.
     * using an intermediate step of computing the subnet BITS from the
     * netmask.
     *
     * @param nw The network value.
     * @param nm The netmask value.
     * @return The broadcast value as a string.
     * @throws IllegalArgumentException If any of the arguments are out of range.
     */
    public static String calcSubBroad(int nw, int nm) 
    throws IllegalArgumentException
    {
        if(nw < MIN_NET_VAL || nw > MAX_NET_VAL)
        { throw new IllegalArgumentException("network value out of range"); }

        if(nm < MIN_NET_VAL || nm > MAX_NET_VAL)
        { throw new IllegalArgumentException("netmask value out of range"); }


        // Broadcast can be calculated as start address + the 
        // number of broadcast addresses - 1
        // the number of broadcast addresses can be computed by
        // 2 ^ netmask_bits since 256 addresses max per netmask,
        // minus the number of broadcast address one

        int broadcast = nw 
            + (int)(Math.pow(2, netmaskBits(nm))) 
            - 1;

        // check is below end net or above start net
        if(broadcast < 0 || broadcast > MAX_NET_VAL) {
            // Reached when the block runs past the octet. For example, nw 200 with nm 192 gives
            // 200 + 64 - 1 = 263.
            throw new IllegalArgumentException("values caused out of range broadcast");
        }

        // netmaskBits returns host bits, so the block holds 2^bits addresses. For example, nw 64
        // with nm 192 gives 64 + 64 - 1 = 127. nm 255 gives a block of 1 and returns nw itself. nm
        // 0 passes only with nw 0, giving 255.
        return Integer.toString(broadcast);

    } // calcSubBroad()

    

	/**
	 * Calculate broadcast subnet address from network.
     * using an intermediate step of computing the subnet BITS from the
     * netmask.
	 *
	 * @param nw The network value.
	 * @param nm The netmask value.
	 * @return The broadcast value as a string.
	 * @throws IllegalArgumentException If any of the arguments are null, or the 
	 *                                  arguments contain non-integer values or 
	 *                                  if any of the arguments are out of range.
	 */
	public static String calcSubBroad(String nw, String nm) 
		throws IllegalArgumentException
	{
		if(nw == null || nw.equals("")) {
			throw new IllegalArgumentException("null or empty network");
		}

		if(nm == null || nm.equals("")) {
			throw new IllegalArgumentException("null or empty netmask");
		}

		int innw;
		int innm;
		
		try {
			innw = Integer.parseInt(nw);
			innm = Integer.parseInt(nm);
		} catch( NumberFormatException e ) {
			// Either value being non-numeric ends up here, with no indication of which one failed.
			throw new IllegalArgumentException("non-numeric values");
		}


		if( (innw < MIN_NET_VAL) || (innw > MAX_NET_VAL) )
		{ throw new IllegalArgumentException("out of range network"); }

		if( (innm < MIN_NET_VAL) || (innm > MAX_NET_VAL) )
		{ throw new IllegalArgumentException("out of range netmask"); }

		return calcSubBroad(innw, innm);

	} // calcSubBroad()


	
	
	
	/**
	 * Return the IP octets in a string array.
	 *
 	 * @param addr The IP address to return the octets for.
	 * @return The array of octets.
	 * @throws IllegalArgumentException if the arguments are null, or the
	 * argument doesn't contain sufficient octets.
	 */
	public static String[] getOctets(String addr) 
		throws IllegalArgumentException
	{
		// check for null or empty string
		if(addr == null || addr.equals(""))
		{ throw new IllegalArgumentException("null or empty value"); }


		String[] oct = new String[4];


		try {
			// Dots are the only delimiters and empty tokens are skipped. Tokens after the fourth
			// are ignored, and surrounding spaces are kept, so a later parseInt fails on " 10".
			StringTokenizer st = new StringTokenizer(addr, ".");
			if(st == null) {
				throw new IllegalArgumentException("unable to tokenize address");

			}

			oct[0] = st.nextToken();
			oct[1] = st.nextToken();
			oct[2] = st.nextToken();
			oct[3] = st.nextToken();

		} catch(NoSuchElementException e) {
			// An address with fewer than four dot-separated values ends up here.
			throw new IllegalArgumentException("unable to parse address");
		}

		// check for null octets and throw exceptions if necessary	

		if(oct[0] == null || oct[1] == null | oct[2] == null || oct[3] == null) {
			throw new IllegalArgumentException("null or empty octet");
		}


		return oct;

	} // getOctets()

	

	
	/**
	 * Backup all the network-related configuration files.
	 *
	 * @throws IllegalArgumentException.
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void backupNetFiles() 
		throws FileNotFoundException, IOException, IllegalArgumentException
	{
		// Files are backed up one at a time in this order; an exception from one call leaves the
		// later files untouched.
		FileUtil.backup("/etc/hosts");
		FileUtil.backup("/etc/sysconfig/network");
		FileUtil.backup("/etc/sysconfig/network-scripts/ifcfg-eth0");
		FileUtil.backup("/etc/resolv.conf");
		FileUtil.backup("/etc/sendmail.cf");
		FileUtil.backup("/etc/passwd");

	} // backupNetFiles()



	
	/** restore all network related configuration files 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void restoreNetFiles() throws FileNotFoundException, IOException
	{

		// Files are restored in the same order as the backup; an exception from one call leaves
		// the later files untouched.
		FileUtil.restore("/etc/hosts");
		FileUtil.restore("/etc/sysconfig/network");
		FileUtil.restore("/etc/sysconfig/network-scripts/ifcfg-eth0");
		FileUtil.restore("/etc/resolv.conf");
		FileUtil.restore("/etc/sendmail.cf");
		FileUtil.restore("/etc/passwd");

	} // restoreNetFiles()
	
	
	
	/** compare two hostnames, IP addresses OR C-names(e.g. aliases)   and determine 
	 * if they represent the same systems.
	 *
	 * @param h1 String representing 1st hostname
	 * @param h2 String representing 2nd hostname
	 *
	 * @return TRUE if both hostnames <code>h1, h2 </code> represent a common host
	 */
	public static boolean compareHostname(String h1, String h2)
	{
		boolean isEqual = false;
	

		if(h1 != null && h2 != null && !h1.equals("") && !h2.equals("")) {
            String short1 = shortNameFromLong(h1);
            String short2 = shortNameFromLong(h2);
 
            // Only the part before the first dot is compared, with case-sensitive equals. So
            // "web.a.com" and "web.b.com" count as the same host, while "Web" and "web" do not.
            if(!(short1.equals(short2))) {
                // A short name of exactly "localhost" on either side matches any other name.
                if(short1.equals("localhost") || short2.equals("localhost")) {
                    isEqual = true;
                } else {
                    isEqual = false;
                }
            } else {
                isEqual = true;
            }
            
        } else {
			isEqual = false; // can't compare null or empty hostnames
		}

		return isEqual;
	} // compareHostname()
	

} // class NetUtil
