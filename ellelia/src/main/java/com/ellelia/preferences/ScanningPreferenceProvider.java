/*
 * Declares defaults and accessors for scanning. These cover the user-agent string, FTP debug and
 * logging flags, recognised script file extensions, a limit on script items, JavaScript loading,
 * and how JavaScript events are simulated. All constants here are implicitly public static final.
 * The primitive and String ones are compile-time constants, so code that uses them must be
 * recompiled when a value changes.
 */
package com.ellelia.preferences;

/**
 * This interface provides methods to load scanner preference values.
 */
public interface ScanningPreferenceProvider {	///{{{



  // Scanning preference default values
  //
  public static final int DEFAULT_TOTAL_SCRIPT_ITEMS_LIMIT = 100;
  /**
   * With this false and the limit constant at 100, the default keeps a cap of 100 script items.
   */
  public static final boolean DEFAULT_NO_SCRIPT_ITEM_LIMIT = false;
  public static final boolean DEFAULT_LOAD_JAVASCRIPT = true;
  public static final boolean DEFAULT_DEBUG_FTP = true;
  public static final boolean DEFAULT_ONE_FTP_LOG = true;
  public static final boolean DEFAULT_FLAG_NO_SCRIPT_ITEMS_LIMIT = false;

 /**
  * Int codes for event simulation: 0 never, 1 single, 2 multiple.
  */
 public static final int SIMULATE_NEVER    = 0;
  public static final int SIMULATE_SINGLE   = 1;
  public static final int SIMULATE_MULTIPLE = 2;
  /**
   * The default is 2, the multiple-simulation code.
   */
  public static final int DEFAULT_SIMULATE_OPTION = SIMULATE_MULTIPLE;

  /**
   * Default script extensions.
   */
  public static final String NL_ASP = "asp";
  public static final String NL_CFM="cfm";
  public static final String NL_CGI="cgi";
  public static final String NL_DLL="dll";
  public static final String NL_EXE="exe";
  public static final String NL_JSP="jsp";
  public static final String NL_PHTM="phtm";
  public static final String NL_PHTML="phtml";
  public static final String NL_PHP="php";
  public static final String NL_PHP2="php2";
  public static final String NL_PHP3="php3";
  public static final String NL_PHPS="phps";
  public static final String NL_SHTM="shtm";
  public static final String NL_SHTML="shtml";
  /**
   * Joins the 14 extensions with single spaces and leaves no trailing space, giving "asp cfm cgi
   * ... shtm shtml". The result is a compile-time constant.
   */
  public static final String DEFAULT_SCRIPT_EXTENSIONS =
    NL_ASP          + " "   +
    NL_CFM          + " "   +
    NL_CGI          + " "   +
    NL_DLL          + " "   +
    NL_EXE          + " "   +
    NL_JSP          + " "   +
    NL_PHTM         + " "   +
    NL_PHTML        + " "   +
    NL_PHP          + " "   +
    NL_PHP2         + " "   +
    NL_PHP3         + " "   +
    NL_PHPS         + " "   +
    NL_SHTM         + " "   +
    NL_SHTML;

   /**
   * User-agent names.
   */
  public static final String NL_MOZILLA_5_0_SHORT = "Mozilla/5.0";
  public static final String NL_IE_5_5 = "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0)";
  public static final String NL_IE_6_0 = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.0.3705)";
  public static final String NL_IE_7_0 = "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 3.0.04506.648)";
  public static final String NL_IE_8_0 = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.0; .NET CLR 3.0.04506.648)";
  public static final String NL_FF_3_0 = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.9.0.8) Gecko/2009032609 Firefox/3.0.8";
  /**
   * The default agent is the IE 7.0 string, which sits at index 1 in USER_AGENT_NAMES.
   */
  public static final String NL_DEFAULT_AGENT_NAME = NL_IE_7_0;
  /**
   * Holds five agent strings, newest IE first and the Firefox entry last. Unlike the String
   * constants, this array is not a compile-time constant.
   */
  public static final String[] USER_AGENT_NAMES = new String[]{ NL_IE_8_0, NL_IE_7_0, NL_IE_6_0, NL_IE_5_5, NL_FF_3_0 };


  String	getAgentName();
  void		setAgentName( String agentName );

  boolean	getDebugFTP();
  void		setDebugFTP( boolean debugFTP );
  boolean	getOneFTPLog();
  void		setOneFTPLog( boolean oneFTPLog );

  /**
   * An int value, read-only here, exposed next to the two FTP booleans.
   */
  int		getFTPLogState();

  /**
   * Returns an array, while DEFAULT_SCRIPT_EXTENSIONS is one space-separated string.
   */
  String[]	getScriptExtensions();

  boolean	getFlagNoScriptItemsLimit();
  void		setFlagNoScriptItemsLimit( boolean flagNoScriptItemsLimit );
  /**
   * Counts script items. DEFAULT_TOTAL_SCRIPT_ITEMS_LIMIT gives 100 as the default.
   */
  int		getTotalScriptItemsLimit();
  void		setTotalScriptItemsLimit( int totalScriptItemsLimit );

  boolean	getLoadJavaScript();
  void		setLoadJavaScript( boolean loadJavaScript );

  /**
   * This is an int setting, the same type as the SIMULATE_ codes above.
   */
  int	getSimulateJavaScriptEvents();
  void	setSimulateJavaScriptEvents( int simulateJavaScriptEvents );

}	///}}}
