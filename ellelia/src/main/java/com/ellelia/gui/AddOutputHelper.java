/*
 * Builds the menu-like configuration lists offered when adding an output to a user object. The
 * public entry point inspects the user object, finds its output providers, and fills
 * ExecutableListConfiguration lists with two kinds of entries: one per licensed new output type
 * and one per existing named object that the provider may reference. Subclasses supply the listed
 * objects, the commands, the icons and the licensing and reference checks through the abstract
 * methods, which the setup methods call while filling each list.
 */
package com.ellelia.gui;

import com.ellelia.gui.output.OutputProviderConfiguration;
import com.ellelia.tool.AggregateOutputProvider;
import com.ellelia.tool.AggregateOutputProviderProvider;
import com.ellelia.tool.DualNameOutputProvider;
import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.NamedOutputProviderProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.NamedObjectWrapper;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class AddOutputHelper {
  /**
   * The object whose outputs are offered; it is set once and read by every lookup below.
   */
  private Object userObject;

  public AddOutputHelper(Object userObject) {
    this.userObject = userObject;
  }

  /**
   * Returns an empty vector for a NamedObjectReference, or when no provider can be found.
   */
  public Vector<ApplyableConfiguration> getOutputProviderConfigurations() {
    Vector<ApplyableConfiguration> ret = new Vector<ApplyableConfiguration>();

    if (!(userObject instanceof NamedObjectReference)) {
      OutputProvider outputProvider = getOutputProvider();

      // The else branches below are reached only when the user object is an OutputProviderProvider
      // with zero or several providers.
      if (outputProvider != null || userObject instanceof OutputProviderProvider) {
        if (outputProvider != null) {
          // With no name the title is the "add" text, one space, then the "output" text; a named
          // provider gives the "add" text, a space, the name, a space, then the "output" text.
          String name = " ";
          if (outputProvider instanceof NamedOutputProvider) {
            name = " " + getOutputProviderName((NamedOutputProvider) outputProvider) + " ";
          }

          ExecutableListConfiguration toolList =
              new ExecutableListConfiguration(GuiConstants.get("add") + name + GuiConstants.get("output"));
          setupOutputConfigurations(outputProvider, toolList);
          ret.add(toolList);
        } else if (userObject instanceof AggregateOutputProvider) {
          setupOutputConfigurations((AggregateOutputProvider) userObject, ret);
        } else if (userObject instanceof AggregateOutputProviderProvider
            && ((AggregateOutputProviderProvider) userObject).getAggregateOutputProvider() != null) {
          AggregateOutputProvider aop = ((AggregateOutputProviderProvider) userObject).getAggregateOutputProvider();
          setupOutputConfigurations(aop, ret);
        } else if (userObject instanceof NamedObjectWrapper
            && ((NamedObjectWrapper) userObject).getNamedObject() instanceof AggregateOutputProvider) {
          NamedObject object = ((NamedObjectWrapper) userObject).getNamedObject();
          setupOutputConfigurations((AggregateOutputProvider) object, ret);
        } else if (getAddOutputWizardModelProvider() == null) {
          // One list per named output provider.
          Iterator<OutputProvider> outProvs = ((OutputProviderProvider) userObject).getOutputProviders();
          while (outProvs.hasNext()) {
            OutputProvider curOutProv = outProvs.next();
            // Is it identifiable?
            if (curOutProv instanceof NamedOutputProvider) {
              String outputMenuName = ((NamedOutputProvider) curOutProv).getOutputProviderName();
              ExecutableListConfiguration toolList = new ExecutableListConfiguration(outputMenuName);

              // Only keep the list if it got at least one new output.
              if (setupOutputConfigurations(curOutProv, toolList)) {
                ret.add(toolList);
              }
            }
          }
        }
      }
    }
    return ret;
  }

  /**
   * For an OutputProviderProvider, returns its provider only when it has exactly one: none or two
   * or more give null. Any other object is unwrapped by the overload below.
   */
  private OutputProvider getOutputProvider() {
    // See if there's an output provider and get the menu items out of it.
    OutputProvider outputProvider = null;

    if (userObject instanceof OutputProviderProvider) {
      // If there's only one option, show it; if there are many,
      // don't.
      Iterator<OutputProvider> it = ((OutputProviderProvider) userObject).getOutputProviders();
      if (it.hasNext()) {
        OutputProvider first = it.next();
        if (!it.hasNext()) {
          outputProvider = first;
        }
      }
    } else {
      outputProvider = getOutputProvider(userObject);
    }
    return outputProvider;
  }

  /**
   * Prefers the menu name of a DualNameOutputProvider over its plain name.
   */
  private String getOutputProviderName(NamedOutputProvider outputProvider) {
    String name = "";
    if (outputProvider instanceof DualNameOutputProvider) {
      DualNameOutputProvider dnop = (DualNameOutputProvider) outputProvider;
      name = dnop.getOutputProviderMenuName();
    } else {
      name = outputProvider.getOutputProviderName();
    }

    return name;
  }

  /**
   * Returns true only if at least one licensed new output type was added; referenced existing
   * objects do not change the result. A NamedObjectReference provider adds nothing and returns
   * false.
   */
  public boolean setupOutputConfigurations(OutputProvider outputProvider, ExecutableListConfiguration toolList) {
    boolean ret = false;
    if (outputProvider instanceof NamedObjectReference) {
      // A reference; nothing to set up.
      return ret;
    }

    ExecutableConfiguration tool = null;

    // Getting the specific output types.
    Iterator<?> possibleOutputs = outputProvider.getPossibleOutputs(getOutputs());

    while (possibleOutputs.hasNext()) {
      Object outputType = possibleOutputs.next();

      // Unlicensed output types get no entry at all.
      if (isLicensed(outputType)) {

        tool = new ExecutableConfiguration(
            // The string is what gets displayed to the screen.
            outputType.toString());

        // Both branches build the key from toString with spaces turned into dots and lowercased,
        // so "Sample Tool" gives "tool.description.sample.tool".
        String toolDescriptionKey = null;
        if (outputType instanceof ToolDescriptor) {
          toolDescriptionKey = "tool.description."
              + ((ToolDescriptor) outputType).toString()
              .replaceAll(" ", ".").toLowerCase();
        } else {
          toolDescriptionKey = "tool.description."
              + outputType.toString()
              .replaceAll(" ", ".").toLowerCase();
        }

        tool.setDetailedDescriptionKey(toolDescriptionKey);

        setupIcon(tool, outputType);

        // Only a ToolDescriptor can be marked preferred.
        tool.setPreferred(
            (outputType instanceof ToolDescriptor) && ((ToolDescriptor) outputType).isPreferredOutput());

        // The command which creates a new output of this type.
        tool.setCommand(createNewOutputWizardCommand(outputProvider, outputType));

        // Add this output type into the configuration area.
        toolList.addConfiguration(GuiConstants.get("create.new.tool"), tool);
        ret = true;
      }
    }

    // Get back all of the existing named objects.
    Iterator<NamedObject> namedObjects = getNamedObjects();
    // Existing objects are grouped under a separate heading from the new output types above.
    while (namedObjects.hasNext()) {
      NamedObject namedObject = namedObjects.next();
      String outputName = namedObject.getName();
      // Only offer the objects which may be referenced by this output provider.
      if (isLegalReference(outputProvider, namedObject)) {
        tool = new ExecutableConfiguration(
            // The string is what gets displayed to the screen.
            outputName);

        setupIcon(tool, namedObject);

        String toolDescriptionKey = null;
        if (namedObject instanceof Tool) {
          toolDescriptionKey = ((Tool) namedObject).getDescriptionKey();
        }

        tool.setDetailedDescriptionKey(toolDescriptionKey);

        // The command which references the existing object.
        tool.setCommand(createExistingOutputWizardCommand(outputProvider, namedObject));

        // Add this output into the configuration area.
        toolList.addConfiguration(GuiConstants.get("reference.global.tool"), tool);
      }
    }

    return ret;
  }

  /**
   * Each provider of every named provider-provider must be a NamedOutputProvider, or the cast
   * below throws ClassCastException. A sub-list is added even when it ends up empty, because the
   * boolean result is not checked.
   */
  public void setupOutputConfigurations(AggregateOutputProvider aop, Vector<ApplyableConfiguration> ret) {
    ExecutableListConfiguration toolList = new ExecutableListConfiguration(GuiConstants.get("add.output"));
    List<NamedOutputProviderProvider> noppList = aop.getNamedOutputProviderProviders();
    for (NamedOutputProviderProvider nopp : noppList) {
      OutputProviderConfiguration noppConfig = new OutputProviderConfiguration(nopp.getOutputProviderProviderName());
      Iterator<OutputProvider> itr = nopp.getOutputProviders();
      while (itr.hasNext()) {
        NamedOutputProvider nop = (NamedOutputProvider) itr.next();
        toolList = new ExecutableListConfiguration(getOutputProviderName(nop));
        noppConfig.add(toolList);
        setupOutputConfigurations(nop, toolList);
      }
      // The group is added even when its provider-provider returned no providers.
      ret.add(noppConfig);
    }

  }

  /**
   * Returns the wrapped object only when the user object is a NamedObjectWrapper and what it wraps
   * implements the wizard model provider; otherwise null.
   */
  private AddOutputWizardModelProvider getAddOutputWizardModelProvider() {

    if (userObject instanceof NamedObjectWrapper) {

      NamedObject object = ((NamedObjectWrapper) userObject).getNamedObject();

      if (object instanceof AddOutputWizardModelProvider) {
        return (AddOutputWizardModelProvider) object;
      }
    }

    return null;
  }

  /**
   * Unwraps nested NamedObjectWrappers recursively until an OutputProvider appears; any other
   * object gives null.
   */
  private OutputProvider getOutputProvider(Object obj) {

    OutputProvider op = null;

    if (obj instanceof OutputProvider) {
      op = (OutputProvider) obj;
    } else if (obj instanceof NamedObjectWrapper) {
      NamedObjectWrapper wrapper = (NamedObjectWrapper) obj;
      op = getOutputProvider(wrapper.getNamedObject());
    }

    return op;
  }

  /**
   * Supplies the command run when the user picks a new output type for the given provider.
   */
  public abstract WizardCommand createNewOutputWizardCommand(OutputProvider outputProvider, Object outputType);

  /**
   * Supplies the command run when the user picks an existing named object as the output.
   */
  public abstract WizardCommand createExistingOutputWizardCommand(OutputProvider outputProvider, NamedObject namedObject);

  /**
   * Supplies the existing named objects offered as references; each is filtered by
   * isLegalReference.
   */
  public abstract Iterator<NamedObject> getNamedObjects();

  public abstract boolean isLegalReference(OutputProvider outputProvider, NamedObject namedObject);

  /**
   * Passed to getPossibleOutputs so that the provider can choose which output types to offer.
   */
  public abstract Vector<?> getOutputs();

  /**
   * Called for both output types and named objects, so the second argument may be either.
   */
  public abstract void setupIcon(ExecutableConfiguration tool, Object outputType);

  /**
   * Gates each possible output type before an entry is created for it.
   */
  protected abstract boolean isLicensed(Object outputType);
}
