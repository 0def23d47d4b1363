/*
 * Holds an input stream with an optional encoding name, which stays null after the one-argument
 * constructor.
 */
package com.ellelia.util;

import java.io.InputStream;

public class InputStreamConnection
{
   public InputStreamConnection( InputStream in)
   {
	   this.in = in;
   }
   public InputStreamConnection( InputStream in, String encoding)
   {
	   this.in = in;
       this.encoding = encoding;
   }
   InputStream in;
   String encoding = null;

   /**
    * The body is empty, so the wrapped stream stays open.
    */
   public void close() throws InterruptedException
   {	
   }

   public InputStream getStream( )
   {
       return in;
   }
   public String getEncoding()
   {
       return encoding;
   }
	

}
