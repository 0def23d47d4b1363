package wizard.rule;

import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.UnsupportedVersion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import wizard.WizardConstants;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.node.Selection;

/**
 * Reads a rule file value by value (layout: see Rule), handing each to a listener. A listener
 * may call stop(); read then returns after the current value.
 */
public class RuleFileReader {
  private static final String STR_COULD_NOT_FIND_DICTIONARY = WizardConstants.get("could.not.find.dictionary");

  private boolean stopped;
  private RuleFileListener listener;
  private boolean headerOnly;
  private String dictionaryName;
  private String author = "";
  private String description = "";
  private RuleMetaData metaData;

  public RuleFileReader() {
  }

  public void stop() {
    stopped = true;
  }

  /**
   * Reads the whole file; the components are built against the dictionary that the current
   * dictionary server holds under the stored name.
   */
  public void read(File file, RuleFileListener l) throws IOException {
    listener = l;
    read(file, null, DictionaryServer.getDictionaryServer());
  }

  Rule readRule(File file, NodeDictionary dictionary, DictionaryServer server) throws IOException {
    Rule rule = read(file, dictionary, server);
    rule.setFile(file);
    return rule;
  }

  RuleInfo readInfo(File file) throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      return readInfo(in);
    } finally {
      in.close();
    }
  }

  RuleInfo readInfo(InputStream in) throws IOException {
    headerOnly = true;
    try {
      read(new DataSerializationInputStream(new BufferedInputStream(in)), null, null);
    } finally {
      headerOnly = false;
    }
    return new RuleInfo(dictionaryName, author, description, metaData);
  }

  private Rule read(File file, NodeDictionary dictionary, DictionaryServer server) throws IOException {
    InputStream in = new FileInputStream(file);
    try {
      return read(new DataSerializationInputStream(new BufferedInputStream(in)), dictionary, server);
    } finally {
      in.close();
    }
  }

  private boolean fire(String name, Object value) {
    if (listener != null) {
      listener.valueRead(new RuleFileValue(name, value));
    }
    return stopped;
  }

  private Rule read(SerializationInput in, NodeDictionary dictionary, DictionaryServer server) throws IOException {
    stopped = false;
    metaData = null;
    in.startClass();
    int version = in.readByteVersion();
    if (version < 4 || version > 8) {
      throw new UnsupportedVersion(version);
    }
    boolean readOnly = in.readBoolean("readOnly");
    if (fire("readOnly", Boolean.valueOf(readOnly))) {
      return null;
    }
    dictionaryName = in.readUTF("dictionaryName");
    if (fire("dictionaryName", dictionaryName)) {
      return null;
    }
    Hashtable auxdata = new Hashtable();
    if (version >= 6) {
      int n = in.readInt("auxdataSize");
      for (int i = 0; i < n; i++) {
        String key = in.readUTF("key");
        auxdata.put(key, in.readUTF("value"));
      }
      if (fire("auxdata", auxdata)) {
        return null;
      }
    }
    author = in.readUTF("author");
    if (fire("author", author)) {
      return null;
    }
    description = in.readUTF("description");
    if (fire("description", description)) {
      return null;
    }
    if (version >= 5) {
      metaData = RuleMetaData.readFrom(in);
      if (fire("metaData", metaData)) {
        return null;
      }
    }
    if (metaData == null) {
      metaData = new RuleMetaData();
      metaData.setAuthor(author);
      metaData.setDescription(description);
    }
    int mask = Selection.ALL;
    int complexity = 0;
    if (version >= 7) {
      mask = in.readInt("selection");
      complexity = in.readInt("complexity");
    }
    if (headerOnly) {
      return null;
    }
    if (dictionary == null) {
      dictionary = server.getDictionary(dictionaryName);
      if (dictionary == null) {
        throw new IOException(STR_COULD_NOT_FIND_DICTIONARY + " " + dictionaryName);
      }
    }
    Rule rule = new Rule(dictionary, new Selection(mask), complexity);
    rule.setReadOnly(readOnly);
    rule.getAuxData().putAll(auxdata);
    rule.setMetaData(metaData);
    RuleFragment fragment = RuleFragment.readFrom(rule, dictionary, in);
    rule.setRuleFragment(fragment);
    if (fire("head", fragment.getHead())) {
      return rule;
    }
    in.endClass();
    return rule;
  }
}
