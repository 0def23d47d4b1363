package com.ellelia.file;

import com.ellelia.util.BaseLocation;

import java.io.File;
import java.io.IOException;

/**
 * Allows various settings for writing out XML reports.<P>
 *
 */
public class WriteContext 
{
 	private static final String NL_TEMP_XML             = ".temp.xml";
 	private static final String NL_SUMMARY_XML          = ".summary.xml";
 	private static final String NL_INSTALL_ROOT         = "install.root";
	
	/**
	 * Closes a summary element that has no children. The next constant leaves the element open for
	 * nested content.
	 */
	public static final String NL_SUMMARY_TAG_END       = "/>";
	public static final String NL_WK_SUMMARY_TAG_END    = ">";

	private boolean writeXMLBodyOnly         = false;
	private boolean outputErrors             = true;
	/**
	 * This is also the base for the temp and summary XML paths. Those getters fail until it is
	 * set.
	 */
	private File    transformedReportFile;
	private boolean transform             = false;
	private boolean reportTestName        = false;
	private boolean shouldWritePageInformation = true;
	/**
	 * Null until set. getIndent then returns "".
	 */
	private String  indent;
	private String	summaryTagEnd		  = NL_SUMMARY_TAG_END;
	private BaseLocation baseLocation	  = null;
	private boolean isHosted;
	private boolean managerReport		  = false;
	private boolean createCharts		  = false;
	private boolean melriRixDevelopmentReport = false;
	private boolean reportAllTraffic	  = false;
	private boolean structureReport 	  = false;
	private boolean dataSourceValues	  = false;
	private boolean regressionControls	  = false;
	private boolean showNotes			  = false;
	private boolean showRequestSetup	  = false;
	private boolean showTransportDetails  = false;
	private boolean showExpectedActualResults = false;
	/**
	 * There is no getter for this flag. It only feeds getPrepareForUnicode.
	 */
	private boolean isDetailedIntermediate = false;
	private String 	currentTestPath		  = "";
	private String 	prefix				  = "";
	private boolean discardPNG			  = false;
	
	/**
	 * Returns the base location used to manage relative links.
	 */
	public BaseLocation getBaseLocation() 
		{ return baseLocation; }

	/**
	 * Sets the base location used to manage relative links.
	 */
	public void setBaseLocation( BaseLocation base ) 
		{ baseLocation = base; }
	/**
	 * Returns whether or not to write the XML header information.
	 */
	public boolean getWriteXMLBodyOnly() 
		{ return writeXMLBodyOnly; }

	/**
	 * Sets whether or not to write the XML header information.
	 */
	public void setWriteXMLBodyOnly(boolean writeXMLBodyOnly) 
		{ this.writeXMLBodyOnly = writeXMLBodyOnly; }

	/**
	 * Returns whether to output error elements on write.
	 */
	public boolean getOutputErrors() 
		{ return outputErrors; }

	/**
	 * Sets whether to output error elements on write.
	 */
	public void setOutputErrors(boolean outputErrors) 
		{ this.outputErrors = outputErrors; }

	/**
	 * Returns the text report file location.
	 */
	public File getTransformedReportFile() { return transformedReportFile; }
	

	/**
	 * Sets the text report file location.
	 */
	public void setTransformedReportFile(File textReportFile) 
		{ transformedReportFile = textReportFile; }

	/**
	 * Returns the temporary XML location.
	 */
	public File getTempXMLReportFile() throws IOException 
	{ 
		// Requires setTransformedReportFile to have been called first. For example,
		// "out/report.html" gives "out/report.html.temp.xml".
		String path = transformedReportFile.getPath();
		path = path + NL_TEMP_XML;
		return new File(path); 
	}

	/**
	 * Returns the summary XML location.
	 */
	public File getSummaryXMLReportFile() throws IOException 
	{ 
		// Uses the same base path as the temp file, with ".summary.xml" appended.
		String path = transformedReportFile.getPath();
		path = path + NL_SUMMARY_XML;
		return new File(path); 
	}

	/**
	 * Returns whether or not the resulting XML will be transformed.
	 */
	public boolean getTransform() 
		{ return transform; }

	/**
	 * Sets whether or not the resulting XML will be transformed.
	 */
	public void setTransform(boolean transform) 
		{ this.transform = transform; }

	/**
	 * Calculates and returns the relative path from the XML output location to the root of this installation.
	 */
	public String getXSLLocation() throws IOException 
	{
		// Hosted mode always returns ".". Otherwise the install.root system property must be set,
		// since new File(null) throws NullPointerException. The report file must also be set.
		if (isHosted)
			return ".";
		else
			return FileUtil.resolveFileName(true, 
											transformedReportFile, 
											new File(System.getProperty(NL_INSTALL_ROOT)).getAbsoluteFile());
	}

	/**
	 * Returns whether to report the test name.
	 */
	public boolean getReportTestName() 
		{ return reportTestName; }

	/**
	 * Sets whether to report the test name.
	 */
	public void setReportTestName(boolean reportTestName) 
		{ this.reportTestName = reportTestName; }

	/**
	 * <p>Returns whether or not a page object should write page information during
	 * transformed report creation.</p>
	 */
	public boolean getShouldWritePageInformation() 
		{ return shouldWritePageInformation; }

	/**
	 * <p>Sets whether or not a page object should write page information during
	 * transformed report creation.</p>
	 */
	public void setShouldWritePageInformation(boolean shouldWritePageInformation) 
		{ this.shouldWritePageInformation = shouldWritePageInformation; }
	/**
	 * Returns whether or not the application is currently running in hosted mode
	 * @return true if currently in hosted mode
	 */
	public boolean getIsHosted() 
	{ return isHosted; }

	/**
	 * Sets whether or not the application is currently running in hosted mode
	 */
	public void setIsHosted(boolean isHosted) 
		{ this.isHosted = isHosted; }
	/**
	 * Returns the current indent string ("\t" = tab, "  " = two spaces, etc.)
	 */
	public String getIndent() { return indent == null ? "" : indent; }
	/**
	 * Null is accepted and reads back as an empty string.
	 */
	public void setIndent(String indent) { this.indent = indent; }
	/**
	 * Returns the current managerReport flag - set if a report is to include manager-level task details
	 */
	public boolean getManagerReport() {
		return managerReport;
	}

	/**
	 * Sets the current managerReport flag - set if a report is to include manager-level task details
	 */
	public void setManagerReport(boolean managerReport) {
		this.managerReport = managerReport;
	}

	
	/**
	 * Returns the current createCharts flag - set if a report include charting data
	 */
	public boolean getCreateCharts() {
		return createCharts;
	}

	/**
	 * Sets the current createCharts flag - set if a report include charting data
	 */
	public void setCreateCharts(boolean createCharts) {
		this.createCharts = createCharts;
	}


	/**
	 * Returns the current createErrorLists flag - set if a report is to have
	 * virtual lists of errors and failures for developers.
	 */
	public boolean getMelriRixDevelopmentReport() {
		return melriRixDevelopmentReport;
	}

	/**
	 * Sets the current createErrorLists flag - set if a report is to have
	 * virtual lists of errors and failures for developers.
	 */
	public void setMelriRixDevelopmentReport(boolean createErrorLists) {
		this.melriRixDevelopmentReport = createErrorLists;
	}

	/**
	 * Sets the ending tag for a summary tag, either "/>" or ">".
	 */
	public void setSummaryTagEnd(String endTag)
	{
		// There is no check that endTag is one of the two constants above.
		this.summaryTagEnd = endTag;
	}
	
	/**
	 * Gets the ending tag for a summary tag, either "/>" or ">".
	 */
	public String getSummaryTagEnd()
	{
		return this.summaryTagEnd;
	}
	
	/**
	 * Returns a flag denoting whether the report should include all traffic, or just
	 * request - response pairs as one entry under a call tree.
	 */
	public boolean getReportAllTraffic()
	{
		return this.reportAllTraffic;
	}
	
	/**
	 * Sets a flag denoting whether the report should include all traffic, or just
	 * request - response pairs as one entry under a call tree.
	 */
	public void setReportAllTraffic(boolean reportAllTraffic)
	{
		this.reportAllTraffic = reportAllTraffic;
	}

    // Check to see whether the test structure should be written.
    public boolean isStructureReport(){
        return structureReport;
    }

    // Set the flag indicating whether the test structure should be written.
    public void setStructureReport( boolean isStructureReport ){
        this.structureReport = isStructureReport;
    }
    
    // Check to see whether data source values should be written.
    public boolean isDataSourceValues()
    {
       return dataSourceValues;	
    }
    
	// Set the flag indicating whether data source values should be written.
    public void setDataSourceValues( boolean isDataSourceValues )
    {
       this.dataSourceValues = isDataSourceValues;	
    }

    // Check to see whether regression values should be written.
    public boolean isRegressionControls()
    {
    	return regressionControls; 
    }
    
    // Set the flag indicating whether regression values should be written.
    public void setRegressionControls( boolean regressionControls )
    {
    	this.regressionControls = regressionControls; 
    }
    
    // Get the current test path from the context
    public String getCurrentTestPath(){
    	return currentTestPath;
    }
    
    // Set the current test path from the context
    public void setCurrentTestPath( String currentTestPath ){
    	this.currentTestPath = currentTestPath;
    }

    // Get the current prefix from the context
    public String getPrefix(){
    	return prefix;
    }
    
    // Set the current prefix from the context
    public void setPrefix( String prefix ){
    	this.prefix = prefix;
    }
    
    // Check to see whether notes should be written.
    public boolean isShowNotes(){
    	return showNotes;
    }
    
    // Set the show notes flag.
    public void setShowNotes( boolean show ){
    	showNotes = show;
    }
    
    // Check to see whether request setup support should be written.
    public boolean isShowRequestSetup(){
    	return showRequestSetup;
    }
    
    // Set the show request setup support flag.
    public void setShowRequestSetup( boolean show ){
    	showRequestSetup = show;
    }
    
    // Check to see whether transport support should be written.
    public boolean isShowTransportDetails(){
    	return showTransportDetails;
    }
    
    // Set the show transport support flag.
    public void setShowTransportDetails( boolean show ){
    	showTransportDetails = show;
    }
    
    // Return true if the PNGs should be discarded. Default is false.
	public boolean getDiscardPNG() {
		return discardPNG;
	}

	// Set the flag that indicates whether to discard PNG images. Default is false.
	public void setDiscardPNG(boolean discardPNG) {
		this.discardPNG = discardPNG;
	}
	
	// Check to see if Unicode prep should be initiated
	public boolean getPrepareForUnicode(){
		// True only when detailed-intermediate output or transforming is on, the development
		// report flag is set, and the manager report flag is off.
		if (  (!isDetailedIntermediate && !transform) || !getMelriRixDevelopmentReport() || getManagerReport() ){
			return false;
		}
		return true;
	}

	// Check to see if Expected / Actual results should be shown
	public boolean getShowExpectedActualResults() {
		return showExpectedActualResults;
	}
	
	// Set the flag that tells the application to show the expected / actual results
	public void setShowExpectedActualResults(boolean showExpectedActualResults) {
		this.showExpectedActualResults = showExpectedActualResults;
	}
	
	// Set the flag for detailed intermediate output
	public void setIsDetailedIntermediate( boolean isIntermediate ){
		isDetailedIntermediate = isIntermediate;
	}
}
