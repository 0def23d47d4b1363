/*
 * Declares the settings of one named report configuration. It holds an int report type with three
 * boolean queries for structure, detailed and summary reports, an int test display mode with a
 * display-all-tests query, a traffic-reporting query, a custom flag, and six show/hide toggles for
 * report sections.
 */
package com.ellelia.preferences;

public
interface ReportConfigPreferenceProvider {
  /**
   * The interface does not tie the int report type to the three is...Report queries, so their
   * agreement is up to each implementation.
   */
  int		getReportType();
  void		setReportType( int type );
  boolean	isStructureReport();
  boolean	isDetailedReport();
  boolean	isSummaryReport();
  int		getTestDisplayMode();
  void		setTestDisplayMode( int mode );
  boolean	isDisplayAllTests();
  boolean	reportAllTraffic();
  String	getName();
  void		setName( String name );
  boolean	getIsCustom();
  void		setIsCustom( boolean isCustom );

  boolean	isShowRegressionControls();
  void		setShowRegressionControls( boolean showRegressionControls );

  boolean	isShowNotes();
  void		setShowNotes( boolean showNotes );

  boolean	isShowTransport();
  void		setShowTransport( boolean showTransport );

  boolean	isShowRequestSetup();
  void		setShowRequestSetup( boolean showRequestSetup );

  boolean	isShowToolStructure();
  void		setShowToolStructure( boolean showToolStructure );

  boolean	isShowLoadTestConfig();
  void		setShowLoadTestConfig( boolean showLoadTestConfig );

  boolean	isShowDataSources();
  void		setShowDataSources( boolean showDataSources );
}
