package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.app.DefaultNamedObjectReference;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.Console;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.ResultIDProvider;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.property.Property;
import com.ellelia.regex.RegularExpression;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.reporting.Test;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.DisableProvider;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.ValidFeaturesDiscriminator;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Writer;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Reference to a tool.  This class will delegate most methods to the
 * referenced tool.
 */
public class ToolReference extends Tool implements NamedObjectReference, DisableProvider, ControlFactory {

  /**
   * Localized prefix used to build a default display name for references made from a Tool
   * instance.
   */
  private static final String STR_REFERENCE_TO = ToolConstants.get("reference.to");

  /**
   * Default icon name.
   */
  public static final String DEFAULT_ICON = "DefaultTool";

  /**
   * Stream format number written by writeExternal; readExternal accepts 1 through this value and
   * rejects anything else.
   */
  private static final int VERSION = 5;

  /**
   * Inner reference that owns the link to the target; each constructor and readExternal sets its
   * parent branch to this object right after creating or reading it.
   */
  private ToolNamedObjectReference ref;

  /**
   * Called from refresh.  Indicates the previous referenced item is different
   * from the current referenced item.  Will be reset by resetTargetChanged().
   */
  protected transient boolean targetChanged = false;

  /**
   * Optional output object that is serialized with the reference and attached to a batch context
   * only while the target's beginBatch runs.
   */
  private AbstractSerializableOutputObject _outputObject;

  /**
   * Builds a reference with a null name and a null reference name, so toString() returns null
   * until a name is set.
   */
  public ToolReference() {
    this((String) null);
  }

  /**
   * The same string is used both as this reference's display name and as the name the inner
   * reference resolves against.
   */
  public ToolReference(String name) {
    this.name = name;
    ref = new ToolNamedObjectReference(name);
    ref.setParentBranch(this);
  }

  /**
   * Default display name is the prefix plus the tool's name, e.g. a prefix "Reference to" and a
   * tool named "Lint" give "Reference to Lint"; a null tool gives just the prefix.
   */
  public ToolReference(Tool tool) {
    this(tool, getNonNullToolName(tool));
  }

  /**
   * Here the display name and the target are independent: the inner reference is built from the
   * Tool object, not from the given name.
   */
  public ToolReference(Tool tool, String name) {
    this.name = name;
    ref = new ToolNamedObjectReference(tool);
    ref.setParentBranch(this);
  }

  /**
   * @inherit
   */
  @Override
  public void activateResults(TextResultWindow win, String text) {
    if (getTool() != null) {
      getTool().activateResults(win, text);
    }
  }

  /**
   * Applies the referenced tool to the given usable.
   * @param toolUsable An instance to apply the tool to.
   * @return The result of the referenced tool, Boolean true if this reference
   * is disabled, or null if no referred Tool is present.
   */
  @Override
  protected Object applyTool(ToolUsable toolUsable, BatchContext batchContext, Context context)
      throws InterruptedException {
    // Three outcomes: null when the reference is unresolved, Boolean true when resolved but
    // disabled (so a disabled reference does not report failure), otherwise whatever the target
    // returns.
    Object ret = null;
    if (getTool() != null) {
      if (isEnabled()) {
        ret = getTool().applyTool(toolUsable, batchContext, context);
      }
      else {
        ret = new Boolean(true);
      }
    }
    return ret;
  }

  /**
   * @inherit
   */
  @Override
  public boolean autoLog() {
    if (getTool() != null) {
      return getTool().autoLog();
    }
    else {
      return super.autoLog();
    }
  }

  /**
   * Determines if tool can handle given object as input.
   * @param usable Object to be checked.
   * @return true if tool can handle given object as input.
   */
  @Override
  public boolean accepts(ToolUsable usable) {
    // An unresolved reference accepts nothing, so batch code skips it rather than calling
    // applyTool on a missing target.
    boolean ret = false;
    if (getTool() != null) {
      ret = getTool().accepts(usable);
    }
    return ret;
  }

  /**
   * Determines if tool will accept the given object.
   * @param usable Batch to be checked.
   * @return true if tool will accept specified batch.
   */
  @Override
  public boolean accepts(BatchUsable usable) {
    boolean ret = false;
    if (getTool() != null) {
      ret = getTool().accepts(usable);
    }
    return ret;
  }

  /**
   * @inherit
   */
  @Override
  public synchronized Object clone() {
    // Returns a clone of the referenced tool rather than of this reference, or null when nothing
    // is resolved.
    Object ret = null;
    if (getTool() != null) {
      ret = getTool().clone();
    }
    return ret;
  }

  /**
   * @inherit
   */
  @Override
  public void close() {
  }

  /**
   * @inherit
   */
  @Override
  public void configure() {
    if (getTool() != null) {
      getTool().configure();
    }
  }

  /**
   * @inherit
   */
  @Override
  public void configure(ActionListener applyListener) {
    if (getTool() != null) {
      getTool().configure(applyListener);
    }
  }

  @Override
  public boolean equals(Object obj) {
    // Two references are equal only when their inner reference names match and the inherited
    // toolEquals check also passes.
    if (!(obj instanceof ToolReference)) {
      return false;
    }

    ToolReference other = (ToolReference) obj;
    if (Util.equals(ref.getName(), other.ref.getName()) && toolEquals(obj)) {
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Hashes on the inner reference only, so equal references must have inner references that hash
    // alike.
    return ref.hashCode();
  }

  /**
   * @inherit
   */
  @Override
  public boolean getAllowToolbar() {
    return (getTool() == null) ? super.getAllowToolbar() : getTool().getAllowToolbar();
  }

  /**
   * @inherit
   */
  @Override
  public String getButtonText() {
    return (getTool() == null) ? super.getButtonText() : getTool().getButtonText();
  }

  /**
   * Retrieves the icon associated with this tool.
   * @return the icon associated with this tool.
   */
  @Override
  public Icon getIcon() {
    // Returns null when unresolved, unlike getIconName, which falls back to DEFAULT_ICON.
    Icon ret = null;
    if (getTool() != null) {
      ret = getTool().getIcon();
    }
    return ret;
  }

  @Override
  public Tool getTool() {
    // The cast assumes the inner reference only ever resolves to a Tool; the result is null before
    // refresh or when no match was found.
    return (Tool) getNamedObject();
  }

  /**
   * @inherit
   */
  @Override
  public String getName() {
    return super.getName();
  }

  /**
   * @inherit
   */
  @Override
  public String getToolCategory() {
    Tool tool = getTool();
    return tool != null ? tool.getToolCategory() : super.getToolCategory();
  }

  /**
   * @inherit
   */
  @Override
  public void setName(String name) {
    super.setName(name);
  }

  /**
   * @inherit
   */
  @Override
  public boolean getIsCanceled() {
    boolean ret = false;
    if (getTool() != null) {
      ret = getTool().getIsCanceled();
    }
    return ret;
  }

  /**
   * @inherit
   */
  @Override
  public boolean ignoreArguments() {
    return (getTool() == null) ? super.ignoreArguments() : getTool().ignoreArguments();
  }

  /**
   * @inherit
   */
  @Override
  public boolean isReady() {
    // An unresolved reference is never ready, regardless of what the inherited isReady would say.
    return (getTool() == null) ? false : getTool().isReady();
  }

  /**
   * @inherit
   */
  @Override
  public boolean isSilent() {
    return (getTool() == null) ? super.isSilent() : getTool().isSilent();
  }

  /**
   * @inherit
   */
  @Override
  public void setAllowToolbar(boolean b) {
    if (getTool() != null) {
      getTool().setAllowToolbar(b);
    }
  }

  /**
   * @inherit
   */
  @Override
  public void setIsCanceled(boolean isCanceled) {
    if (getTool() != null) {
      getTool().setIsCanceled(isCanceled);
    }
  }

  /**
   * @inherit
   */
  @Override
  public ExpectedArgs getExpectedArgs() {
    if (getTool() == null) {
      return super.getExpectedArgs();
    }
    else {
      return getTool().getExpectedArgs();
    }
  }

  /**
   * @inherit
   */
  @Override
  public ActionKey[] getManagerKeys() {
    // Null, not an empty array, when unresolved; callers must check before iterating.
    ActionKey[] ret = null;
    if (getTool() != null) {
      ret = getTool().getManagerKeys();
    }
    return ret;
  }

  /**
   * Returns the NamedObject currently referred to by this object.
   * @return The NamedObject currently referred to by this object.  May be null
   * if ref is null or NamedObjectReference not yet refreshed.
   */
  public NamedObject getNamedObject() {
    // Guards against ref being null as well as unresolved, so it can be called while readExternal
    // is still filling the fields.
    return ref == null ? null : ref.getNamedObject();
  }

  /**
   * Creates a new Control for this tool.
   * @return Always null.
   */
  @Override
  public ToolControl getNewControl() {
    // Returning null means no dedicated control is created for the reference itself.
    return null;
  }

  /**
   * @inherit
   */
  @Override
  public RegularExpression getPattern() {
    RegularExpression ret = null;
    if (getTool() != null) {
      ret = getTool().getPattern();
    }
    return ret;
  }

  /**
   * @inherit
   */
  @Override
  public String getPatternKeys() {
    String ret = null;
    if (getTool() != null) {
      ret = getTool().getPatternKeys();
    }
    return ret;
  }

  @Override
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    // Fields must be read in the same order writeExternal writes them: version, output-object flag
    // and object, name, then the inner reference.
    byte version = in.readByteVersion();
    /* there is a hole in version meaning #0 is considered an error */
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }
    // Cases deliberately fall through, so each version reads its own extra fields and then every
    // older field. Trace for version 3: skips the output-object block, reads the output-provider
    // flag, the name, then the reference.
    switch (version) {
      case 5:
      case 4:
        // Only versions 4 and 5 have the output-object flag; the default false is used when the
        // key is absent.
        if (in.readBoolean("haveOutputObject", false)) {
          _outputObject = AbstractSerializableOutputObject.readFrom(in, this);
        }
      case 3:
        // read support for default (serializable) output providers was turned off
        if (version < 5 && in.readBoolean("haveOutputProvider", false)) {
          OutputProviderImpl impl = OutputProviderImpl.readFrom(in, this);
          _outputObject = new SerializableOutputProvider(this, impl);
        }
      case 2:
        // Versions 2 and up store the display name separately from the reference name.
        name = in.readUTF("name");
      case 1:
      default: // every version reads the reference last
        // Every version ends with the inner reference, which is why the default label shares this
        // branch.
        DefaultNamedObjectReference old = DefaultNamedObjectReference.readFrom(in, this);
        if (old instanceof ToolNamedObjectReference) {
          ref = (ToolNamedObjectReference) old;
        }
        else {
          // An inner reference of another type is replaced by a fresh one built from its name,
          // which must then be resolved again by refresh().
          ref = new ToolNamedObjectReference(old.getName());
        }
        // Version 1 streams had no separate display name, so the reference name doubles as it.
        if (version < 2) {
          name = old.getName();
        }
        break;
    }
    // Done after the switch so the parent link is set whichever branch produced ref.
    ref.setParentBranch(this);
  }

  /**
   * @inherit
   */
  @Override
  public void deserializationCompleted() {
    Tool tool = getTool();
    if (tool != null) {
      tool.deserializationCompleted();
    }
  }

  /**
   * @inherit
   */
  @Override
  public void setPattern(String p, boolean ignoreCase) {
    if (getTool() != null) {
      getTool().setPattern(p, ignoreCase);
    }
  }

  /**
   * @inherit
   */
  @Override
  public void setPatternKeys(String keys) {
    if (getTool() != null) {
      getTool().setPatternKeys(keys);
    }
  }

  @Override
  protected void writeExternal(SerializationOutput out) throws IOException {
    // Writes the current version only, with the fields in the order readExternal's version 5 path
    // reads them; the output-provider field is not written.
    out.writeByteVersion(VERSION);
    out.writeBoolean(_outputObject != null, "haveOutputObject", false);
    if (_outputObject != null) {
      _outputObject.writeOn(out);
    }
    out.writeUTF(getName(), "name");
    ref.writeOn(out);
  }

  /**
   * @inherit
   */
  @Override
  protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags, Context context,
      Test test, BatchContext parent) throws InterruptedException {
    // Kept as a plain pass-through; the delegation to the target happens in beginBatch instead.
    return super.createBatchContext(batch, isRecursive, setupFlags, context, test, parent);
  }

  /**
   * @inherit
   */
  @Override
  public BatchContext beginBatch(BatchUsable batch, boolean isRecursive, int setupFlags, Context context, Test test,
      BatchContext batchContext) throws InterruptedException {
    BatchContext ret = null;
    if (getTool() != null) {
      // The output object is exposed to the batch context only for the duration of the target's
      // beginBatch.
      if (batchContext != null) {
        batchContext.setParentOutputObject(_outputObject);
      }
      ret = getTool().beginBatch(batch, isRecursive, setupFlags, context, test, batchContext);
      if (batchContext != null) {
        // Cleared afterwards so the output object does not remain attached to the context once the
        // target has set up its batch.
        batchContext.setParentOutputObject(null);
      }
    }
    else {
      // Without a target the inherited batch setup runs, and no output object is attached.
      ret = super.beginBatch(batch, isRecursive, setupFlags, context, test, batchContext);
    }
    return ret;
  }

  /**
   * @inherit
   */
  @Override
  public boolean endBatch(BatchContext b, Context context, boolean toolResult) throws InterruptedException {
    if (getTool() != null) {
      return getTool().endBatch(b, context, toolResult);
    }
    else {
      return super.endBatch(b, context, toolResult);
    }
  }

  /**
   * @inherit
   */
  @Override
  public ResultWindow getResultWindow() {
    ResultWindow ret = null;
    if (getTool() != null) {
      ret = getTool().getResultWindow();
    }
    return ret;
  }

  /**
   * @inherit
   */
  @Override
  public void setResultIDProvider(ResultIDProvider provider) {
    // Logs through the firewall and changes nothing; the reference keeps whatever result ID
    // provider the target uses.
    AppLogger.firewall("setResultIDProvider does not apply to ToolReference!");
  }

  /**
   * @inherit
   */
  @Override
  public Object getResultWindowID() {
    Object ret = null;
    if (getTool() != null) {
      ret = getTool().getResultWindowID();
    }
    return ret;
  }

  /**
   * @inherit
   */
  @Override
  public boolean isTransient() {
    return (getTool() == null) ? super.isTransient() : getTool().isTransient();
  }

  /**
   * @inherit
   */
  @Override
  public ResultWindow createResultWindow(Console console) {
    ResultWindow ret = null;
    if (getTool() != null) {
      ret = getTool().createResultWindow(console);
    }
    return ret;
  }

  /**
   * @inherit
   */
  @Override
  public String getToolTipText() {
    String ret = null;
    if (getTool() != null) {
      ret = getTool().getToolTipText();
    }
    return ret;
  }

  /**
   * Overridden to ask the referenced tool.
   */
  @Override
  public boolean isSuccessIndicator() {
    boolean result = false;
    if (getTool() != null) {
      result = getTool().isSuccessIndicator();
    }
    return result;
  }

  /**
   * Overridden to ask the referenced tool.
   */
  @Override
  public boolean isEnabledSuccessIndicator() {
    boolean result = false;
    if (getTool() != null) {
      result = getTool().isEnabledSuccessIndicator();
    }
    return result;
  }

  /**
   * Overridden to ask the referenced tool.
   */
  @Override
  public boolean shouldCreateRegressionControl() {
    boolean result = false;
    if (getTool() != null) {
      result = getTool().shouldCreateRegressionControl();
    }
    return result;
  }

  /**
   * @inherit
   */
  @Override
  public boolean isEnabled() {
    // Enabled only when both this reference's own flag and the target are enabled. Example: own
    // flag true, target disabled, gives false; unresolved also gives false.
    boolean result = false;
    if (getTool() != null) {
      result = getTool().isEnabled();
    }
    if (enabled && result) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * @inherit
   */
  @Override
  public void setEnabled(boolean enable) {
    // Changes only this reference's own flag; the target's enabled state is untouched.
    super.setEnabled(enable);
  }

  /**
   * @inherit
   */
  @Override
  public boolean isSuccess(Object obj) {
    boolean result = false;
    if (getTool() != null) {
      result = getTool().isSuccess(obj);
    }
    return result;
  }

  /**
   * @inherit
   */
  @Override
  public boolean wrapTest() {
    return (getTool() != null) ? getTool().wrapTest() : false;
  }

  /**
   * @inherit
   */
  @Override
  public boolean isSwitch(String s) {
    boolean ret = false;
    if (getTool() != null) {
      ret = getTool().isSwitch(s);
    }
    return ret;
  }

  /**
   * Refreshes the reference.  Forwards the call to the underlying reference
   * object.  This method should be called prior to executing the referenced
   * tool.
   */
  public void refresh(NamedObjectProvider provider) {
    // Target change is detected by object identity, so re-resolving to the same instance does not
    // set the flag, while an equal but distinct instance does.
    NamedObject oldReferred = ref.getNamedObject();
    ref.refresh(provider);
    NamedObject newReferred = ref.getNamedObject();
    // The flag is only ever set here, never cleared, so several refreshes accumulate until
    // resetTargetChanged() is called.
    if (oldReferred != newReferred) {
      targetChanged = true;
    }
  }

  /**
   * Indicates the referred tool has changed.  To be queried during refresh.
   */
  public boolean targetChanged() {
    return targetChanged;
  }

  /**
   * Reset the targetChanged field to false.
   */
  public void resetTargetChanged() {
    targetChanged = false;
  }

  /**
   * Returns a string representing this tool.
   * @return A string representing this tool.
   */
  @Override
  public String toString() {
    // Returns the display name, not the inner reference name; it is null for a reference made with
    // the no-arg constructor.
    return name;
  }

  /**
   * @inherit
   */
  @Override
  public boolean wrapBatchUsable(BatchUsable group) {
    return (getTool() == null) ? super.wrapBatchUsable(group) : getTool().wrapBatchUsable(group);
  }

  /**
   * @inherit
   */
  @Override
  public ToolDescriptor getDescriptor() {
    Tool tool = getTool();
    if (tool == null) {
      return null;
    }
    return tool.getDescriptor();
  }

  /**
   * @inherit
   */
  @Override
  public boolean isSingleton() {
    Tool tool = getTool();
    if (tool == null) {
      return false;
    }
    return tool.isSingleton();
  }

  @Override
  public boolean isValid() {
    boolean ret = true;
    // When no ValidFeaturesDiscriminator feature is registered, every reference counts as valid.
    ValidFeaturesDiscriminator vfd = AppFeatureProvider.getAppFeature(ValidFeaturesDiscriminator.class);
    if (vfd != null) {
      ret = vfd.isValidFeature(this);
    }
    return ret;
  }

  /**
   * @inherit
   */
  @Override
  public ToolInputProvider getInputProvider() {
    Tool tool = getTool();
    if (tool == null) {
      return super.getInputProvider();
    }
    return tool.getInputProvider();
  }

  @Override
  public String getIconName() {
    Tool tool = getTool();
    if (tool == null) {
      // Gives a fixed icon name for an unresolved reference so it can still be drawn.
      return DEFAULT_ICON;
    }
    return tool.getIconName();
  }

  /**
   * @inherit
   */
  @Override
  public boolean prepare(PrepareContext context) throws InterruptedException {
    boolean result = false;
    Tool tool = getTool();
    if (tool != null) {
      result = tool.prepare(context);
    }
    return result;
  }

  @Override
  public boolean allowDelete() {
    // The reference can be deleted independently of whether its target allows deletion.
    return true;
  }

  /**
   * @inherit
   */
  @Override
  public int hasErrorOutput() {
    Tool tool = getTool();
    if (tool == null) {
      // Zero is returned for an unresolved reference, meaning no error output is reported.
      return 0;
    }
    return tool.hasErrorOutput();
  }

  /**
   * @inherit
   */
  @Override
  public boolean hasNonErrorOutput() {
    Tool tool = getTool();
    if (tool == null) {
      return false;
    }
    return tool.hasNonErrorOutput();
  }


  /**
   * @inherit
   */
  @Override
  public Tool getVisibleOutput() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getVisibleOutput();
    }
    else {
      return super.getVisibleOutput();
    }
  }

  /**
   * @inherit
   */
  @Override
  public OutputProvider getResultCollectorOutputProvider() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getResultCollectorOutputProvider();
    }
    else {
      return super.getResultCollectorOutputProvider();
    }
  }

  /**
   * @inherit
   */
  @Override
  public int usesErrorOutput() {
    Tool tool = getTool();
    if (tool == null) {
      return 0;
    }
    return tool.usesErrorOutput();
  }

  /**
   * @inherit
   */
  @Override
  public String getGroupName(Usable usable) {
    Tool tool = getTool();
    if (tool == null) {
      return super.getGroupName(usable);
    }
    return tool.getGroupName(usable);
  }

  /**
   * @inherit
   */
  @Override
  public void setAttributes(AttributeHandler handler) {
    Tool tool = getTool();
    if (tool != null) {
      tool.setAttributes(handler);
    }
  }

  /**
   * @inherit
   */
  @Override
  public void setAttributes(AttributeHandler handler, boolean useDefault) {
    Tool tool = getTool();
    if (tool != null) {
      tool.setAttributes(handler, useDefault);
    }
  }

  /**
   * @inherit
   */
  @Override
  public void dataSourceNameChanged(String oldName, String newName) {
    Tool tool = getTool();
    if (tool != null) {
      tool.dataSourceNameChanged(oldName, newName);
    }
  }

  /**
   * @inherit
   */
  @Override
  public void addDataSources(TopBatchContext context) {
    Tool tool = getTool();
    if (tool != null) {
      tool.addDataSources(context);
    }
  }

  /**
   * @inherit
   */
  @Override
  public boolean directlyUsesDataSource(String name) {
    // Returns false for every name, whether resolved or not.
    return false; // Tool references are resolved via the references to the names they refer to
  }

  /**
   * @inherit
   */
  @Override
  public boolean usesWritableDataSource(String name) {
    Tool tool = getTool();
    if (tool != null) {
      return tool.usesWritableDataSource(name);
    }
    return false;
  }

  /**
   * @inherit
   */
  @Override
  public void acceptVisitor(DataSourceUserVisitor visitor) {
    // The visitor sees this reference first and then, if resolved, the target and whatever the
    // target passes it on to.
    visitor.visit(this);
    Tool tool = getTool();
    if (tool != null) {
      tool.acceptVisitor(visitor);
    }
  }

  /**
   * @inherit
   */
  @Override
  public void addReferencedColumnNames(Set<String> columnNames) {
    Tool tool = getTool();
    if (tool != null) {
      tool.addReferencedColumnNames(columnNames);
    }
  }

  /**
   * @inherit
   */
  @Override
  public boolean isProjectExecutionTool() {
    boolean ret = false;
    Tool tool = getTool();
    if (tool != null) {
      ret = tool.isProjectExecutionTool();
    }
    return ret;
  }

  /**
   * Determines if this ToolReference matches a disabled ToolControl.
   *
   * @param control the ToolControl to verify
   * @return true if control matches this object, false otherwise.
   */
  @Override
  public boolean matches(Component control) {
    boolean ret = false;
    Tool tool = getTool();
    if (tool != null && control instanceof ToolControl) {
      // Matches only a ToolControl wrapping the very same target instance, and only while that
      // control is disabled.
      ret = (tool == ((ToolControl) control).getTool()) && !control.isEnabled();
    }
    return ret;
  }

  /**
   * Returns whether this tool is currently referenced by a policy.
   */
  @Override
  public boolean getIsReferenced() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getIsReferenced();
    }
    else {
      return false;
    }
  }

  /**
   * Sets whether this tool is currently referenced by a policy.
   */
  @Override
  public void setIsReferenced(boolean aBool) {
    Tool tool = getTool();
    if (tool != null) {
      tool.setIsReferenced(aBool);
    }
  }

  /**
   * @inherit
   */
  @Override
  public SortedSet<Property> getProperties() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getProperties();
    }

    // Unresolved references return a new empty set, while the column-name and data-source-name
    // getters below return null instead.
    return new TreeSet<Property>();
  }

  /**
   * @inherit
   */
  @Override
  public Property getProperty(String name) {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getProperty(name);
    }
    else {
      return null;
    }
  }

  /**
   * @inherit
   */
  @Override
  public SortedSet<String> getWritableColumnNames() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getWritableColumnNames();
    }
    // Null when unresolved; callers must tell this apart from an empty set.
    return null;
  }

  /**
   * @inherit
   */
  @Override
  public SortedSet<String> getWritableDataSourceNames() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getWritableDataSourceNames();
    }
    else {
      return null;
    }
  }

  /**
   * @inherit
   */
  @Override
  public String getAnalysisType() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getAnalysisType();
    }
    else {
      return super.getAnalysisType();
    }
  }

  /**
   * @inherit
   */
  @Override
  public boolean isAggregatable(ToolCollector collector) {
    Tool tool = getTool();
    if (tool != null) {
      return tool.isAggregatable(collector);
    }
    else {
      return false;
    }
  }

  /**
   * @inherit
   */
  @Override
  public void setAnalysisType(String analysisType) {
    Tool tool = getTool();
    if (tool != null) {
      tool.setAnalysisType(analysisType);
    }
  }

  /**
   * @inherit
   */
  @Override
  public String getReportType() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getReportType();
    }
    else {
      return super.getReportType();
    }
  }

  /**
   * @inherit
   */
  @Override
  public void adjustBasedOnInput(ToolUsable usable) {
    Tool tool = getTool();
    if (tool != null) {
      tool.adjustBasedOnInput(usable);
    }
  }

  /**
   * @inherit
   */
  @Override
  public void updateEnableStatus(boolean value) {
    Tool tool = getTool();
    if (tool != null) {
      tool.updateEnableStatus(value);
    }
  }

  /**
   * @inherit
   */
  @Override
  public void writeXML(Writer out, WriteContext wc) throws IOException {
    Tool tool = getTool();
    if (tool != null) {
      tool.writeXML(out, wc);
    }
  }

  /**
   * @inherit
   */
  @Override
  public boolean shouldReport() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.shouldReport();
    }
    else {
      return super.shouldReport();
    }
  }

  /**
   * @inherit
   */
  @Override
  public void writeConfigurationAttributes(Writer out, WriteContext wc) throws IOException {
    Tool tool = getTool();
    if (tool != null) {
      tool.writeConfigurationAttributes(out, wc);
    }
  }

  /**
   * @inherit
   */
  @Override
  public void writeAuxiliaryData(Writer out, WriteContext wc) throws IOException {
    Tool tool = getTool();
    if (tool != null) {
      tool.writeAuxiliaryData(out, wc);
    }
  }

  /**
   * @inherit
   */
  @Override
  protected void writeChainedToolsXML(Writer out, WriteContext wc) throws IOException {
    Tool tool = getTool();
    if (tool != null) {
      tool.writeChainedToolsXML(out, wc);
    }
  }

  public void readAttachmentHandler(byte[] b) throws IOException, ClassNotFoundException {
    // Logs through the firewall and reads nothing from the given bytes.
    AppLogger.firewall("readAttachmentHandler does not apply to ToolReference!");
  }

  /**
   * @inherit
   */
  @Override
  public boolean getIsCreatedFromPolicy() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getIsCreatedFromPolicy();
    }
    else {
      return false;
    }
  }

  /**
   * @inherit
   */
  @Override
  public void setIsCreatedFromPolicy(boolean isCreatedFromPolicy) {
    Tool tool = getTool();
    if (tool != null) {
      tool.setIsCreatedFromPolicy(isCreatedFromPolicy);
    }
  }

  /**
   * @inherit
   */
  @Override
  public boolean canAcceptDataSource() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.canAcceptDataSource();
    }
    else {
      return false;
    }
  }

  /**
   * @inherit
   */
  @Override
  public Set<String> getDataSourceColumnsSet() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getDataSourceColumnsSet();
    }
    else {
      return null;
    }
  }

  /**
   * @inherit
   */
  @Override
  public boolean usesAutomaticallyGeneratedName() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.usesAutomaticallyGeneratedName();
    }
    else {
      return false;
    }
  }

  /**
   * @inherit
   */
  @Override
  public String getAutomaticallyGeneratedName() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getAutomaticallyGeneratedName();
    }
    else {
      return null;
    }
  }

  /**
   * @inherit
   */
  @Override
  public void setUsesAutomaticallyGeneratedName(boolean usesAutomaticallyGeneratedName) {
    Tool tool = getTool();
    if (tool != null) {
      tool.setUsesAutomaticallyGeneratedName(usesAutomaticallyGeneratedName);
    }
  }

  /**
   * @inherit
   */
  @Override
  public boolean canUseAutoGeneratedName() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.canUseAutoGeneratedName();
    }
    else {
      return false;
    }
  }

  /**
   * Static because it is evaluated in the constructor's this(...) call, where instance methods
   * cannot be used yet.
   */
  private static String getNonNullToolName(Tool tool) {
    if (tool != null) {
      return STR_REFERENCE_TO + " " + tool.getName();
    }
    else {
      return STR_REFERENCE_TO;
    }
  }

  /**
   * False when unresolved; otherwise the target's answer.
   */
  public boolean isUsingDataSource() {
    Tool t = getTool();
    return t != null && t.isUsingDataSource();
  }

  /**
   * @inherit
   */
  @Override
  protected boolean isUsingDataSource(Set<String> columnNames) {
    Tool tool = getTool();
    if (tool != null) {
      return tool.isUsingDataSource(columnNames);
    }
    else {
      return false;
    }
  }

  /**
   * @inherit
   */
  @Override
  protected Set<String> getDataSourceVariableColumnNames(String dataSourceName) {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getDataSourceVariableColumnNames(dataSourceName);
    }
    else {
      return null;
    }
  }

  /**
   * @inherit
   */
  @Override
  protected void addWritableDataSources(TopBatchContext context) {
    Tool tool = getTool();
    if (tool != null) {
      tool.addWritableDataSources(context);
    }
  }

  public void setAbstractSerializableOutputObject(AbstractSerializableOutputObject object) {
    // Replaces the object that writeExternal serializes and that beginBatch attaches to batch
    // contexts; null disables both.
    _outputObject = object;
  }

  public AbstractSerializableOutputObject getAbstractSerializableOutputObject() {
    return _outputObject;
  }

  @Override
  public String getDataSourceName() {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getDataSourceName();
    }
    else {
      return super.getDataSourceName();
    }
  }

  @Override
  public DataSource getDataSource(String name) {
    Tool tool = getTool();
    if (tool != null) {
      return tool.getDataSource(name);
    }
    else {
      return super.getDataSource(name);
    }
  }

  @Override
  protected Vector<DataSource> getUsedWritableDataSources() {
    // Stays null when unresolved, so callers get null rather than an empty Vector.
    Vector<DataSource> dataSources = null;
    Tool tool = getTool();
    if (tool != null) {
      dataSources = tool.getUsedWritableDataSources();
    }
    return dataSources;
  }
}
