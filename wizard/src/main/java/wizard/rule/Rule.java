package wizard.rule;

import com.ellelia.util.Branch;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.SerializationOutput;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.node.Selection;

/**
 * A code-checking rule: one rule fragment, its metadata and the name of its node dictionary.
 * <p>
 * A rule file (<code>.rule</code>) holds, in this order: the file version (4 to 8), the
 * read-only flag, the dictionary name, from version 6 the auxiliary data (count, then key and
 * value texts), the author, the description, from version 5 the metadata (its version stored as
 * an int before version 8), from version 7 the language mask and the complexity, and the rule
 * fragment. Setting one of the saveAsVersion flags writes that older version.
 */
public class Rule implements GenericRule {
  private static final int VERSION = 8;

  public static boolean saveAsVersion4 = false;
  public static boolean saveAsVersion5 = false;
  public static boolean saveAsVersion6 = false;
  public static boolean saveAsVersion7 = false;

  protected NodeDictionary dictionary;
  protected RuleFragment fragment;
  protected RuleMetaData metaData = new RuleMetaData();
  protected Hashtable auxdata = new Hashtable();
  protected Selection selection;
  protected int complexity;
  protected File file;
  protected boolean readOnly = false;
  protected boolean dirty = false;

  public Rule(NodeDictionary d) {
    this(d, d == null ? new Selection(Selection.ALL) : d.getAllSelection(), 0);
  }

  public Rule(NodeDictionary d, Selection s, int complexity) {
    dictionary = d;
    selection = s;
    this.complexity = complexity;
    fragment = new RuleFragment(this, d);
  }

  public RuleFragment getRuleFragment() {
    return fragment;
  }

  void setRuleFragment(RuleFragment f) {
    fragment = f;
  }

  public void setHead(NodeComponent n) {
    fragment.setHead(n);
  }

  public NodeDictionary getDictionary() {
    return dictionary;
  }

  public Selection getSelection() {
    return selection;
  }

  public int getComplexity() {
    return complexity;
  }

  public RuleMetaData getMetaData() {
    return metaData;
  }

  public void setMetaData(RuleMetaData d) {
    metaData = d;
  }

  public String getAuthor() {
    return metaData.getAuthor();
  }

  public String getDescription() {
    return metaData.getDescription();
  }

  public Hashtable getAuxData() {
    return auxdata;
  }

  public File getFile() {
    return file;
  }

  public void setFile(File f) {
    file = f;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean b) {
    readOnly = b;
  }

  /**
   * A rule is modifiable when it is not read-only and the licence allows editing.
   */
  public boolean isModifiable() {
    return !readOnly && !WizardLicense.isReadOnly();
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

  public Branch getParentBranch() {
    return null;
  }

  public GuiPropertyProvider getGuiPropertyProvider() {
    return dictionary;
  }

  static int getSaveVersion() {
    if (saveAsVersion4) {
      return 4;
    }
    if (saveAsVersion5) {
      return 5;
    }
    if (saveAsVersion6) {
      return 6;
    }
    if (saveAsVersion7) {
      return 7;
    }
    return VERSION;
  }

  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    int version = getSaveVersion();
    out.writeByteVersion(version);
    out.writeBoolean(readOnly, "readOnly");
    out.writeUTF(dictionary.getName(), "dictionaryName");
    if (version >= 6) {
      out.writeInt(auxdata.size(), "auxdataSize");
      for (Enumeration e = auxdata.keys(); e.hasMoreElements(); ) {
        Object key = e.nextElement();
        out.writeUTF(key.toString(), "key");
        out.writeUTF(auxdata.get(key).toString(), "value");
      }
    }
    out.writeUTF(metaData.getAuthor(), "author");
    out.writeUTF(metaData.getDescription(), "description");
    if (version >= 5) {
      metaData.writeOn(out);
    }
    if (version >= 7) {
      out.writeInt(selection.getMask(), "selection");
      out.writeInt(complexity, "complexity");
    }
    fragment.writeOn(out);
    out.endClass();
  }

  public static Rule getRule(File file) throws IOException {
    return getRule(file, DictionaryServer.getDictionaryServer());
  }

  public static Rule getRule(File file, NodeDictionary dictionary) throws IOException {
    return new RuleFileReader().readRule(file, dictionary, null);
  }

  /**
   * Reads a rule, taking its dictionary from the server by the name stored in the file.
   */
  public static Rule getRule(File file, DictionaryServer server) throws IOException {
    return new RuleFileReader().readRule(file, null, server);
  }

  public static Rule createRuleFromFile(File file, String dictionaryDir) throws IOException {
    return getRule(file, new DictionaryServer(dictionaryDir, null));
  }

  /**
   * Returns the dictionary name of a rule file.
   */
  public static String readSource(File file) throws IOException {
    return readRuleInfo(file).getDictionaryName();
  }

  public static String readSource(BaseLocation location) throws IOException {
    InputStream in = location.openInputStream();
    try {
      return new RuleFileReader().readInfo(in).getDictionaryName();
    } finally {
      in.close();
    }
  }

  /**
   * Reads the header values of a rule file without its components.
   */
  public static RuleInfo readRuleInfo(File file) throws IOException {
    return new RuleFileReader().readInfo(file);
  }
}
