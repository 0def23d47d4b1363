package wizard.rule;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.io.File;
import java.io.IOException;

/**
 * RuleFile encapsulates information on a rule file: its location,
 * dictionary name and enabled state.
 */
public class RuleFile implements FileProvider {
  protected String dictionaryName;
  protected transient BaseLocation location;
  protected transient boolean isEnabled = true;
  protected transient boolean persistRelative = true;

  /**
   * Constructs a RuleFile.
   */
  public RuleFile() {
  }

  /**
   * Constructs a RuleFile for the specified file.
   * @param file
   * @param enabled
   * @param persist
   */
  public RuleFile(File file, boolean enabled, boolean persist) {
    // The dictionary name starts unknown and is read from the rule file on first request.
    this(new BaseFile(file), null, enabled, persist);
  }

  /**
   * @param loc
   * @param enabled
   * @param persist
   */
  public RuleFile(BaseLocation loc, boolean enabled, boolean persist) {
    this(loc, null, enabled, persist);
  }

  /**
   * @param loc
   * @param dName dictionary name may be known in advance if the Rule is present.
   * If unknown, open the rule.
   * @param enabled
   * @param persist
   */
  public RuleFile(BaseLocation loc, String dName, boolean enabled, boolean persist) {
    this.location = loc;
    this.dictionaryName = dName;
    this.isEnabled = enabled;
    this.persistRelative = persist;
  }

  /**
   * Get the dictionary name.  If unknown, open the rule file.
   * @return the dictionary name
   */
  public String getDictionaryName() {
    // On success the file is read at most once. After an IOException the name stays null, and the
    // next call tries again.
    if (dictionaryName == null && location != null) {
      try {
        dictionaryName = Rule.readSource(location);
      } catch (IOException e) {
        AppLogger.logException(e);
      }
    }
    return dictionaryName;
  }

  /**
   * getFile() returns the File for the Rule File.
   */
  public final File getFile() {
    // Returns null for locations that are not plain files.
    if (location instanceof BaseFile) {
      return ((BaseFile) location).getFile();
    } else {
      return null;
    }
  }

  /**
   * setFile() sets the File for the Rule File.
   *
   * @param file
   */
  public final void setFile(File file) {
    location = new BaseFile(file);
  }

  /**
   * getLocation() returns the location of the Rule File.
   * @return the location
   */
  public final BaseLocation getLocation() {
    return location;
  }

  /**
   * setLocation() sets the location of the Rule File.
   * @param loc
   */
  public final void setLocation(BaseLocation loc) {
    location = loc;
  }

  public boolean equals(Object other) {
    // Requires exactly the same class, so a subclass instance never equals a plain RuleFile.
    // matches() compares locations without that check.
    if (other != null && other.getClass() == getClass()) {
      return BaseLocation.equals(location, ((RuleFile) other).getLocation());
    }
    return false;
  }

  public int hashCode() {
    // Hashes only the location, the same field equals compares; a missing location hashes to 0.
    if (location == null) {
      return 0;
    }
    return location.hashCode();
  }

  /**
   * Returns true if two RuleFiles have equal locations.  This is implemented
   * in such a way as to not read the Rules as a side effect.
   */
  public boolean matches(RuleFile rule) {
    if (rule == null) {
      return false;
    }
    return BaseLocation.equals(rule.getLocation(), location);
  }

  /**
   * Behaves like matches(RuleFile) by comparing with the given file.
   */
  public boolean matches(File file) {
    // The file is wrapped in a BaseFile so it compares the same way as a stored file location.
    return BaseLocation.equals(new BaseFile(file), location);
  }

  /**
   * Behaves like matches(RuleFile) by location.
   */
  public boolean matches(BaseLocation location) {
    return BaseLocation.equals(location, this.location);
  }

  /**
   * Returns true if this rule is enabled. This is a convenience method.
   */
  public final boolean isEnabled() {
    return isEnabled;
  }

  /**
   * Sets the enabled flag for this rule.
   * @param value
   */
  public final void setEnabled(boolean value) {
    isEnabled = value;
  }

  /**
   * Returns a String representation of the Rule File.
   */
  public String toString() {
    return String.valueOf(location);
  }

  /**
   * setPersistRelative() indicates that the path of this rule's file
   * should be relative to either Source or Rules Directories.
   *
   * @param rel
   */
  public void setPersistRelative(boolean rel) {
    persistRelative = rel;
  }

  /**
   * getPersistRelative() indicates that the path of this rule's file
   * should be relative to either Source or Rules Directories.
   *
   * @return boolean
   */
  public boolean getPersistRelative() {
    return persistRelative;
  }
}
