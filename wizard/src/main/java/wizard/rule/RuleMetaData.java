package wizard.rule;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * The descriptive values of a rule: header, id, severity, author, description, help file,
 * version, categories, WCAG level and name.
 */
public class RuleMetaData {
  private static final int VERSION = 1;

  protected String header = "";
  protected String id = "";
  protected String severity = "";
  protected String author = "";
  protected String description = "";
  protected String helpFile = "";
  protected String version = "";
  protected String categories = "";
  protected String wcagLevel = "";
  protected String name = "";

  public RuleMetaData() {
  }

  /**
   * Reads metadata written by writeOn; null when none was written. The version is stored as a
   * byte, or by the older writers as an int (first byte 0).
   */
  public static RuleMetaData readFrom(SerializationInput in) throws IOException {
    if (!in.readBoolean("hasMetaData")) {
      return null;
    }
    int v = in.readByteVersion();
    if (v == 0) {
      in.readByte("version");
      in.readByte("version");
      v = in.readByte("version");
    }
    if (v != VERSION) {
      throw new UnsupportedVersion(v);
    }
    RuleMetaData d = new RuleMetaData();
    d.header = in.readUTF("header");
    d.id = in.readUTF("id");
    d.severity = in.readUTF("severity");
    d.author = in.readUTF("author");
    d.description = in.readUTF("description");
    d.helpFile = in.readUTF("helpFile");
    d.version = in.readUTF("version");
    d.categories = in.readUTF("categories");
    d.wcagLevel = in.readUTF("wcagLevel");
    d.name = in.readUTF("name");
    return d;
  }

  public void writeOn(SerializationOutput out) throws IOException {
    out.writeBoolean(true, "hasMetaData");
    if (Rule.saveAsVersion5 || Rule.saveAsVersion6 || Rule.saveAsVersion7) {
      out.writeInt(VERSION, "version");
    } else {
      out.writeByteVersion(VERSION);
    }
    out.writeUTF(header, "header");
    out.writeUTF(id, "id");
    out.writeUTF(severity, "severity");
    out.writeUTF(author, "author");
    out.writeUTF(description, "description");
    out.writeUTF(helpFile, "helpFile");
    out.writeUTF(version, "version");
    out.writeUTF(categories, "categories");
    out.writeUTF(wcagLevel, "wcagLevel");
    out.writeUTF(name, "name");
  }

  private static String text(String s) {
    return s == null ? "" : s;
  }

  public String getHeader() {
    return header;
  }

  public void setHeader(String s) {
    header = text(s);
  }

  public String getId() {
    return id;
  }

  public void setId(String s) {
    id = text(s);
  }

  public String getSeverity() {
    return severity;
  }

  public void setSeverity(String s) {
    severity = text(s);
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String s) {
    author = text(s);
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String s) {
    description = text(s);
  }

  public String getHelpFile() {
    return helpFile;
  }

  public void setHelpFile(String s) {
    helpFile = text(s);
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String s) {
    version = text(s);
  }

  public String getCategories() {
    return categories;
  }

  public void setCategories(String s) {
    categories = text(s);
  }

  public String getWCAGLevel() {
    return wcagLevel;
  }

  public void setWCAGLevel(String s) {
    wcagLevel = text(s);
  }

  public String getName() {
    return name;
  }

  public void setName(String s) {
    name = text(s);
  }

  public boolean equals(Object o) {
    if (!(o instanceof RuleMetaData)) {
      return false;
    }
    RuleMetaData d = (RuleMetaData) o;
    return header.equals(d.header) && id.equals(d.id) && severity.equals(d.severity)
        && author.equals(d.author) && description.equals(d.description) && helpFile.equals(d.helpFile)
        && version.equals(d.version) && categories.equals(d.categories) && wcagLevel.equals(d.wcagLevel)
        && name.equals(d.name);
  }

  public int hashCode() {
    return id.hashCode();
  }
}
