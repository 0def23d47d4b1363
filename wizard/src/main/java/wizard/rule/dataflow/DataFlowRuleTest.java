/*
 * Round-trip test for DataFlowRule serialization. setUp starts a test application and installs a
 * DictionaryServer; testVersion1 then builds a rule, writes it to a file and reads it back,
 * checking that the metadata and the statement count of each list survive. The server has to be
 * installed first, because reading looks the dictionary up by name through it.
 */
package wizard.rule.dataflow;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.RuleFragment;
import wizard.rule.RuleMetaData;

public class DataFlowRuleTest extends TestCase
{
    App app;
    
    public DataFlowRuleTest( String name )
    {
        super( name );
    }
    
    protected void setUp()
    throws Exception
    {
    	super.setUp();
    	
        // get the app ready via reflection
        Class theClass = Class.forName( "webtool.app.TestApp" );
        Method m = theClass.getDeclaredMethod( "setUp", new Class[] { TestCase.class } );
        app = (App)m.invoke( null, new Object[] { this } );
        
        Vector codeTargets = new Vector();
        codeTargets.add("MelriRix");
        // Dictionaries are loaded from the lib directory under the application home; readFrom
        // depends on this server to resolve the stored dictionary name.
        DictionaryServer.setDictionaryServer( 
            new DictionaryServer( app.getHome() + "lib", codeTargets ) );
    }

    protected void tearDown()
    throws Exception
    {
        super.tearDown();
        // Shuts the application down so the next test's setUp starts a fresh one.
        app.exit();
        app = null;
    }
    
    public void testVersion1() throws IOException
    {
        DictionaryServer dServer = DictionaryServer.getDictionaryServer();
        NodeDictionary dictionary = dServer.getDictionary( "HTML" );
        assertTrue( dictionary != null );
        
        // The fragments are left empty; only the metadata and the number of statements in each
        // list are checked.
        DataFlowRule theRule = new DataFlowRule( dictionary );
        theRule.getMetaData().setHeader( "My Header" );
        theRule.getMetaData().setId( "17" );
        theRule.getMetaData().setSeverity( "Severe Violation" );
        theRule.getMetaData().setAuthor( "jdoe" );
        
        // not going to bother with meaningful works
        RuleFragment f1 = new RuleFragment( theRule, dictionary );
        AssertionStatement s1 = new AssertionStatement( f1 );
        theRule.addAssertionStatement( s1 );
        
        RuleFragment f2 = new RuleFragment( theRule, dictionary );
        TransitionStatement s2 = new TransitionStatement( f2 );
        theRule.addTransitionStatement( s2 );
        
        RuleFragment f3 = new RuleFragment( theRule, dictionary );
        TransitionStatement s3 = new TransitionStatement( f3 );
        theRule.addTransitionStatement( s3 );
        
        RuleFragment f4 = new RuleFragment( theRule, dictionary );
        PropagationStatement s4 = new PropagationStatement( f4 );
        theRule.addPropagationStatement( s4 );
        
        RuleFragment f5 = new RuleFragment( theRule, dictionary );
        InitializationStatement s5 = new InitializationStatement( f5 );
        theRule.addInitialStatement( s5 );
        
        // A relative path, so the file is created in the working directory.
        File ruleFile = new File( "_DataFlowRuleTest_temp.dfr" );
        
        SerializationOutput out = new DataSerializationOutputStream( new FileOutputStream( ruleFile ) );
        theRule.writeOn( out );
        out.close();
        
        SerializationInput in = new DataSerializationInputStream( new FileInputStream( ruleFile ) );
        // The null dictionary argument has no effect, because readExternal looks the dictionary up
        // by the name written in the stream.
        DataFlowRule rule = DataFlowRule.readFrom( null, in );
        in.close();
        assertTrue( rule != null );
        
        RuleMetaData d = rule.getMetaData();
        assertTrue( d != null );
        assertTrue( d.getHeader().equals( "My Header" ) );
        assertTrue( d.getId().equals( "17" ) );
        assertTrue( d.getSeverity().equals( "Severe Violation" ) );
        assertTrue( d.getAuthor().equals( "jdoe" ) );
        
        // Counts of 1, 2, 1 and 1 confirm that each statement was read back into the list of its
        // own type.
        assertTrue( rule.getAssertionStatements().size() == 1 );
        assertTrue( rule.getTransitionStatements().size() == 2 );
        assertTrue( rule.getPropagationStatements().size() == 1 );
        assertTrue( rule.getInitialStatements().size() == 1 );
    }
        
    public static Test suite()
    {
        return new TestSuite( DataFlowRuleTest.class );
    }

    public static void main( String[] args )
    {
        start( DataFlowRuleTest.class, args );
    }

}
