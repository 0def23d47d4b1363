/*
 * Runs the shared auto-creator tests against the C/C++ samples. It swaps in the C++ dictionary
 * file, the "C,C++" dictionary and 38 numbered samples. Before parsing each sample file it sets
 * the parser's static C++ flag, because other tests share that flag and may leave it cleared.
 */
package wizard.autocreate.cpp;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

import wizard.autocreate.java.AutoCreatorTest;
import wizard.parsers.java.parser.JavaParser;
import wizard.parsers.java.scanner.Token;

/** 
 * Basic test for C++ auto creator
 */

public class CppAutoCreatorTest extends AutoCreatorTest {

  public CppAutoCreatorTest(String name) {
    super(name);
  }
  
    protected int getNumberOfControls() {
    	return 38;
    }
    protected String getDictionaryFile() {
    	return "C++.cwd";
    }

    protected String getDictionaryName() {
    	return "C,C++";
    }

    /**
     * The samples are C/C++ whichever test ran before; testParserOutput may run first.
     */
    protected Token parseControlFile(File file) {
    	JavaParser.isCppMode = true;
    	return super.parseControlFile(file);
    }
    
  public static Test suite() {
    return new TestSuite(CppAutoCreatorTest.class);
  }

  public static void main(String[] args) {
    start(CppAutoCreatorTest.class, args);
  }


}
