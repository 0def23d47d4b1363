package com.ellelia.grs;

import com.ellelia.app.App;
import com.ellelia.reporting.GRTLoggerException;
import com.ellelia.reporting.StandardReportLogger;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.TestMessage;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;

import java.util.Iterator;

/**
 * GRSUtil is a Facade class for all Global Report Set logging.
 */
 
public class GRSUtil {
	
	// NL constants
	private final static String NL_PATH = "Path";
	private final static String NL_PR = "PR";

	/**
	 * Begin a test group.
	 * @param groupName name of the group. Can be null.
	 * @return newly created TestGroup, or null if no logger is available
	 */	
	public static TestGroup beginGroup(String groupName)
	{
		//get logger from App
		StandardReportLogger logger = getLogger();
		// Both overloads without a logger return null when the application has no report logger
		// feature, so callers must check the result.
		if (logger != null)
			return beginGroup(logger, groupName, false);
		else
			return null;
	}

	public static TestGroup beginGroup(StandardReportLogger logger, String groupName)
	{
		// The logger must be non-null. No check is made here.
		return beginGroup(logger, groupName, false);
	}
	
	/**
	 * Begin a test group.
	 * @param groupName name of the group. Can be null.
	 * @param addValuesToExistingMetrics flag passed on to App.beginGroup
	 * @return newly created TestGroup, or null if no logger is available
	 */	
	public static TestGroup beginGroup(String groupName, boolean addValuesToExistingMetrics)
	{
		//get logger from App
		StandardReportLogger logger = getLogger();
		if (logger != null)
			return beginGroup(logger, groupName, addValuesToExistingMetrics);
		else
			return null;
	}
	
	public static TestGroup beginGroup(StandardReportLogger logger, String groupName, boolean addValuesToExistingMetrics)
	{
		return App.beginGroup(logger, groupName, addValuesToExistingMetrics);
	}

	/**
	 * Get the report logger feature of the application.
	 * @return StandardReportLogger
	 */	
	public static StandardReportLogger getLogger()
	{
		// Null when no such feature is available.
		return App.getAppFeature(StandardReportLogger.class);
	}

	
	/**
	 * Begin a Test in the given Test Group.
	 * @param testName Indicates the name of the test.
	 */	
	public static Test beginTest(TestGroup group, Tool tool, String GRSPathName, String testName, Iterator prNumbers)
	{
		Test newTest = null;
		// With a null group nothing is started and null is returned. Otherwise tool must be
		// non-null.
		if(group != null)
		{
			newTest = group.beginTest(testName);
			tool.setAttributes(newTest);
			// set analysis_type attribute on group as well
			group.setAttribute("analysis_type", newTest.getAttribute("analysis_type"));
			if (GRSPathName != null)
				newTest.setAttribute(NL_PATH, GRSPathName);
		}
			
		//return newly created test
		return newTest;
	}

	/**
	 * Begin logging a message in the given Test.
	 * @param description is the description of the message.
	 * @param message is the message that should be logged.
	 * @param lineNumber line number of the message, or 0 if none.
	 */	
	public static TestMessage beginMessage(Test test, String description, String message, int lineNumber, int errorType, String toolCategory)
	{
		TestMessage msg = null;

		// 0 means no line number and selects the overload without one. test must be non-null.
		if (lineNumber != 0)
		{	
			msg = test.beginMessage(description, lineNumber, message, errorType, toolCategory);
		}
		else
		{
			msg = test.beginMessage(description, message, errorType, toolCategory);
		}
		
		msg.setAttribute("testcase_name", test.getName());
		return msg;
	}

	/**
	 * Set an attribute for a message. 
	 * @param currentMessage is the message who's attribute will be set.
	 * @param attributeName is the attribute's name that should be set. 
	 * @param attributeValue is the value to be stored for the attribute.
	 */
	public static void setAttribute(TestMessage currentMessage, String attributeName, String attributeValue)
	{
			currentMessage.setAttribute(attributeName, attributeValue);
	}

	/**
	 * Set an property for a message. 
	 * @param currentMessage is the message who's attribute will be set.
	 * @param propertyName is the property's name that should be set. 
	 * @param propertyValue is the value to be stored for the attribute.
	 */
	public static void setProperty(TestMessage currentMessage, String propertyName, String propertyValue)
	{
		currentMessage.setProperty(propertyName, propertyValue);
	}

	public static void beginMessage(Test test, String uniqueID, Iterator prNumbers)
	{
		TestMessage message = test.beginMessage(0, uniqueID);
		message.setAttribute("testcase_name", test.getName());
		addPRProperties(message, prNumbers);
	}
	
	public static void addPRProperties(TestMessage msg, Iterator ids)
	{
		if (ids != null)
		{
			int j = 0;
			while(ids.hasNext())
			{
				// Attributes are named PR0, PR1, … in iteration order. Three ids give PR0, PR1 and
				// PR2. The iterator is consumed, and a null element throws NullPointerException.
				String prName = NL_PR + j;
				msg.setAttribute(prName, ids.next().toString());
				j++;
			}
		}
	}
		
	/**
	 * Ends the given test group.
	 */	
	public static void endTestGroup(TestGroup group)
	{
		// Logger failures are reported through AppLogger.firewall and not rethrown. group must be
		// non-null.
		try
		{
		  group.end();
		}
		catch (GRTLoggerException ex)
		{
            AppLogger.firewall(ex.toString());
    	}
	}
	
}
