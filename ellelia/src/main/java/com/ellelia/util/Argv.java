/*
 * Holds a command line as a vector of strings, with element 0 as the executable, and adds quoting,
 * parsing, process launch and versioned serialization. getArgs strips one layer of surrounding
 * quotes before exec hands the arguments to Runtime.exec, while asCommandLine adds quotes back
 * through smartQuotes. A persist-as-relative flag travels with the arguments through writeExternal
 * and readExternal and takes part in equals.
 */
package com.ellelia.util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public final class Argv extends Vector<String> implements IsEqual
{
   /**
    * The serialization version of this class
    */
   private static final int VERSION = 3;
   
   private static final String NL_COM_PARASOFT_UTIL_ARGV = "com.ellelia.util.Argv";
   private static final String NL_CONTENTS_MAC_OS = "Contents/MacOS";
   private static final String NL_MAC_OS = "Mac OS";
   private static final String NL_OS_NAME = "os.name";
   private static final String NL_SYSTEM_LIBRARY = "/System/Library/Frameworks/Carbon.framework/Versions/Current/Support/LaunchCFMApp";

   private static boolean DEFAULT_PERSIST = true;	// true: serialized Argv saves executable as absolute or relative
   private boolean _persistAsRelative = DEFAULT_PERSIST;

   /**
    * Accepts only the exact Argv class name; any other name raises ClassNotFoundException before
    * any data is read.
    */
   public static Argv readFrom(SerializationInput si)
      throws IOException, ClassNotFoundException {
      si.startClass();
      String className = si.readClassName();

      Argv newObject;
      if (className.equals(NL_COM_PARASOFT_UTIL_ARGV)) {
         newObject = new Argv();
      } 
      else {
         throw new ClassNotFoundException(className);
      }
      newObject.readExternal(si);
      si.endClass();
      return newObject;
   }

   public Argv()
   {
      super();
   }


   public Argv(String[] argv)
   {
      super();
      int i;
      for(i = 0; i < argv.length; i++)
      {
         addArg(argv[i]);
      }
   }


   public Argv(String s)
   {
      super();
      parseArgs(s);
   }


   public void addArg(String arg)
   {
      addElement(arg);
   }

   public void addArg(File f)
   {
      addElement(f.getAbsolutePath());
   }

   /**
    * Joins elements 1 onward with single spaces, passing each through smartQuotes. Element 0 is
    * left out, so a one-element Argv gives an empty string.
    */
   public String argsAsString()
   {
      if (size() < 1)
         return "";
      StringBuffer s = new StringBuffer();
      for (int i = 1; i < size(); i++)
         s.append(Argv.smartQuotes(getArg(i)) + " ");
      return s.toString().trim();
   }

   public String asCommandLine()
   {
      if (size() == 0)
         return "";
      return smartQuotes(getArg(0)) + " " + argsAsString();
   }


   public Process exec()
      throws IOException
   {
      return exec(null);
   }

  /**
   * Returns null without starting anything when there are no arguments. When the executable path
   * contains the app-bundle folder name and os.name starts with the Mac OS prefix, the fixed
   * launcher path goes first and every original argument shifts one place right.
   */
  public Process exec(File inDirectory)
         throws IOException {
     String[] args = getArgs();
     if (args == null || args.length == 0)
        return null;
     if (args[0].indexOf(NL_CONTENTS_MAC_OS) >= 0 && System.getProperty(NL_OS_NAME).startsWith(NL_MAC_OS))
     {
        String[] newArgs = new String[args.length + 1];
        newArgs[0] = NL_SYSTEM_LIBRARY;
        for (int i = 0; i < args.length; i++)
           newArgs[i + 1] = args[i];
        return Runtime.getRuntime().exec(newArgs, null, inDirectory);
     }
     else
        return Runtime.getRuntime().exec(args, null, inDirectory);
     
  }

  public String getArg(int index) {
      return elementAt(index);
   }


   /**
    * An element loses its outer pair only when it is longer than two characters and starts and
    * ends with the same quote kind, single or double. For example, 'a b' becomes a b, while '' is
    * kept as is.
    */
   public String[] getArgs() {
      String args[] = new String[size()];
      copyInto(args);
      for (int i=0; i < args.length; ++i) {
         int len = args[i].length();
         if (len > 2 
             && args[i].charAt(0) == '\''
             && args[i].charAt(len-1) == '\'')
         {
            args[i] = args[i].substring(1, len-1);
         }
         else if (len > 2 
                  && args[i].charAt(0) == '"'
                  && args[i].charAt(len-1) == '"')
         {
            args[i] = args[i].substring(1, len-1);
         }
      }
      return args;
   }


   /**
    * A QuoteMismatchException ends parsing silently, and the tokens already added stay in the
    * vector.
    */
   public void parseArgs(String s) 
   {
      try {
         QStringTokenizer qst = new QStringTokenizer(s);
         while (qst.hasMoreTokens())
         {
            addElement(qst.nextToken());
         }
      }
      catch (QuoteMismatchException ex) {
      }
   }


   public void replaceArg(int index, String replaceArg) {
      setElementAt(replaceArg, index);
   }

  /**
   * Version 3 reads the arguments and then falls through to case 2 for the flag. Versions 1 and 2
   * instead read a count and that many strings after the switch. For version 1 the flag is
   * derived: an absolute executable path gives false and a relative one gives true.
   */
  public  void readExternal(SerializationInput si) throws IOException, ClassNotFoundException {
        final int version = si.readIntVersion();
        String arg;
        File file;
        int n;

        switch (version) {
           case 1:
              break;
           case 3:
              si.readUTF("arg", this);
           case 2:
              _persistAsRelative = si.readBoolean ("persistAsRelative", DEFAULT_PERSIST);
              break;
           default:
              throw new IOException();
        }
        if (version < 3)
        {
          n = si.readInt( "argsSize");
          for (int i = 0; i<n; i++)
          {
             arg = si.readUTF( "arg");
             addArg(arg);
          }
          if (version < 2 && n > 0)	// versions without a stored flag infer it from the executable path
          {
             try
             {
                file = new File (getArg(0));
                _persistAsRelative = !(file.isAbsolute());
             }
             catch (Exception ex)
             {
                //
                // nothing
                //
             }
          }
        }
     }

   /**
    * Returns arg unchanged unless it holds a double quote or a space. Otherwise it wraps arg in
    * double quotes and puts a backslash before each inner double quote that is neither at index 0
    * nor already after a backslash. For example, a b becomes "a b", and x"y becomes "x\"y".
    */
   public static String smartQuotes(String arg) {
      if (arg.indexOf('\"') == -1 && arg.indexOf( ' ' ) == -1) {
         return arg;
      }
      final StringBuffer quotedArg = new StringBuffer();
      quotedArg.append("\"");
      for (int i = 0; i < arg.length(); i++) {
         if (arg.charAt(i) == '\"' && i > 0 && arg.charAt(i - 1) != '\\') {
            quotedArg.append('\\');
         }
         quotedArg.append(arg.charAt(i));
      }
      quotedArg.append('\"');

      return quotedArg.toString();
   }

   /**
    * Writes the version 3 layout, arguments first and then the flag, in the order that case 3 of
    * readExternal reads them back.
    */
   public void writeExternal(SerializationOutput so) throws IOException {
      so.writeIntVersion( VERSION);
      so.writeUTF( this, "arg");
      so.writeBoolean (_persistAsRelative, "persistAsRelative", DEFAULT_PERSIST);
   }

   public void writeOn(SerializationOutput so) throws IOException {
      so.startClass (this);
      so.writeClassName();
      writeExternal(so);
      so.endClass();
   }

   public String toPrettyString() {
      StringBuffer buf = new StringBuffer();
      for (String arg : this) {
         buf.append(arg);
         buf.append(" ");
      }
      return buf.toString();
   }

   public Argv getCopy(){
      Argv newCopy = new Argv();
      VectorUtil.add(this, newCopy);
      return newCopy;
   }

   public boolean isEqual(Object obj) {
      return this.equals(obj);
   }

   public boolean equals(Object obj) {
      if (!(obj instanceof Argv)) {
         return false;
      }
      Argv otherArgv = (Argv) obj;
      if (_persistAsRelative == otherArgv._persistAsRelative &&
             super.equals(obj)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Uses the size alone, which stays consistent with equals because equal vectors always have
    * equal sizes.
    */
   public int hashCode() {
      return this.size();
   }
   /**
    * Get boolean indicating whether to persist command executable in relative form
    */
   public boolean getPersistAsRelative()
   {
      return _persistAsRelative;
   }
   /**
    * @param persistAsRelative boolean indicating whether to persist command executable in relative form
    *
    */
   public void setPersistAsRelative(boolean persistAsRelative)
   {
      _persistAsRelative = persistAsRelative;
   }

}
