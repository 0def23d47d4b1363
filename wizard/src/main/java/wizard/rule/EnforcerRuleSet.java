package wizard.rule;

import com.ellelia.file.BaseFile;
import com.ellelia.util.BaseLocation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * An ordered set of rule files, each enabled or not. Files that persist relative are written
 * relative to the base location (the rule set file, say). A rule set file holds one rule a line: <code>+</code> or
 * <code>-</code> (enabled), <code>r</code> or <code>a</code> (relative or absolute), a tab, and
 * the path.
 */
public class EnforcerRuleSet {
  protected Vector rules = new Vector();
  protected BaseLocation base;

  public EnforcerRuleSet(BaseLocation base) {
    this.base = base;
  }

  public BaseLocation getBaseLocation() {
    return base;
  }

  public Vector getRules() {
    return rules;
  }

  public int size() {
    return rules.size();
  }

  public RuleFile getRule(int i) {
    return (RuleFile) rules.elementAt(i);
  }

  /**
   * Adds a rule file at the end unless it is already in the set.
   */
  public void add(RuleFile rule) {
    if (!contains(rule)) {
      rules.add(rule);
    }
  }

  public void add(int index, RuleFile rule) {
    if (!contains(rule)) {
      rules.insertElementAt(rule, index);
    }
  }

  public boolean remove(RuleFile rule) {
    return rules.remove(rule);
  }

  public boolean contains(RuleFile rule) {
    return rules.contains(rule);
  }

  public Vector getEnabledRules() {
    Vector v = new Vector();
    for (int i = 0; i < rules.size(); i++) {
      if (getRule(i).isEnabled()) {
        v.add(rules.elementAt(i));
      }
    }
    return v;
  }

  /**
   * A copy to edit; its rule files are copies too.
   */
  public EnforcerRuleSet copy() {
    EnforcerRuleSet set = new EnforcerRuleSet(base);
    for (int i = 0; i < rules.size(); i++) {
      RuleFile r = getRule(i);
      set.rules.add(new RuleFile(r.getLocation(), r.isEnabled(), r.getPersistRelative()));
    }
    return set;
  }

  public void write(File file) throws IOException {
    PrintWriter out = new PrintWriter(new FileWriter(file));
    try {
      for (int i = 0; i < rules.size(); i++) {
        RuleFile r = getRule(i);
        String path = r.getLocation().getIdentifier();
        if (r.getPersistRelative() && base != null && base.hasRelativePath()) {
          path = base.getRelativePath(r.getLocation());
        }
        out.println((r.isEnabled() ? "+" : "-") + (r.getPersistRelative() ? "r" : "a") + "\t" + path);
      }
      if (out.checkError()) {
        throw new IOException("Could not write rule set " + file.getPath());
      }
    } finally {
      out.close();
    }
  }

  public static EnforcerRuleSet read(File file, BaseLocation base) throws IOException {
    EnforcerRuleSet set = new EnforcerRuleSet(base);
    BufferedReader in = new BufferedReader(new FileReader(file));
    try {
      for (String line; (line = in.readLine()) != null; ) {
        int tab = line.indexOf('\t');
        if (tab < 2) {
          continue;
        }
        boolean relative = line.charAt(1) == 'r';
        String path = line.substring(tab + 1);
        BaseLocation loc = relative && base != null ? base.resolvePath(path) : new BaseFile(new File(path));
        set.add(new RuleFile(loc, line.charAt(0) == '+', relative));
      }
    } finally {
      in.close();
    }
    return set;
  }
}
