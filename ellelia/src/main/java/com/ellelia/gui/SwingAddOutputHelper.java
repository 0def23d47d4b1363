package com.ellelia.gui;

import com.ellelia.tool.OutputProvider;
import com.ellelia.util.NamedObject;

import java.util.Iterator;
import java.util.Vector;

/***
 * Encapsulates behavior needed by the AddOutput*SwingAction classes.
 **/
public class SwingAddOutputHelper extends AddOutputHelper {

  /* "Execute" tree node; used by the WizardCommands for the output options. */
  private OutputMutableTreeNode node;

  //
  // Constructors
  //

  public SwingAddOutputHelper(OutputMutableTreeNode node) {
    // The node must not be null; the superclass is built from its user object.
    super(node.getUserObject());
    this.node = node;
  }


  /** @return a new 'new output wizard command' for the given output provider and output type. */
  @Override
  public WizardCommand createNewOutputWizardCommand(OutputProvider outputProvider,
                                             Object outputType) {
    // Every operation is delegated to the tree node, so behaviour follows the node's
    // implementation.
    return node.createNewOutputWizardCommand(outputProvider, outputType);
  }

  /** @return a new 'existing output wizard command' for the given output provider and output. */
  @Override
  public WizardCommand createExistingOutputWizardCommand(OutputProvider outputProvider,
                                                  NamedObject namedObject) {
    return node.createExistingOutputWizardCommand(outputProvider, namedObject);
  }

  @Override
  public Iterator<NamedObject> getNamedObjects() {
    return node.getNamedObjects();
  }

  @Override
  public Vector<?> getOutputs() {
    return node.getOutputs();
  }

  @Override
  public boolean isLegalReference(OutputProvider provider, NamedObject namedObject) {
    return node.isLegalReference(provider, namedObject);
  }

  /** @return true - every descriptor is treated as licensed. */
  @Override
  protected boolean isLicensed(Object descriptor) {
    return true;
  }

  @Override
  public void setupIcon(ExecutableConfiguration tool, Object outputType) {
    // The icon comes from the node's lookup for the output type, not from the tool itself.
    tool.setIcon(node.findIcon(outputType));
  }

}
