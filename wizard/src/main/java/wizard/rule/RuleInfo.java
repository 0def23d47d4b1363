package wizard.rule;

/**
 * The header values of a rule file, read without its components.
 */
public class RuleInfo {
  private final String dictionaryName;
  private final String author;
  private final String description;
  private final RuleMetaData metaData;

  public RuleInfo(String dictionaryName, String author, String description, RuleMetaData metaData) {
    this.dictionaryName = dictionaryName;
    this.author = author;
    this.description = description;
    this.metaData = metaData;
  }

  public String getDictionaryName() {
    return dictionaryName;
  }

  public String getAuthor() {
    return author;
  }

  public String getDescription() {
    return description;
  }

  public RuleMetaData getMetaData() {
    return metaData;
  }
}
