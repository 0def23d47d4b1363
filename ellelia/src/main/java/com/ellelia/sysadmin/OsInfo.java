/*
 * Gathers facts about the running system into string fields that callers read through the getters.
 * The boolean constructor fills them by guessing the OS family from text markers in /etc/issue,
 * reading a VERSION= line from the glibcbug script for the glibc version, and taking architecture
 * and kernel version from JVM system properties. Each fill method can also be called on its own,
 * the two file readers with another path, and sets only its own field. Fields no method sets stay
 * null.
 */
package com.ellelia.sysadmin;

import com.ellelia.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class OsInfo
{
    /**
     * When true, the two file parsers echo each line read to standard output; it starts false, so
     * parsing done inside the boolean constructor is never traced.
     */
    private boolean DEBUG = false;
    
    private String osFamily          = null; // eg Redhat, SuSE, Mandrake, Gentoo etc
    private String kernelVersion     = null; // eg 2.4.9-31
    private String distribution      = null; // eg Mandrake, Suse, 
    private String distributionVersion = null;
    private String architecture      = null; // i386, i686, PPC etc
    private String vendor            = null;
    private String comment           = null; // special info?
    private String glibcver          = null;

    public OsInfo()
    {
	osFamily = null;
	kernelVersion = null;
        distribution = null;
        distributionVersion = null;
        architecture = null;
        vendor = null;
        comment = null;
	glibcver = null;
    }

    /**
       @param getInfo false won't do anything, just initialize vars to null
    */
    public OsInfo(boolean getInfo)
    {
	kernelVersion = null;
        distribution = null;
        distributionVersion = null;
        architecture = null;
        vendor = null;
        comment = null;

	// Each file lookup has its own try, so an IOException from one leaves only that field null and
	// the rest are still filled; an IllegalArgumentException from either parser is not caught and
	// leaves the constructor.
	if(getInfo)
	    {
		try
		    {
			getOsFamilyByFile();
		    }
		catch(IOException e)
		    {
			osFamily = null;
		    }
		try
		    {
			getGlibcverByFile();
		    }
		catch(IOException e)
		    {
			glibcver = null;
		    }
		getArchFromJava();
		getKernelFromJava();
	    }
    }

    public boolean getDebug(){ return DEBUG; }
    public void setDebug(boolean dbg){ DEBUG = dbg; }
    public String getOsFamily(){ return osFamily; }
    public String getKernelVersion(){ return kernelVersion; }
    public String getDistribution(){ return distribution; }
    public String getDistributionVersion(){ return distributionVersion; }
    public String getArchitecture(){ return architecture; }
    public String getVendor(){ return vendor; }
    public String getComment(){ return comment; }
    public String getGlibcver(){ return glibcver; }

    public void getArchFromJava()
    {
	architecture = java.lang.System.getProperty("os.arch"); //eg i386
    }
    
    public void getKernelFromJava()
    {
	kernelVersion = System.getProperty("os.version"); //eg 2.4.9-31
    }
    
    /**
     * fairly ad hoc method - just looks for file with known fingerprints
     * @exception IOException on file problems
     */
    public void getOsFamilyByFile(String fname) throws IOException, IllegalArgumentException
      {
	String curLine = null;
	String family = null;
	if(fname == null || fname.equals(""))
	  {
	    throw new IllegalArgumentException("bad input, need a filename");
	  }

	BufferedReader in = null;
	/*
	 * we know how to detect what kind of system this is via /etc/issue
	 * on the following operating systems:
	 * 1 RedHat
	 * 2 Mandrake
	 * 4 UnitedLinux
	 * 8 Slackware
	 */
	int redhathere = 0;
	int mandrakehere = 0;
	int unitedhere = 0;
	int slackwarehere = 0;
	// Bits are summed per line and OR-ed across lines, so a name seen on several lines counts
	// once, while a line holding both "Red Hat" and "Slackware" adds 1+8 = 9.
	int detectedmask = 0;

	try
	  {
	    if(DEBUG)System.out.println("entering FileReader ");
	    in = new BufferedReader(new FileReader(fname));
	    if(DEBUG)System.out.println("FileReader ");
	    if(in == null)
	      {
		throw new IOException("unable to open " + fname);
	      }
	    while((curLine = in.readLine()) != null)
	      {
		if(DEBUG)System.out.println("curLine: " + curLine);
		redhathere = (curLine.indexOf("Red Hat") >= 0? 1 : 0);
		mandrakehere = (curLine.indexOf("Mandrake") >= 0? 2 : 0);
		unitedhere = (curLine.indexOf("UnitedLinux") >= 0? 4 : 0);
		slackwarehere = (curLine.indexOf("Slackware") >= 0? 8 : 0);
		detectedmask |= (redhathere
				 + mandrakehere
				 + unitedhere
				 + slackwarehere);
	      }
	  }
	catch(NoSuchElementException e)
	  {
	    throw new IllegalArgumentException("trouble parsing file " + fname);
	  }
	catch(FileNotFoundException e)
	  {
	    // FileNotFoundException must be caught before its superclass IOException to get its own
	    // message; the new exception carries only the text, not the cause.
	    throw new IOException(" couldn't find file " + fname);
	  }
	catch(IOException ioe)
	  {
	    throw new IOException(" trouble opening file " + fname
				  + " msg: " + ioe.getMessage());
	  }
	finally
	  {
	    if(in != null){in.close();}
	  }
	// Only a mask with exactly one bit set names a family: a file mentioning Red Hat and Mandrake
	// gives 1|2 = 3 and "#Unknown :3", and a file with no marker gives "#Unknown :0".
	switch(detectedmask)
	  {
	    case 1: family = "Red Hat";break;
	    case 2: family = "Mandrake";break;
	    case 4: family = "UnitedLinux"; break;
	    case 8: family = "Slackware"; break;
	    default: family = "#Unknown :" + detectedmask;
	  }// switch
	// Reached only after the whole file was read, so any exception above leaves the previous
	// osFamily in place.
	osFamily = family;  
  }

  public void getOsFamilyByFile() throws IOException, IllegalArgumentException
    {
      getOsFamilyByFile("/etc/issue");
    }
  
  /**
     Reads VERSION=... from the given file and stores the unquoted value
     as the glibc version; an empty value is stored as null.
     */
  public void getGlibcverByFile(String fname) throws IOException, IllegalArgumentException
    {
      //setup variables
      String curLine = null;
      String version = null;

      if(fname == null || fname.equals(""))
      {
	throw new IllegalArgumentException("bad input, need a filename");
      }

      BufferedReader in = null;
      try
      {
	in = new BufferedReader(new FileReader(fname));
	while((curLine = in.readLine()) != null)
	{
	  if(DEBUG)System.out.println("curLine: [" + curLine + "]");
	  // Blank lines are skipped because nextToken on a line with no tokens throws
	  // NoSuchElementException, which would end the whole parse as IllegalArgumentException; a
	  // line of only "=" still does, since the tokenizer skips delimiters.
	  if(!curLine.equals(""))
	  {
	    StringTokenizer st = new StringTokenizer(curLine, "=");
	    String directive = st.nextToken();
	    if(DEBUG)System.out.println("directive: " + directive);
	    // The match is exact and case-sensitive, and a later VERSION line overwrites an earlier
	    // one; "VERSION" or "VERSION=" has no second token and ends the parse with
	    // IllegalArgumentException.
	    if(directive.equals("VERSION"))
	    {
	      // Only the text up to the next '=' is kept, so "VERSION=a=b" yields "a".
	      version = StringUtil.stripQuotes(st.nextToken());
	    }
	  }
	} // while
	if(DEBUG)System.out.println("done parsing file, now close it.");
      } // try
      catch(NoSuchElementException nse)
      {
	if(DEBUG)System.out.println("Didn't find an element for the tokenizer");
	throw new IllegalArgumentException("couldn't find VERSION in " + fname);
      }
      catch(IOException ioe)
      {
	throw new IOException(" trouble opening file " + fname
			      + " msg: " + ioe.getMessage());
      }
      finally
      {
	if(in != null){in.close();}
      }
      if(version != null && version.equals(""))
      {
	version = null;
      }
      // Set only after a full read, so a failed parse leaves glibcver as it was.
      glibcver = version;  
    }
  
  public void getGlibcverByFile() throws IOException, IllegalArgumentException
  {
    // glibcbug script carries a line like VERSION=2.2.5
      getGlibcverByFile("/usr/bin/glibcbug");
    }

  /**
     Prints out all properties
     */
  public void print()
    {
	// String concatenation prints an unset field as "null".
	System.out.println("osFamily: " + osFamily);
	System.out.println("kernelVersion: " + kernelVersion);
	System.out.println("distribution: " + distribution);
	System.out.println("distributionVersion: " + distributionVersion);
	System.out.println("architecture: " + architecture);
	System.out.println("vendor: " + vendor);
	System.out.println("comment: " + comment);
	System.out.println("glibcver: " + glibcver);  
    }
}
