package wizard.rule.dataflow;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

import wizard.rule.ModelTestsTest;

/**
 * DataFlowTestApp prints the data-flow rule of BLDROOT/wizard/rule/dataflow/test.dfr.
 */
public class DataFlowTestAppTest extends TestCase {

  public void testPrintsRule() {
    ModelTestsTest.setTestRoots();
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      DataFlowTestApp.main(new String[0]);
    } finally {
      System.setOut(old);
    }
    assertEquals("Description: Forms start unchecked.\nAuthor: Fixture Writer\nhead: Form\n",
        buf.toString().replace("\r", ""));
  }
}
