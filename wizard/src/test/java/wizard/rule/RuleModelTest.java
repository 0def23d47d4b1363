package wizard.rule;

import com.ellelia.app.App;

import java.io.File;
import java.util.Vector;

import junit.framework.TestCase;

import webtool.app.TestApp;

import wizard.autocreate.java.ComponentCounter;

import wizard.node.DictionaryLicenseProvider;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;

/**
 * Editing jobs, tried from behind the licence gate through the model calls the editor makes:
 * older file versions, clipboard copies, traversal and the checker's error paths.
 */
public class RuleModelTest extends TestCase {
  private NodeDictionary html;

  protected void setUp() {
    ModelTestsTest.setTestRoots();
    DictionaryServer.setDictionaryServer(new DictionaryServer(System.getProperty("install.root") + "/lib", null));
    html = DictionaryServer.getDictionaryServer().getDictionary("HTML");
  }

  /**
   * An Img with the condition "Has Alt" false and an output; a Table below its Body, or'ed with a
   * Src pattern.
   */
  private Rule imageRule() {
    Rule rule = new Rule(html);
    rule.getMetaData().setHeader("Images need alt");
    NodeComponent head = new NodeComponent(rule.getRuleFragment());
    head.add(html.lookup("Img"));
    rule.setHead(head);
    head.addChildComponent(new LogicComponent(rule.getRuleFragment()));
    LogicComponent logic = head.getLogicComponent();
    logic.setType(LogicComponent.OR);
    ((BooleanComponent) logic.addQuery(head.lookupProperty("Has Alt"))).setValue(false);
    ((StringComponent) logic.addQuery(head.lookupProperty("Src"))).setExpression(".*\\.gif");
    OutputComponent out = new OutputComponent(rule.getRuleFragment());
    out.setTarget("Violation");
    out.setText("no alt");
    head.addChildComponent(out);
    return rule;
  }

  public void testLicenceGateIsClosed() {
    assertTrue(WizardLicense.isReadOnly());
    App app = TestApp.setUp(null);
    try {
      assertFalse(DictionaryLicenseProvider.isDictionaryLicensed("HTML"));
      assertFalse(DictionaryLicenseProvider.isDictionaryLicensed("NoSuchLanguage"));
      assertTrue(DictionaryLicenseProvider.getMissingFeaturesMessage("HTML").length() > 0);
    } finally {
      app.exit();
    }
    assertFalse(imageRule().isModifiable());
    assertFalse(RuleFragment.isModifiable(imageRule().getRuleFragment()));
  }

  public void testOlderVersionsReadBack() throws Exception {
    Rule rule = imageRule();
    File file = File.createTempFile("version", ".rule");
    file.deleteOnExit();
    for (int v = 4; v <= 8; v++) {
      Rule.saveAsVersion4 = v == 4;
      Rule.saveAsVersion5 = v == 5;
      Rule.saveAsVersion6 = v == 6;
      Rule.saveAsVersion7 = v == 7;
      try {
        RuleUtil.writeRule(file, rule);
      } finally {
        Rule.saveAsVersion4 = Rule.saveAsVersion5 = Rule.saveAsVersion6 = Rule.saveAsVersion7 = false;
      }
      Rule back = Rule.getRule(file);
      assertTrue("version " + v + ": " + RuleDiff.getLastDifference(),
          rule.getRuleFragment().getHead().isEqualTo(back.getRuleFragment().getHead()));
      assertEquals("version " + v, v >= 5 ? "Images need alt" : "", back.getMetaData().getHeader());
    }
  }

  public void testClipboardCopy() {
    Rule rule = imageRule();
    NodeComponent head = rule.getRuleFragment().getHead();
    LogicComponent logic = head.getLogicComponent();
    RuleComponent copy = new RuleClipboardItem(logic).getComponent(rule.getRuleFragment(), head);
    assertTrue(RuleDiff.getLastDifference(), logic.isEqualTo(copy));
    assertNotSame(logic, copy);
    ((BooleanComponent) ((Query) logic.getConditions().elementAt(0)).getValue()).setValue(true);
    assertFalse(logic.isEqualTo(copy));
  }

  public void testTraversalVisitsEachComponentOnce() {
    final Vector seen = new Vector();
    imageRule().getRuleFragment().accept(new RuleTraversal() {
      protected boolean action(RuleComponent c) {
        assertFalse(seen.contains(c));
        seen.add(c);
        return true;
      }
    });
    // head, logic, two conditions, output
    assertEquals(5, seen.size());
  }

  public void testCollectorReadsAsCollector() {
    CollectorComponent collector = new CollectorComponent(imageRule().getRuleFragment());
    assertEquals("Collector", collector.getName());
    collector.setLabel("images");
    assertEquals("Collector images", collector.getName());
  }

  public void testCountComponents() {
    Rule rule = imageRule();
    ComponentCounter counter = new ComponentCounter();
    rule.getRuleFragment().getHead().accept(counter);
    assertEquals(5, counter.getCount());
    counter = new ComponentCounter();
    new NodeComponent(rule.getRuleFragment()).accept(counter);
    assertEquals(1, counter.getCount());
    rule.getRuleFragment().getHead().addChildComponent(new CollectorComponent(rule.getRuleFragment()));
    final int[] visited = {0};
    rule.getRuleFragment().getHead().accept(new RuleTraversal() {
      protected boolean action(RuleComponent c) {
        visited[0]++;
        return true;
      }
    });
    counter = new ComponentCounter();
    rule.getRuleFragment().getHead().accept(counter);
    assertEquals(visited[0], counter.getCount());
  }

  /**
   * Rules that differ in one regular expression report that expression.
   */
  public void testDifferenceNamesTheExpression() {
    Rule other = imageRule();
    LogicComponent logic = other.getRuleFragment().getHead().getLogicComponent();
    ((StringComponent) ((Query) logic.getConditions().elementAt(1)).getValue()).setExpression(".*\\.png");
    assertFalse(imageRule().getRuleFragment().getHead().isEqualTo(other.getRuleFragment().getHead()));
    assertTrue(RuleDiff.getLastDifference(), RuleDiff.getLastDifference().endsWith("expression .*\\.gif != .*\\.png"));
  }

  public void testCheckerReportsLogicOutputAndSetErrors() {
    Rule rule = imageRule();
    assertEquals("", RuleChecker.invoke(rule.getRuleFragment()).getLastNonPropertyErrorMessage());
    NodeComponent head = rule.getRuleFragment().getHead();
    head.getOutput().setTarget("Nowhere");
    assertTrue(RuleChecker.invoke(rule.getRuleFragment()).getLastNonPropertyErrorMessage().indexOf("Nowhere") >= 0);
    head.getOutput().setTarget("Violation");
    CollectorComponent collector = new CollectorComponent(rule.getRuleFragment());
    collector.setLabel("images");
    head.addChildComponent(collector);
    SetOpComponent op = new SetOpComponent(rule.getRuleFragment(), SetOpComponent.UNION);
    collector.addChildComponent(op);
    op.setOperand("images");
    assertEquals("", RuleChecker.invoke(rule.getRuleFragment()).getLastNonPropertyErrorMessage());
    op.setOperand("tables");
    assertTrue(RuleChecker.invoke(rule.getRuleFragment()).getLastNonPropertyErrorMessage().indexOf("tables") >= 0);
    NumberComponent count = (NumberComponent) collector.lookupProperty("Count").createComponent(rule.getRuleFragment());
    collector.addChildComponent(count);
    count.setExpression("$$ >");
    assertTrue(RuleChecker.invoke(rule.getRuleFragment()).getLastPropertyErrorMessage().length() > 0);
  }
}
