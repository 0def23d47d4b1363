/*
 * Holds one data-flow rule: a list of allowable states with a default, rule metadata, the node
 * dictionary the rule belongs to, and four ordered statement lists (initialization, transition,
 * propagation, assertion), each statement wrapping a RuleFragment. writeOn and readFrom wrap
 * writeExternal and readExternal in class markers, so a stream written by one is read back by the
 * other. Reading accepts format versions 1 to 5 and finds the dictionary by the name stored in the
 * stream, through the shared DictionaryServer. Editors change the rule through the add, remove and
 * state methods, or directly through the live vectors the getters return. Statement positions and
 * type names are looked up by the integer codes 1 to 4.
 */
package wizard.rule.dataflow;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.ChoiceProvider;
import wizard.rule.GenericRule;
import wizard.rule.GuiPropertyProvider;
import wizard.rule.RuleFragment;
import wizard.rule.RuleMetaData;
import wizard.rule.WizardLicense;

public final class DataFlowRule implements GenericRule, ChoiceProvider
{
	/**
	 * Format version that writeExternal writes; readExternal accepts this version and every lower
	 * one down to 1.
	 */
	private static final int VERSION					= 5;
	
	/**
	 * File name suffix that ruleFilter matches; the comparison is case-sensitive.
	 */
	public static final String NL_EXTENSION = ".dfr";
	/**
	 * Id given to new rules whose dictionary enforces integer IDs.
	 */
	public static final String NL_DEFAULT_ID = "1000";
	private static final String NL_DATAFLOW = "wizard.rule.dataflow";
	
	private static final String STR_NONE = WizardConstants.get( "dataflow.none" );//$NON-NLS-1$
	private static final String STR_INITIALIZATION = WizardConstants.get( "dataflow.initialization" );//$NON-NLS-1$
	private static final String STR_TRANSITION = WizardConstants.get( "dataflow.transition" );//$NON-NLS-1$
	private static final String STR_PROPAGATION = WizardConstants.get( "dataflow.propagation" );//$NON-NLS-1$
	private static final String STR_ASSERTION = WizardConstants.get( "dataflow.assertion" );//$NON-NLS-1$
	
	public static final String STR_DOES_NOT_EXIST = WizardConstants.get( "file.does.not.exist2" ); //$NON-NLS-1$
	public static final String STR_COULD_NOT_DETERMINE_DICTIONARY = WizardConstants.get( "could.not.determine.dictionary" ); //$NON-NLS-1$
	public static final String STR_UNABLE_TO_OPEN_RULE_FROM_FILE = WizardConstants.get( "unable.to.open.rule.from.file" ); //$NON-NLS-1$
	public static final String STR_COULD_NOT_FIND_DICTIONARY = WizardConstants.get( "could.not.find.dictionary" ); //$NON-NLS-1$
	
	// Node List Stuff
	public static final String NL_VERSION				= "version";//$NON-NLS-1$

	/**
	 * Changed only through setDirty and setClean; none of the add, remove or state methods in this
	 * class touch it.
	 */
	protected boolean dirty = false;
	
	protected File file;
	protected Vector<String> allowableStates;
	
	/**
	 * Empty means no default: writeExternal then writes a false flag instead of the string, and
	 * addState fills it with the first state added.
	 */
	protected String defaultState = ""; // this purposely points to a new empty String.

	protected RuleMetaData metaData;
	/**
	 * Each list keeps insertion order; getIndex reports it as a 1-based position and writeExternal
	 * writes statements in that order.
	 */
	protected Vector<InitializationStatement> initialStatements = new Vector<InitializationStatement>();
	protected Vector<TransitionStatement> transitionStatements = new Vector<TransitionStatement>();
	protected Vector<PropagationStatement> propagationStatements = new Vector<PropagationStatement>();
	protected Vector<AssertionStatement> assertionStatements = new Vector<AssertionStatement>();
	protected NodeDictionary dictionary;
	/**
	 * Accepts any directory entry whose name ends with NL_EXTENSION; the directory argument is not
	 * examined.
	 */
	protected static FilenameFilter ruleFilter = new FilenameFilter()
	{
		public boolean accept( final File dir, final String name )
		{
			return name.endsWith( NL_EXTENSION );
		}
	};

	/**
	 * Per-rule flag; isModifiable also checks the license-wide read-only state.
	 */
	private boolean readOnly = false;

	// Constructors
	private DataFlowRule()
	{
		// Shared by readFrom and the public constructor; readFrom relies on readExternal to fill
		// dictionary and metaData afterwards.
		allowableStates = new Vector<String>();
	}

	public DataFlowRule( final NodeDictionary d )
	{
		this();
		dictionary = d;
		metaData = new RuleMetaData();
		// A null dictionary is accepted, and the id is then left as RuleMetaData sets it.
		if(d != null) {
			if(d.getEnforceIntegerID()) {
				metaData.setId(NL_DEFAULT_ID);
			}
		}
	}	

	//
	// Serialization Methods
	//

	protected void readExternal( final SerializationInput in )
	throws IOException
	{
		// Fields are read in the same order writeExternal writes them, so a change to one method
		// needs the matching change in the other. Any IllegalArgumentException raised while
		// reading, including the missing-dictionary case below, reaches the caller as a
		// WrappedIOException.
		try
		{
			final int version = in.readByteVersion();
			// The cases fall through: version 5 reads the whole state list in one call and then
			// shares the default-state read with versions 4 and 3; versions 4, 3 and 2 then read
			// the older count-prefixed state list; version 1 stores no state data. For example,
			// version 3 reads the writeDefaultState flag, the default if the flag is set, then
			// allowableStatesSize and that many state names.
			switch( version )
			{
				case 5:
					in.readUTF( "allowableState", allowableStates );//$NON-NLS-1$
					// follow through to version 3
				case 4:
				case 3:
					final boolean hasDefaultState = in.readBoolean( "writeDefaultState" );//$NON-NLS-1$
					if( hasDefaultState )
						defaultState = in.readUTF( "defaultState" );//$NON-NLS-1$
				case 2:
					if(version < 5) {
						// handle older versions that have a list of allowableStates
						final int size = in.readInt("allowableStatesSize");//$NON-NLS-1$
						for ( int i = 0; i < size; i++ ) {
							final String state = in.readUTF("state");//$NON-NLS-1$
							allowableStates.add(state);
						}
					}
					// follow through to version 1
				case 1:
					break;
				default:
					// Any version outside 1 to 5 stops the read before the dictionary lookup.
					throw new UnsupportedVersion( version );
			}
			
			final String dictionaryName = in.readUTF( "dictionaryName" );//$NON-NLS-1$
			final DictionaryServer server = DictionaryServer.getDictionaryServer();
			// The dictionary is found by the stored name through the process-wide
			// DictionaryServer, so that server must be set up before any rule is read.
			dictionary = server.getDictionary( dictionaryName );
			if (dictionary == null) {
				String NL_MESSAGE = "Cannot find dictionary named " + dictionaryName;
				throw new IllegalArgumentException(NL_MESSAGE);
			}
			
			metaData = RuleMetaData.readFrom( in );
			// Falls back to empty metadata when RuleMetaData.readFrom yields null.
			if (metaData == null) {
				metaData = new RuleMetaData();
			}
	
			//initial statements
			int size = in.readInt( "initialStatementsSize" );//$NON-NLS-1$
			for( int i = 0; i < size; i++ )
			{
				// Each fragment is read with this rule and the resolved dictionary as context, so
				// the dictionary must already be set at this point.
				final RuleFragment fragment = RuleFragment.readFrom( this, dictionary, in );
				final InitializationStatement is = new InitializationStatement( fragment );
				initialStatements.add( is );
			}

			if ( transitionStatements == null )
			{
				transitionStatements = new Vector<TransitionStatement>();
			}
			size = in.readInt( "transitionStatementsSize" );//$NON-NLS-1$
			for( int i = 0; i < size; i++ )
			{
				final RuleFragment fragment = RuleFragment.readFrom( this, dictionary, in );
				final TransitionStatement ts = new TransitionStatement( fragment );
				transitionStatements.add( ts );
			}

			if ( propagationStatements == null )
			{
				propagationStatements = new Vector<PropagationStatement>();
			}
			size = in.readInt( "propagationStatementsSize" );//$NON-NLS-1$
			for( int i = 0; i < size; i++ )
			{
				final RuleFragment fragment = RuleFragment.readFrom( this, dictionary, in );
				final PropagationStatement ps = new PropagationStatement( fragment );
				propagationStatements.add( ps );
			}

			// Before version 5, assertions are a plain count followed by fragments, and the
			// per-assertion analyzeHotSpot flag is present only in version 4. Version 5 uses the
			// list markers that writeExternal writes.
			if(version < 5) {
				size = in.readInt( "assertionStatementsSize" );//$NON-NLS-1$
				for( int i = 0; i < size; i++ )
				{
					final RuleFragment fragment = RuleFragment.readFrom( this, dictionary, in );
					final AssertionStatement as = new AssertionStatement( fragment );
					if(version > 3) {
						as.setAnalyzeHotSpot(in.readBoolean("analyzeHotSpot"));//$NON-NLS-1$
					}
					assertionStatements.add( as );
				}
			} else {
				size = in.startList("assertionStatement");//$NON-NLS-1$
				for( int i = 0; i < size; i++ )
				{
					in.prepareForListItem();
					final RuleFragment fragment = RuleFragment.readFrom( this, dictionary, in );
					final AssertionStatement as = new AssertionStatement( fragment );
					as.setAnalyzeHotSpot(in.readBoolean("analyzeHotSpot"));//$NON-NLS-1$
					assertionStatements.add( as );
				}
				in.endList();
			}
		}
		catch( final IllegalArgumentException e )
		{
			throw new WrappedIOException( e );
		}
	}

	protected void writeExternal( final SerializationOutput out )
	throws IOException
	{
		// Always writes the newest layout, so an older file that is read and then written again is
		// stored as version 5.
		out.writeByteVersion( VERSION );

		out.writeUTF( allowableStates, "allowableState");//$NON-NLS-1$
		// An empty default writes only a false flag; readExternal then leaves defaultState at its
		// empty initial value.
		if ( defaultState.length() == 0 )
			out.writeBoolean( false, "writeDefaultState" );//$NON-NLS-1$
		else
		{
			out.writeBoolean( true, "writeDefaultState" );//$NON-NLS-1$
			out.writeUTF( defaultState, "defaultState" );//$NON-NLS-1$
		}
		
		// Only the dictionary name is stored; reading resolves it back through DictionaryServer.
		out.writeUTF( dictionary.getName(), "dictionaryName" );//$NON-NLS-1$
		
		metaData.writeOn( out );
		
		int size;
		// A null list is written as a zero count and reads back as an empty list.
		if ( initialStatements == null )
		{
			size = 0;
		}
		else
		{
			size = initialStatements.size();
		}
		out.writeInt( size, "initialStatementsSize" );//$NON-NLS-1$
		for( int i = 0; i < size; i++ )
		{
			final InitializationStatement is = initialStatements.elementAt( i );
			final RuleFragment fragment = is.getFragment();
			fragment.writeOn( out );
		}
		
		if ( transitionStatements == null )
		{
			size = 0;
		}
		else
		{
			size = transitionStatements.size();
		}
		out.writeInt( size, "transitionStatementsSize" );//$NON-NLS-1$
		for( int i = 0; i < size; i++ )
		{
			final TransitionStatement ts = transitionStatements.elementAt( i );
			final RuleFragment fragment = ts.getFragment();
			fragment.writeOn( out );
		}			
		
		if ( propagationStatements == null )
		{
			size = 0;
		}
		else
		{
			size = propagationStatements.size();
		}
		out.writeInt( size, "propagationStatementsSize" );//$NON-NLS-1$
		for( int i = 0; i < size; i++ )
		{
			final PropagationStatement ps = propagationStatements.elementAt( i );
			final RuleFragment fragment = ps.getFragment();
			fragment.writeOn( out );
		}		
		
		// Assertions use list markers plus an analyzeHotSpot flag after each item, matching the
		// version-5 branch of readExternal.
		size = assertionStatements != null ? assertionStatements.size() : 0;
		out.startList("assertionStatement", size);//$NON-NLS-1$
		for( int i = 0; i < size; i++ )
		{
			out.prepareForListItem();
			final AssertionStatement as = assertionStatements.elementAt( i );
			final RuleFragment fragment = as.getFragment();
			fragment.writeOn( out );
			out.writeBoolean(as.getAnalyzeHotSpot(), "analyzeHotSpot");//$NON-NLS-1$
		}		
		out.endList();
	}

	/**
	 * Wraps the fields in class markers that the startClass and endClass calls in readFrom
	 * consume.
	 */
	@Override
	public void writeOn( final SerializationOutput out )
	throws IOException
	{
		out.startClass( this );

		writeExternal( out );
		
		out.endClass();
	}

	/**
	 * Reads a rule from the given input. The dictionary is looked up
	 * by the name stored in the input.
	 */
	public static DataFlowRule readFrom(final NodeDictionary dictionary, final SerializationInput in )
	throws IOException
	{
		// Starts from the private constructor, so the rule has no dictionary or metadata until
		// readExternal runs; if reading throws, no rule is returned.
		final DataFlowRule rule = new DataFlowRule();

		in.startClass();
		
		rule.readExternal( in );

		in.endClass();
		
		return rule;
	}

	public void setDirty() {
		dirty = true;
	}
	
	public void setClean() {
		dirty = false;
	}
	
	public boolean isDirty() {
		return dirty;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean b) {
		readOnly = b;
	}
	
	/**
	 * Returns false when either this rule or the license as a whole is read-only.
	 */
	public boolean isModifiable() {
		if(readOnly == true || WizardLicense.isReadOnly() == true) {
			return false;
		}
		return true;
	}
	
	@Override
	public Branch getParentBranch() {
		return null;
	}
	public RuleMetaData getMetaData()
	{
		return metaData;
	}

	public void setMetaData(RuleMetaData data) {
		metaData = data;
	}
	
	public File getFile()
	{
		return file;
	}

	public void setFile(final File f)
	{
		file = f;
	}	

	public NodeDictionary getDictionary()
	{
		return dictionary;
	}

	/**
	 * Returns the live vector, not a copy, so changes made by callers alter the rule directly and
	 * are written by writeExternal.
	 */
	public Vector<InitializationStatement> getInitialStatements()
	{
		return initialStatements;
	}

	public Vector<TransitionStatement> getTransitionStatements()
	{
		return transitionStatements;
	}

	public Vector<PropagationStatement> getPropagationStatements()
	{
		return propagationStatements;
	}
	
	public Vector<AssertionStatement> getAssertionStatements()
	{
		return assertionStatements;
	}

	public void addInitialStatement( final InitializationStatement r )
	{
		initialStatements.add(r);
	}

	public void addTransitionStatement( final TransitionStatement r )
	{
		transitionStatements.add(r);
	}

	public void addPropagationStatement( final PropagationStatement r )
	{
		propagationStatements.add(r);
	}

	public void addAssertionStatement( final AssertionStatement r )
	{
		assertionStatements.add(r);
	}	
	
	// statement types: 1 initialization, 2 transition, 3 propagation, 4 assertion
	public void removeStatementsByType( final int type )
	{
		// Codes follow the comment above; any other value removes nothing.
		switch ( type ) {
		case 1:
			initialStatements.removeAllElements();
			break;
		case 2:
			transitionStatements.removeAllElements();
			break;
		case 3:
			propagationStatements.removeAllElements();
			break;
		case 4:
			assertionStatements.removeAllElements();
			break;
		}
	}	
	
	public void insertStatement( final DataFlowStatement statement )
	{
		// Dispatches on the runtime type; a statement of none of the four kinds is ignored.
		if ( statement instanceof InitializationStatement )
		{
			addInitialStatement( (InitializationStatement)statement );
		}
		else if ( statement instanceof TransitionStatement )
		{
			addTransitionStatement( (TransitionStatement)statement );
		}
		else if ( statement instanceof PropagationStatement )
		{
			addPropagationStatement( (PropagationStatement)statement );
		}
		else if ( statement instanceof AssertionStatement )
		{
			addAssertionStatement( (AssertionStatement)statement );
		}
	}
	
	/*
	 * Allowable States
	 */
	public void addState( final String newState )
	{
		// The first state added becomes the default: adding open and then closed leaves open as
		// the default. Duplicates are not rejected.
		if ( allowableStates.size() == 0 )
		{
			// first addition
			defaultState = newState;
		}
		allowableStates.add( newState );
	}

	public void removeState( final String oldState )
	{
		// Vector.remove drops only the first equal entry; defaultState is reset to empty only once
		// the list becomes empty.
		allowableStates.remove( oldState );
		if ( allowableStates.size() == 0 )
			defaultState = "";//$NON-NLS-1$
	}

	public boolean containsState( final String state )
	{
		return allowableStates.contains( state );
	}
	
	public Vector<String> getAllowedStates()
	{
		return allowableStates;
	}

	public String getDefaultState()
	{
		return defaultState;
	}

	public void setDefaultState( final String state )
	{
		defaultState = state;
	}
	
	public boolean isDefaultState( final String state )
	{
		// Uses String.equals, so a null argument yields false.
		if ( defaultState.equals( state ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/*
	 * ChoiceProvider Methods
	 */
	
	// Returns the allowableStates as String choices
	@Override
	public String [] getChoices()
	{
		// Copies the states in list order into a new array; with no states the result is a
		// zero-length array.
		final String [] choices = new String[allowableStates.size()];
		int index = 0;
		for(final String state : allowableStates )
		{
			choices[index++] = state;
		}
		return choices;
	}

	public int getIndex( final DataFlowStatement statement, final int type )
	{
		// Positions are 1-based, so the second transition statement yields 2. A statement not in
		// the list yields 0 because indexOf returns -1, and an unknown type yields 1.
		if ( type == 1 )
		{
			return initialStatements.indexOf(statement) + 1;
		}
		else if ( type == 2 )
		{
			return transitionStatements.indexOf(statement) + 1;	
		}
		else if ( type == 3 )
		{
			return propagationStatements.indexOf( statement ) + 1;
		}
		else if ( type == 4 )
		{
			return assertionStatements.indexOf( statement ) + 1;
		}
		else
		{
			return 1;
		}
	}
	
	public String getNameForStatementType(final int type)
	{
		// Unknown codes map to the none label.
		switch ( type ) {
		case 1 :
			return STR_INITIALIZATION;
		case 2 :
			return STR_TRANSITION;
		case 3 :
			return STR_PROPAGATION;
		case 4 :
			return STR_ASSERTION;
		default :
			return STR_NONE;
		}
	}
	
	/**
	 * Determines if the provided object is equal to this 
	 * object.  In this case, equality is determined by the
	 * DataFlowRule file objects.  If both files have the
	 * same pathnames, they are considered equal.
	 */
	@Override
	public boolean equals(final Object o)
	{
		// Two rules with equal non-null files are equal; otherwise equality falls back to identity
		// through Object.equals.
		if (o instanceof DataFlowRule)
		{
			final DataFlowRule otherRule = (DataFlowRule)o;
			if (file != null && otherRule.getFile() != null)
			{
				if (file.equals(otherRule.getFile()))
				{
					return true;
				}
			}
		}
		
		return super.equals(o);
	}

	@Override
	public int hashCode()
	{
		// Rules with equal files share a hash code, matching equals.
		if (file != null)
		{
			return file.hashCode();
		}
		return super.hashCode();
	}

	@Override
	public GuiPropertyProvider getGuiPropertyProvider()
	{
		// The dictionary also serves as the GUI property provider, so this returns null when no
		// dictionary is set.
		return getDictionary();
	}

}
