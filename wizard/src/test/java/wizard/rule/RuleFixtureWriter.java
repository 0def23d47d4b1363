package wizard.rule;

import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.rule.dataflow.DataFlowRule;
import wizard.rule.dataflow.InitializationStatement;

/**
 * Writes the rule fixtures of the model tests with the model's own writers:
 * <code>java wizard.rule.RuleFixtureWriter &lt;dictionary dir&gt; &lt;fixture dir&gt; &lt;author&gt;</code>
 * (the fixture dir is the test resources' <code>wizard/rule</code>; the author is the one RuleTest
 * expects of its reader fixtures). The older layouts come from the saveAsVersion flags; v3.rule
 * holds component blocks of version 3 (a version byte 3 and a nested component in place of the
 * enabled flag), made by rewriting the blocks of a current file.
 */
public class RuleFixtureWriter {
  private final NodeDictionary html;
  private final File dir;

  RuleFixtureWriter(NodeDictionary html, File dir) {
    this.html = html;
    this.dir = dir;
  }

  public static void main(String[] args) throws IOException {
    DictionaryServer server = new DictionaryServer(args[0], null);
    DictionaryServer.setDictionaryServer(server);
    RuleFixtureWriter w = new RuleFixtureWriter(server.getDictionary("HTML"), new File(args[1]));
    w.writeAll(args[2]);
  }

  void writeAll(String author) throws IOException {
    write("test.rule", imageWithoutAlt());

    Rule reader = imageWithoutAlt();
    reader.getAuxData().put("created", "RuleFixtureWriter");
    reader.getMetaData().setAuthor(author);
    reader.getMetaData().setDescription("This is the description.");
    write("testRuleReader.rule", reader);

    Rule v5 = imageWithoutAlt();
    RuleMetaData d = v5.getMetaData();
    d.setHeader("This is the header!");
    d.setSeverity("Violation");
    d.setAuthor(author);
    d.setDescription("description");
    d.setHelpFile("nofile.ext");
    d.setVersion("17");
    Rule.saveAsVersion5 = true;
    write("testVersion5.rule", v5);
    Rule.saveAsVersion5 = false;

    write("testIsEqualTo_1.rule", imageWithoutAlt());
    Rule other = imageWithoutAlt();
    LogicComponent lc = other.getRuleFragment().getHead().getLogicComponent();
    ((BooleanComponent) ((Query) lc.getConditions().elementAt(0)).getValue()).setValue(true);
    write("testIsEqualTo_2.rule", other);

    Rule.saveAsVersion7 = true;
    write("testReadRuleMetaDataVersion_1.rule", imageWithoutAlt());
    Rule.saveAsVersion7 = false;
    write("testReadRuleMetaDataVersion_2.rule", imageWithoutAlt());

    writeV3();
    writeDataFlow();

    File docs = new File(dir, "ruledoctest");
    RuleUtil.writeRule(new File(docs, "_RuleDocMakerTest_testDocCreation.rule"), imageWithoutAlt());
    RuleUtil.writeRule(new File(docs, "TableSummary.rule"), tableWithoutSummary());
  }

  /**
   * An Img whose "Has Alt" is false gives a Violation.
   */
  Rule imageWithoutAlt() {
    Rule rule = new Rule(html);
    RuleMetaData d = rule.getMetaData();
    d.setHeader("Images need a text alternative");
    d.setId("HTML-1");
    d.setSeverity("Violation");
    d.setDescription("An img element needs an alt attribute. Screen readers read it.");
    d.setCategories("Accessibility");
    d.setWCAGLevel("A");
    NodeComponent head = new NodeComponent(rule.getRuleFragment());
    head.add(html.lookup("Img"));
    rule.setHead(head);
    Property hasAlt = head.lookupProperty("Has Alt");
    BooleanComponent noAlt = (BooleanComponent) hasAlt.createComponent(rule.getRuleFragment());
    noAlt.setValue(false);
    head.addChildComponent(noAlt);
    OutputComponent out = new OutputComponent(rule.getRuleFragment());
    out.setTarget("Violation");
    out.setText("Image without alt text");
    head.addChildComponent(out);
    return rule;
  }

  /**
   * A Table whose Summary is empty gives a Warning.
   */
  Rule tableWithoutSummary() {
    Rule rule = new Rule(html);
    RuleMetaData d = rule.getMetaData();
    d.setHeader("Tables need a summary");
    d.setId("HTML-0");
    d.setSeverity("Warning");
    d.setDescription("A data table should say what it holds in its summary attribute.");
    NodeComponent head = new NodeComponent(rule.getRuleFragment());
    head.add(html.lookup("Table"));
    rule.setHead(head);
    StringComponent summary = (StringComponent) head.lookupProperty("Summary").createComponent(rule.getRuleFragment());
    summary.setExpression("^$");
    head.addChildComponent(summary);
    OutputComponent out = new OutputComponent(rule.getRuleFragment());
    out.setTarget("Warning");
    out.setText("Table without summary");
    head.addChildComponent(out);
    return rule;
  }

  void write(String name, Rule rule) throws IOException {
    RuleUtil.writeRule(new File(dir, name), rule);
  }

  /**
   * An Img head holding, in its version 3 block, a Src StringComponent whose own block is
   * version 3 with no nested component.
   */
  void writeV3() throws IOException {
    Rule rule = new Rule(html);
    NodeComponent head = new NodeComponent(rule.getRuleFragment());
    head.add(html.lookup("Img"));
    rule.setHead(head);
    StringComponent src = (StringComponent) head.lookupProperty("Src").createComponent(rule.getRuleFragment());
    src.setExpression(".*\\.gif");
    byte[] child = rewriteBlock(bytes(src), new byte[] {3, 0});
    byte[] file = fileBytes(rule);
    byte[] nested = new byte[child.length + 2];
    nested[0] = 3;
    nested[1] = 1;
    System.arraycopy(child, 0, nested, 2, child.length);
    write(new File(dir, "v3.rule"), rewriteBlock(file, nested));
  }

  /**
   * Replaces the first component block (version 5, enabled) after the first class name with
   * the given bytes.
   */
  static byte[] rewriteBlock(byte[] data, byte[] block) {
    String name = "wizard.rule.";
    int at = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1).indexOf(name);
    for (int i = at; i < data.length - 1; i++) {
      if (data[i] == 5 && data[i + 1] == 1) {
        byte[] out = new byte[data.length - 2 + block.length];
        System.arraycopy(data, 0, out, 0, i);
        System.arraycopy(block, 0, out, i, block.length);
        System.arraycopy(data, i + 2, out, i + block.length, data.length - i - 2);
        return out;
      }
    }
    throw new IllegalStateException("no component block");
  }

  static byte[] bytes(RuleComponent c) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataSerializationOutputStream out = new DataSerializationOutputStream(b);
    c.writeOn(out);
    out.flush();
    return b.toByteArray();
  }

  static byte[] fileBytes(Rule rule) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataSerializationOutputStream out = new DataSerializationOutputStream(b);
    rule.writeOn(out);
    out.flush();
    return b.toByteArray();
  }

  static void write(File f, byte[] data) throws IOException {
    FileOutputStream out = new FileOutputStream(f);
    try {
      out.write(data);
    } finally {
      out.close();
    }
  }

  /**
   * A data-flow rule whose initialization statement matches a Form.
   */
  void writeDataFlow() throws IOException {
    DataFlowRule rule = new DataFlowRule(html);
    rule.getMetaData().setDescription("Forms start unchecked.");
    rule.getMetaData().setAuthor("Fixture Writer");
    rule.addState("unchecked");
    rule.addState("checked");
    RuleFragment f = new RuleFragment(rule, html);
    NodeComponent head = new NodeComponent(f);
    head.add(html.lookup("Form"));
    f.setHead(head);
    rule.addInitialStatement(new InitializationStatement(f));
    File dfr = new File(dir, "dataflow/test.dfr");
    dfr.getParentFile().mkdirs();
    DataSerializationOutputStream out = new DataSerializationOutputStream(new FileOutputStream(dfr));
    rule.writeOn(out);
    out.close();
  }
}
