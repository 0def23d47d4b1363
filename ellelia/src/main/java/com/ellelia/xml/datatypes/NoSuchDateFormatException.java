package com.ellelia.xml.datatypes;

/**
 * Exception thrown when a suitable format for a date cannot be found.
 */
public class NoSuchDateFormatException extends Exception
{

   /**
    * Default constructor
    *
    */
   public NoSuchDateFormatException ()
   {
   }


   /**
    * Constructor
    * 
    * @param msg the exception message
    */
   public NoSuchDateFormatException (String msg)
   {
      // Passes msg to Exception as the detail message returned by getMessage.
      super(msg);
   }


}
// end of class
