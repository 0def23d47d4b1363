package wizard.rule;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * A rule that holds rule fragments: a Rule or a data-flow rule.
 */
public interface GenericRule extends Branch {
  void writeOn(SerializationOutput out) throws IOException;

  GuiPropertyProvider getGuiPropertyProvider();

  boolean isReadOnly();

  boolean isModifiable();

  void setDirty();
}
