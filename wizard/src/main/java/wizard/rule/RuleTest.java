/*
 * Exercises rule-file reading, writing and comparison against test fixtures, using a test
 * application and a dictionary server installed in setUp that every test relies on. testRuleReader
 * drives RuleFileReader with two anonymous listeners that share the ruleReaderCount field, so the
 * count must be reset between the two reads. Other tests round-trip a rule through
 * RuleUtil.writeRule and Rule.getRule, read older and newer file formats, and check value equality
 * of rule heads. Each test gets a fresh App from setUp, and tearDown exits it.
 */
package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.util.Util;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;

/**
 * Test Case
 *
 */
public
class RuleTest
  extends TestCase
{
  /**
   * Application returned by the reflective setUp call; it supplies the home directory for the
   * dictionary library and is exited in tearDown.
   */
  App app;
  /**
   * Counts the expected values that the listeners in testRuleReader have seen; it is a field
   * rather than a local so the anonymous listeners can increment it.
   */
  int ruleReaderCount = 0;
  /**
   * Constructor
   *
   * @param name the test suite name
   */
  public
  RuleTest( String name )
  {
    super( name );
  }

  protected void setUp()
    throws Exception
  {
    super.setUp();
    // The test application class is found by name at run time, so if it is absent setUp fails with
    // ClassNotFoundException before any test runs.
    Class theClass = Class.forName( "webtool.app.TestApp" );
    Method setUp = theClass.getDeclaredMethod( "setUp", new Class[] {TestCase.class} );
    // Static method, so the target is null; this test is passed in and the returned object must be
    // an App or the cast fails.
    app = ( App )setUp.invoke( null, new Object[] {this} );
    Vector codeTargets = new Vector();
    codeTargets.add( "MelriRix" );
    codeTargets.add( "CodeWizard" );
    // Installs a process-wide dictionary server over the application's lib directory;
    // testSerializationFunctions fetches the HTML dictionary from it.
    DictionaryServer.setDictionaryServer( new DictionaryServer(app.getHome()+"lib", codeTargets) );
  }

  protected void tearDown()
    throws Exception
  {
    super.tearDown();
    // Exits the application created in setUp so that each test starts with its own instance.
    app.exit();
    app = null;
  }

  /**
   * Reads a rule.
   *
   * @throws IOException if the rule file cannot be read
   */
  public void testRuleReader()
    throws IOException
  {
    File ruleFile = getTestFile( "testRuleReader.rule" );
    assertTrue(ruleFile.exists());
    // Final so both anonymous listeners can capture it and the second can stop it mid-read.
    final RuleFileReader reader = new RuleFileReader();
    // Checks each of the six value names it knows and counts one per match; names it does not know
    // are ignored, so the total of 6 holds only if each known name is delivered once.
    RuleFileListener listener = new RuleFileListener(){
      public void valueRead(RuleFileValue e)
      {
        String valueName = e.getName();
        Object value = e.getValue();
        if (Util.equals(valueName, "readOnly")) {
          boolean readOnly = ((Boolean)value).booleanValue();
          assertTrue(!readOnly);
          ruleReaderCount ++;
        } else if (Util.equals(valueName, "dictionaryName")) {
          String dictionaryName = (String)value;
          assertTrue(Util.equals(dictionaryName, "HTML"));
          ruleReaderCount ++;
        } else if (Util.equals(valueName, "auxdata")) {
          assertTrue(value instanceof Hashtable);
          ruleReaderCount ++;
        } else if (Util.equals(valueName, "author")) {
          String author = (String)value;
          assertTrue(Util.equals(author, "Parasoft"));
          ruleReaderCount ++;
        } else if (Util.equals(valueName, "description")) {
          String description = (String)value;
          assertTrue(Util.equals(description, "This is the description."));
          ruleReaderCount ++;
        } else if (Util.equals(valueName, "head")) {
          assertTrue(value instanceof NodeComponent);
          ruleReaderCount ++;
        }
      }
    };
    // Same checks as the first listener, except that it stops the reader once dictionaryName
    // arrives.
    RuleFileListener listener2 = new RuleFileListener(){
      public void valueRead(RuleFileValue e)
      {
        String valueName = e.getName();
        Object value = e.getValue();
        if (Util.equals(valueName, "readOnly")) {
          boolean readOnly = ((Boolean)value).booleanValue();
          assertTrue(!readOnly);
          ruleReaderCount ++;
        } else if (Util.equals(valueName, "dictionaryName")) {
          String dictionaryName = (String)value;
          assertTrue(Util.equals(dictionaryName, "HTML"));
          ruleReaderCount ++;
          reader.stop();
        } else if (Util.equals(valueName, "auxdata")) {
          assertTrue(value instanceof Hashtable);
          ruleReaderCount ++;
        } else if (Util.equals(valueName, "author")) {
          String author = (String)value;
          assertTrue(Util.equals(author, "Parasoft"));
          ruleReaderCount ++;
        } else if (Util.equals(valueName, "description")) {
          String description = (String)value;
          assertTrue(Util.equals(description, "This is the description."));
          ruleReaderCount ++;
        } else if (Util.equals(valueName, "head")) {
          assertTrue(value instanceof NodeComponent);
          ruleReaderCount ++;
        }
      }
    };

    reader.read(ruleFile, listener);
    assertTrue(ruleReaderCount == 6);
    // Cleared so the second read's count is not added to the first read's 6.
    ruleReaderCount = 0;
    reader.read(ruleFile, listener2);
    // The second listener stops the reader after two values.
    assertTrue(ruleReaderCount == 2);
  }

  public void testOldSerialization() throws IOException
  {
    File dFile = getTestFile( "HTML_old.cwd");
    NodeDictionary dictionary = NodeDictionary.readFile( dFile );
    dictionary.setName( "HTML" );
    // Uses getFile rather than getTestFile, and reads the rule against an old-format dictionary
    // that is renamed to HTML before use.
    File ruleFile = getFile("v3.rule");
    Rule rule = Rule.getRule(ruleFile, dictionary);
    assertNotNull(rule);
  }

  public void testSerializationFunctions() throws IOException
  {
    DictionaryServer dServer = DictionaryServer.getDictionaryServer();
    NodeDictionary dictionary = dServer.getDictionary( "HTML" );
    Rule theRule = new Rule( dictionary );
    theRule.getMetaData().setHeader( "My Header" );
    theRule.getMetaData().setId( "17" );
    theRule.getMetaData().setSeverity( "Severe Violation" );
    theRule.getMetaData().setAuthor( "rule_author" );
    // Created relative to the working directory, so the test needs write access there.
    File ruleFile = new File( "_RuleTest_temp.rule" );
    RuleUtil.writeRule( ruleFile, theRule );

    Rule newRule = Rule.getRule( ruleFile );
    assertEquals( "My Header", newRule.getMetaData().getHeader() );
    assertEquals( "17", newRule.getMetaData().getId() );
    assertEquals( "Severe Violation", newRule.getMetaData().getSeverity() );
    // The author is set through the metadata but read back through Rule.getAuthor, so this checks
    // that the two agree after a round trip.
    assertEquals( "rule_author", newRule.getAuthor() );

    String source = Rule.readSource( ruleFile );
    // readSource returns the name of the dictionary the rule was written against.
    assertEquals( "HTML", source );

    RuleInfo info = Rule.readRuleInfo( ruleFile );
    assertEquals( "My Header", info.getMetaData().getHeader() );

    // Checks that the reader also reports the metadata as one value named metaData carrying the id
    // written above.
    RuleFileListener listener = new RuleFileListener(){
                                        public void valueRead(RuleFileValue v){
                                          String name = v.getName();
                                          if(name.equals("metaData")){
                                            RuleMetaData metaData = (RuleMetaData)v.getValue();
                                            assertTrue(metaData.getId().equals("17"));
                                          }
                                        }
                                      };
    RuleFileReader reader = new RuleFileReader();
    reader.read(ruleFile, listener);
  }

  public void testVersion5() throws IOException
  {
    // Reads a fixture in a fixed newer format rather than one written by this test, so header,
    // severity, author, description, help file and version must match that fixture.
    File ruleFile = getTestFile("testVersion5.rule");
    Rule newRule = Rule.getRule( ruleFile );
    assertTrue(newRule != null);
    assertTrue(newRule.getMetaData() != null);
    assertEquals("This is the header!", newRule.getMetaData().getHeader());
    assertEquals("Violation", newRule.getMetaData().getSeverity());
    assertEquals("Parasoft", newRule.getAuthor());
    assertEquals("description", newRule.getDescription());

    String source = Rule.readSource( ruleFile );
    assertEquals( "HTML", source );

    RuleInfo info = Rule.readRuleInfo( ruleFile );
    assertEquals("This is the header!", info.getMetaData().getHeader());
    assertEquals("nofile.ext", info.getMetaData().getHelpFile());
    assertEquals("17", info.getMetaData().getVersion());

  }

  /**
   * test is equal to
   *
   * @throws IOException On error compare two rules.
   */
  public void testIsEqualTo() throws IOException {
    File ruleFile1 = getTestFile("testIsEqualTo_1.rule");
    File ruleFile2 = getTestFile("testIsEqualTo_2.rule");

    Rule newRule1 = Rule.getRule(ruleFile1);
    Rule newRule2 = Rule.getRule(ruleFile2);

    assertTrue(newRule1 != null);
    assertTrue(newRule2 != null);

    // A head must equal itself and must differ from the head read from the second fixture.
    assertTrue(newRule1.getRuleFragment().getHead().isEqualTo(newRule1.getRuleFragment().getHead()));
    assertTrue(!newRule1.getRuleFragment().getHead().isEqualTo(newRule2.getRuleFragment().getHead()));
  }

  /**
   * Tests reading rule files whose metadata version is stored in different formats.
   *
   * @exception IOException thrown when failed to read rule file.
   */
  public void testReadRuleMetaDataVersion() throws IOException{
    File intVersion = getTestFile("testReadRuleMetaDataVersion_1.rule");
    File byteVersion = getTestFile("testReadRuleMetaDataVersion_2.rule");

    // Has no assertions; it passes as long as both files, whose metadata versions are stored as an
    // int and as a byte, are read without an exception.
    Rule.getRule(intVersion);
    Rule.getRule(byteVersion);

  }

  /**
   * Creates a test suite.
   *
   * @return junit.framework.Test
   */
  public static Test suite()
  {
    return new TestSuite( RuleTest.class );
  }

  /**
   * Runs test in graphic or text mode.
   *
   * @param argv array of command line arguments
   */
  public static void main( String argv[] )
  {
    // Hands the class and the command-line arguments to the base class's start method.
    start(RuleTest.class, argv);
  }
}
