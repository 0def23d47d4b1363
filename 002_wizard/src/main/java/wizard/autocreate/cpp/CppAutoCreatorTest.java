package wizard.autocreate.cpp;

import junit.framework.Test;
import junit.framework.TestSuite;

import wizard.autocreate.java.AutoCreatorTest;

/** 
 * Basic test for C++ auto creator
 */

public class CppAutoCreatorTest extends AutoCreatorTest {

  public CppAutoCreatorTest(String name) {
    super(name);
  }
  
    /**
     * Both inherited tests loop over samples and controls numbered 1 to 38, so all 38 sample and
     * control files must exist.
     */
    protected int getNumberOfControls() {
    	return 38;
    }
    protected String getDictionaryFile() {
    	return "C++.cwd";
    }

    /**
     * Must name a dictionary the server under wizard/db can return, or getDictionary fails its
     * assertion.
     */
    protected String getDictionaryName() {
    	return "C,C++";
    }
    
  public static Test suite() {
    return new TestSuite(CppAutoCreatorTest.class);
  }

  public static void main(String[] args) {
    start(CppAutoCreatorTest.class, args);
  }


}
