package wizard.rule;

/**
 * An option of rule auto-creation, known by an internal name.
 */
public class Option {
  private final String internalName;
  private final String displayName;

  public Option(String internalName, String displayName) {
    this.internalName = internalName;
    this.displayName = displayName;
  }

  public String getInternalName() {
    return internalName;
  }

  public String toString() {
    return displayName;
  }
}
