package com.ellelia.sysadmin;

import com.ellelia.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * OS Environment information.
 */
public class OsEnv
{
    //----------------------------------------------------------------------
     private static final String NL_DASH     = "-";
    //----------------------------------------------------------------------
     private static final String VERSION     ="2.0";
    //----------------------------------------------------------------------
     private  boolean debug                  =false;
     private  boolean verbose                =false;
     private  String  envVar                 =null;
     /**
      * Created once in the constructor and filled by process. Repeated calls add to it and
      * overwrite matching keys, so names that have left the environment stay. getVarList, process
      * and getVarsFromOS all return this same object.
      */
     private  Properties varList             =null;

    //----------------------------------------------------------------------

    public  OsEnv()
    {
        this.varList = new Properties();
    }

    /**
    * getDebug()
    * getDebug() returns the value of the debug variable
    */
    public boolean
    getDebug()
    {
        return this.debug;
    } // getDebug


    /**
    * setDebug()
    * setDebug( boolean ) takes a bool to set the value of the debug variable
    * @param b    the boolean to set the value to
    */
    public void
    setDebug(boolean b)
    {
        this.debug = b;
    } // setDebug

    /**
    * getVarList()
    * getVarList() returns the properties list object.
    */
    public Properties
    getVarList()
    {
        return this.varList;
    } // getVarList

    /**
    * getVerbose()
    * getVerbose() returns the value of the verbose variable
    */
    public boolean
    getVerbose()
    {
        return this.verbose;
    } // getVerbose

    /**
    * setVerbose()
    * setVerbose( boolean ) takes a bool to set the value of the verbose variable
    * @param b    the boolean to set the value to
    */
    public void
    setVerbose(boolean b)
    {
        this.verbose = b;
    } // setVerbose

    /**
    * getEnvVar()
    * getEnvVar() returns the value of the variable to look up in the environment
    */
    public String
    getEnvVar()
    {
        return this.envVar;
    } // getEnvVar

    /**
    * setEnvVar()
    * setEnvVar( String ) takes an env variable name to set the value of the variable holding the name
    * @param var    the string to set the value to
    */
    public void
    setEnvVar(String var)
    {
        this.envVar = var;
    } // setEnvVar

    //----------------------------------------------------------------------

    /**
    * parseArgs()
    * parse command line arguments
    *
    * @param args           String[] command line arguments
    */
    public void
    parseArgs(String[] args)
    {
        int argsLength = args.length;

        for (int i=0; i<argsLength; i++)
        {
            if (args[i] == null)
            {
            }
            else if (!args[i].startsWith(NL_DASH))
            {
                printUsage();
                System.exit(1);
            }
            else if (args[i].equals("-h") || args[i].equals("-help") || args[i].equals("--help"))
            {
                printUsage();
                System.exit(0);
            }
            else if (args[i].equals("-v"))
            {
                this.verbose = true;
            }
            else if (args[i].equals("-g"))
            {
                this.debug = true;
            }
            else if (args[i].equals("-e"))
            {
                // -e takes the next argument as the variable name. The pre-increment keeps that
                // name from being read as an option, which would exit because it has no dash. If
                // -e is last, envVar is left unchanged.
                if (++i < argsLength) this.envVar = args[i];
            }

        }  // for i

        if (this.debug)
        {
            System.out.println("debug mode, settings are: ");
            System.out.println("   debug: "+this.debug);
            System.out.println("   verbose: "+this.verbose);
        }
    } // parseArgs

    /**
    * print()
    * prints the contents of the varList properties object to stdout
    */
    public void
    print()
    {
        this.varList.list(System.out);
    } // print


    /**
    * printUsage()
    * print command line usage to System.out.
    */
    private static void printUsage()
    {
        System.out.println();
        System.out.println("com.ellelia.sysadmin.OsEnv "+VERSION);
        System.out.println("Usage: java OsEnv [options]");
        System.out.println("Options:");
        System.out.println("  -g          debug");
        System.out.println("  -v          verbose");
        System.out.println("  -e (varname) - which env var do you want to see (default is ALL)");
        System.out.println();

    } // printUsage

    /**
     * get environment variables from the OS
     *
     * @throws java.io.IOException          if the environment command cannot be run or read
     */
    public Properties
    getVarsFromOS() throws java.io.IOException
    {
      this.process();
      return this.varList;
    }


    /**
    * process()
    * reads the environment variables into the varList properties object.
    *
    * Win 95/98/Me use command.com
    * Win NT/2000/XP use cmd.exe
    * everything else uses env
    */
    public Properties
    process() throws java.io.IOException
    {
        Process p = null;
        String[] cmd  = null;
        Runtime r = Runtime.getRuntime();
        // Names containing "Windows 9" use command.com. Names containing "nt", "Windows 2000" or
        // "Windows XP" use cmd.exe, ignoring case. Any other name runs env.
        String OS = (System.getProperty("os.name")).toLowerCase();

        if (this.debug) System.out.println(OS);

        if (StringUtil.indexOfIgnoreCase(OS,"Windows 9") > -1)
        {
            cmd = new String[3];
            cmd[0] = "command.com";
            cmd[1] = "/c";
            cmd[2] = "set";
        }
        else if ((StringUtil.indexOfIgnoreCase(OS,"NT") > -1) || (StringUtil.indexOfIgnoreCase(OS,"Windows 2000") > -1) || (StringUtil.indexOfIgnoreCase(OS,"Windows XP") > -1) )
        {
            cmd = new String[3];
            cmd[0] = "cmd.exe";
            cmd[1] = "/c";
            cmd[2] = "set";
        }
        else // unix
        {
            cmd = new String[1];
            cmd[0] = "env";
        }

        p = r.exec(cmd);



        BufferedReader br = null;

        try
        {
          br = new BufferedReader( new InputStreamReader(p.getInputStream()) );

          String line;

          while((line = br.readLine()) !=null)
          {
            // Splits at the first '=', so a value may itself contain '='; for example, "A=b=c"
            // gives key A and value "b=c". A line with no '=', or with '=' first, is skipped. With
            // duplicate keys, the later line wins.
            int idx = line.indexOf('=');

            if (idx > 0)
            {
              String key   = line.substring(0, idx);
              String value = line.substring(idx + 1);

              this.varList.setProperty(key, value);

              if (this.debug)
              {
                System.out.println(key+" = "+value);
              }
            } // if idx
          } // while line
        } // try
        finally
        {
          // Closing in finally releases the stream even when reading throws.
          if (br != null) br.close();
        }

        return this.varList;
    } // process

	//---------------------------------------------------------

	/**
	 * main method.
	 *
	 * @param args           argument array
	 */
    public static void
    main(String[] args)
    {
		OsEnv oe = new OsEnv();
        //process command line arguments...
        try
        {
            oe.parseArgs(args);

            Properties p = oe.process();
            String e = oe.getEnvVar();
            // Without -e, every variable is listed. Otherwise only the named one is printed, shown
            // as "null" when it is unset.
            if ((e == null) || (e.equals("")))
            {
              oe.print();
            }
            else
            {
              System.out.println("the current value of "+e+" is : "+p.getProperty(e));
            }
        }
        catch (java.io.IOException e)
        {
           System.out.println(e.getMessage());
		   e.printStackTrace();
        }

    } // main
}
