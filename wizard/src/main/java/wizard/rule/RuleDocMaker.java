package wizard.rule;

import com.ellelia.html.HTMLUtil;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Writes HTML documentation for the rules of a directory: a frame page (frame.htm), two indexes
 * (index_name.htm by file name, index_ruleid.htm by rule id) and one page a rule, named after the
 * rule file (<code>X.rule</code> gives <code>X.htm</code>).
 */
public class RuleDocMaker {
  private static final String NL_RULE_EXTENSION = ".rule";
  private static final String NL_PAGE_EXTENSION = ".htm";
  private static final String NL_FRAME = "frame.htm";
  private static final String NL_INDEX_NAME = "index_name.htm";
  private static final String NL_INDEX_RULEID = "index_ruleid.htm";

  private boolean suppressOutput = false;

  public RuleDocMaker() {
  }

  /**
   * With true, no progress is printed.
   */
  public void suppressOutput(boolean b) {
    suppressOutput = b;
  }

  public void updateDocumentation(String ruleDir, String outDir) {
    File[] files = new File(ruleDir).listFiles();
    if (files == null) {
      return;
    }
    Arrays.sort(files);
    Vector rules = new Vector();
    for (int i = 0; i < files.length; i++) {
      if (!files[i].getName().endsWith(NL_RULE_EXTENSION)) {
        continue;
      }
      try {
        rules.add(Rule.getRule(files[i]));
      } catch (IOException e) {
        AppLogger.logException(e);
      }
    }
    File out = new File(outDir);
    out.mkdirs();
    try {
      for (int i = 0; i < rules.size(); i++) {
        writeRulePage((Rule) rules.elementAt(i), out);
      }
      writeIndex(rules, new File(out, NL_INDEX_NAME), "Rules by Name", false);
      writeIndex(rules, new File(out, NL_INDEX_RULEID), "Rules by ID", true);
      writeFrame(rules, new File(out, NL_FRAME));
    } catch (IOException e) {
      AppLogger.logException(e);
    }
  }

  private static String baseName(Rule rule) {
    String name = rule.getFile().getName();
    return name.substring(0, name.length() - NL_RULE_EXTENSION.length());
  }

  private PrintWriter open(File file) throws IOException {
    if (!suppressOutput) {
      System.out.println("Writing " + file);
    }
    return new PrintWriter(new FileWriter(file));
  }

  private void writeFrame(Vector rules, File file) throws IOException {
    PrintWriter out = open(file);
    String first = rules.size() > 0 ? baseName((Rule) rules.elementAt(0)) + NL_PAGE_EXTENSION : NL_INDEX_RULEID;
    out.println("<HTML>");
    out.println("<HEAD>");
    out.println("<TITLE>Rule Documentation</TITLE>");
    out.println("</HEAD>");
    out.println("<FRAMESET cols=\"25%,75%\">");
    out.println("<FRAME src=\"" + NL_INDEX_NAME + "\" name=\"index\">");
    out.println("<FRAME src=\"" + HTMLUtil.toHTML(first) + "\" name=\"rule\">");
    out.println("</FRAMESET>");
    out.println("</HTML>");
    out.close();
  }

  private void writeIndex(Vector rules, File file, String title, final boolean byId) throws IOException {
    Vector sorted = new Vector(rules);
    Collections.sort(sorted, new Comparator() {
      public int compare(Object a, Object b) {
        Rule r1 = (Rule) a;
        Rule r2 = (Rule) b;
        if (byId) {
          int c = r1.getMetaData().getId().compareTo(r2.getMetaData().getId());
          if (c != 0) {
            return c;
          }
        }
        return baseName(r1).compareTo(baseName(r2));
      }
    });
    PrintWriter out = open(file);
    HTMLUtil.writeHTMLHeader(out, title);
    out.println("<P><A href=\"" + (byId ? NL_INDEX_NAME : NL_INDEX_RULEID) + "\">"
        + (byId ? "Sort by name" : "Sort by ID") + "</A></P>");
    out.println("<UL>");
    for (int i = 0; i < sorted.size(); i++) {
      Rule r = (Rule) sorted.elementAt(i);
      String label = byId ? r.getMetaData().getId() + " " + r.getMetaData().getHeader() : baseName(r);
      out.println("<LI><A href=\"" + HTMLUtil.toHTML(baseName(r) + NL_PAGE_EXTENSION) + "\" target=\"rule\">"
          + HTMLUtil.toHTML(label) + "</A></LI>");
    }
    out.println("</UL>");
    HTMLUtil.writeHTMLFooter(out);
    out.close();
  }

  private void writeRulePage(Rule rule, File dir) throws IOException {
    RuleMetaData d = rule.getMetaData();
    PrintWriter out = open(new File(dir, baseName(rule) + NL_PAGE_EXTENSION));
    HTMLUtil.writeHTMLHeader(out, d.getHeader());
    out.println("<TABLE border=\"1\">");
    row(out, "Rule", baseName(rule));
    row(out, "ID", d.getId());
    row(out, "Severity", d.getSeverity());
    row(out, "Categories", d.getCategories());
    row(out, "Author", d.getAuthor());
    row(out, "Version", d.getVersion());
    row(out, "Dictionary", rule.getDictionary().getName());
    out.println("</TABLE>");
    out.println("<H2>Description</H2>");
    out.println("<P>" + HTMLUtil.toHTML(d.getDescription()) + "</P>");
    NodeComponent head = rule.getRuleFragment().getHead();
    if (head != null) {
      out.println("<H2>Structure</H2>");
      out.println("<UL>");
      writeComponent(out, head);
      out.println("</UL>");
    }
    HTMLUtil.writeHTMLFooter(out);
    out.close();
  }

  private static void row(PrintWriter out, String name, String value) {
    out.println("<TR><TD>" + name + "</TD><TD>" + HTMLUtil.toHTML(value) + "</TD></TR>");
  }

  /**
   * Lists a component and, nested, its children.
   */
  private void writeComponent(PrintWriter out, RuleComponent c) {
    String text = c.getName();
    if (c instanceof OutputComponent) {
      text = "Output " + ((OutputComponent) c).getTarget() + ": " + ((OutputComponent) c).getText();
    } else if (c instanceof BooleanComponent || c instanceof NumberComponent || c instanceof StringComponent
        || c instanceof ChoiceComponent) {
      text = c.toString();
    }
    out.println("<LI>" + HTMLUtil.toHTML(text) + (c.isEnabled() ? "" : " (disabled)"));
    Vector children = new Vector();
    c.collectChildren(children);
    if (children.size() > 0) {
      out.println("<UL>");
      for (int i = 0; i < children.size(); i++) {
        writeComponent(out, (RuleComponent) children.elementAt(i));
      }
      out.println("</UL>");
    }
    out.println("</LI>");
  }
}
