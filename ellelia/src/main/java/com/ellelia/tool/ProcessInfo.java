package com.ellelia.tool;

/**
 * Holds stdout, stderr and the command exit status of a process.
 */
 public class ProcessInfo
{

 /**
  * Both buffers are held by reference, so text appended to them later shows up in the getters and
  * in toString.
  */
 private StringBuffer out;
 private StringBuffer err;
 /**
  * Neither constructor sets these, so they stay null until their setters are called.
  */
 private String errMsg;
 private String errDetails;

 private int status;

 /** Constructs an empty ProcessInfo object */
 public ProcessInfo()
 {
  out= new StringBuffer();
  err= new StringBuffer();
 }

 /**
  * Creates a ProcessInfo class with the specified arguments
  */
 public ProcessInfo(StringBuffer stdOut, StringBuffer stdErr, int exitcode)
 {
  // The given buffers are kept as they are and must not be null, because toString calls toString
  // on both.
  this.out=stdOut;
  this.err=stdErr;

  this.status=exitcode;
 }

 /** Get stdOut contents */
 public StringBuffer getStdout()
 {
  return out;
 }

 /** Gets stderr contents */
 public StringBuffer getStderr()
 {
  return err;
 }

 /** Gets exit command status */
 public int getExitStatus()
 {
  return status;
 }

 /**
  * Sets exit status
  * @param s the exit status
  */
 public void setExitStatus(int s)
 {
  status=s;
 }

 /** Converts the object to string */
 public String  toString()
 {
  return "Return code: "+status+"\nstd out: "+out.toString()+"\nstd err: "+err.toString(); 
 }

 public String getErrDetails()
 {
    return errDetails;
 }

 public void setErrDetails( String errDetails )
 {
    this.errDetails= errDetails;
 }

 public String getErrMsg()
 {
    return errMsg;
 }

 public void setErrMsg( String errMsg )
 {
    this.errMsg= errMsg;
 }
}
