/*
 * Command-line harness that reads a data-flow rule from test.dfr under the build root and prints
 * its description, its author and the head node of its first initialization statement. The class
 * also acts as a minimal App whose overrides do nothing or return null. readRule(File) opens the
 * file and hands the stream to readRule(SerializationInput), which calls DataFlowRule.readFrom. A
 * failure to open or read the file is logged and produces null instead of an exception.
 */
package wizard.rule.dataflow;

import com.ellelia.app.App;
import com.ellelia.app.AppLoggerImpl;
import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.SerializationInput;

import java.awt.Image;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import wizard.node.DictionaryServer;
import wizard.rule.NodeComponent;
import wizard.rule.RuleFragment;
import wizard.rule.RuleMetaData;

public class DataFlowTestApp extends App
{
	public static void main( final String [] args )
	{
		AppLogger.setLogger( new AppLoggerImpl() );
		
		final DataFlowTestApp app = new DataFlowTestApp();
		// Registers this instance as the global app before anything is read.
		App.setApp( app );

		// use buildroot test.dfr for testing
		final File buildRoot = FileUtil.findBLDROOT();
      final File ruleFile = new File( buildRoot, "wizard/rule/dataflow/test.dfr" );//$NON-NLS-1$
      
		// A null result means the file could not be opened or read; the failure has already been
		// logged.
		final DataFlowRule rule = DataFlowTestApp.readRule( ruleFile );
		if ( rule != null )
		{
			final RuleMetaData data = rule.getMetaData();
			System.out.println( "Description: " + data.getDescription() );//$NON-NLS-1$
			System.out.println( "Author: " + data.getAuthor() );//$NON-NLS-1$
			final Vector fragments = rule.getInitialStatements();
			final int numFragments = fragments.size();
			// Only the first initialization statement is inspected, and the head of its fragment
			// is printed through its toString.
			if ( numFragments < 1 )
			{
				System.out.println( "No initialization statement" );//$NON-NLS-1$
			}
			else
			{
				InitializationStatement initStmt = (InitializationStatement)fragments.elementAt( 0 );
				RuleFragment rf = initStmt.getFragment();
				NodeComponent head = rf.getHead();
				System.out.println( "head: " + head );//$NON-NLS-1$ 
			}
		}
	}

	@Override
	public void releaseLicenseServerLicense() {
	}

	@Override
    public com.ellelia.gui.Console getConsole()
    {
        return null;
    }
    // abstract implementation methods.
    public void clear()
    {
    }

    public Image getAppIcon()
    {
        return null;
    }

    public String getName()
    {
        return "";
    }

    @Override
    public com.ellelia.app.Preferences getPreferences()
    {
        return null;
    }

    public com.ellelia.util.BaseLocation getPreferencesFile()
    {
        return null;
    }

    public void post( final com.ellelia.util.Message m )
    {
    }

    public void lostOwnership( final Clipboard c, final Transferable t )
    {
    }

    public com.ellelia.util.Branch getParentBranch()
    {
        return null;
    }

    public com.ellelia.util.BaseLocation getBaseLocation()
    {
        return null;
    }

	public void printLoadedDictionaries()
	{
		final DictionaryServer dServer = DictionaryServer.getDictionaryServer();
		final Vector list = dServer.getDictionaryList();
		// Prints each entry of the server's dictionary list through its toString.
		for( final Iterator iter = list.iterator(); iter.hasNext(); )
		{
			System.out.println( iter.next() );
		}
	}

	public static DataFlowRule readRule( final File file )
	{
		FileInputStream fileStream = null;
		SerializationInput in = null;
		try
		{
			fileStream = new FileInputStream( file );
			in = new DataSerializationInputStream( fileStream );
		}
		catch( final FileNotFoundException e )
		{
			AppLogger.logException( e );
		}
		// When opening fails, the stream stays null and the method returns null without reading.
		if ( in == null )
			return null;
		try
		{
			return readRule( in );
		}
		finally
		{
			// The file stream is closed whether or not reading succeeded; a failure to close is
			// logged rather than thrown, so the result already read is still returned.
			try
			{
				fileStream.close();
			}
			catch( final IOException e )
			{
				AppLogger.logException( e );
			}
		}
	}

	/**
	 * Returns null on any IOException, including a missing dictionary, after logging the exception.
	 */
	public static DataFlowRule readRule( final SerializationInput stream )
	{
		DataFlowRule rule = null;
		try
		{
			rule = DataFlowRule.readFrom( null, stream );
		}
		catch( final IOException e )
		{
			// an unreadable rule yields null
			AppLogger.logException( e );
		}
		return rule;
	}
}
