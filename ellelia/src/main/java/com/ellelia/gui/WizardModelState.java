package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;

import java.util.Vector;

import javax.swing.Icon;

/**
   WizardModel's work by delegating the responsibility of
   managing specific wizard tasks to WizardModelState
   objects.  Each state is responsible for showing the
   appropriate options for the task at hand and is responsible
   for notifying listeners (typically views) of any state
   changes.
*/
public abstract class WizardModelState extends WizardChangeListenerCollection
    implements WizardDescriptionProvider
{
  /** The state before this one in the model, or null if first state */
  protected WizardModelState previousState;

  /** The possible states after this one in the model */
  protected Vector<WizardModelState> nextStates;

  /** The name of the icon to display if this state is being shown */
  protected String iconName;

  /** The model that created this model state */
  protected WizardModel wizardModel;

        /** BannerProvider used to provide a banner for this state */
  protected BannerProvider bannerProvider;

  /**
   * The suffix is added to every icon name in setIconName(): "-indent" for minimal states, "-lg"
   * otherwise.
   */
  private static final String NL_INDENT_SUFFIX = "-indent";
  private static final String NL_LG_SUFFIX = "-lg";

        /** indicates whether this state can only be reached via the 'Finish' button */
        private boolean finishOnly = false;

  public WizardModelState() {
    this(null);
        }

  /**
   * prev is null for the first state, and hasPrevious() then reports false.
   */
  public WizardModelState(WizardModelState prev) {
    previousState = prev;
    nextStates = new Vector<WizardModelState>();
        }

  public String getIconName() {
    return iconName;
  }

  public void setIconName(String iconName) {
    // The suffix is always added, so a name that already has one gets a second one. For example
    // "foo" becomes "foo-lg", and null becomes "null-lg".
    iconName += isMinimal() ? NL_INDENT_SUFFIX : NL_LG_SUFFIX;
    this.iconName = iconName;
  }

  public Icon getIcon() {
                // The lookup uses the stored name, suffix included.
                return App.getApp().getIcon(iconName);
        }

  /**
  @return Description of this state
  */
  public String getDescription() {
    return "";
        }

  /**
     Return true if this panel should be minimal,
     that is, use minimal dialogs.  For example, if
     this panel provides options, showing the user a confirmation
     dialog can be more aggravating than functional.  This method
     gives the panel the chance to avoid showing that confirmation
     dialog.
  */
  public boolean isMinimal() {
    return false;
        }

  /**
     Execute any operations this state may need.
     Only needs to be implemented by side-effect
     states.  The default behavior is to just
     delegate the call to the previous state.
  */
  public void execute() {
    // The call passes back through previous states until one overrides execute() or the first
    // state is reached.
    if (previousState != null) {
            previousState.execute();
    }
        }

  /**
       Return true if there is a previous state

       @return whether there is a previous state
   */
  public boolean hasPrevious() {
    if (previousState != null) {
            return true;
    }
    return false;
  }

  /**
       Return the previous state

       @return the previous state
   */
  public WizardModelState getBack() {
    return previousState;
  }

  /**
       Return the vector of next states.
       Note that this method cannot be used to
       retrieve the choice made, it is simply
       exposed so models can create new states
       based on the current model's next possible
       states.

       @return the vector of next states
       @see #getNext()
   */
  public Vector<WizardModelState> getNextStates() {
    return nextStates;
  }

  /**
     A way to test whether this state can be
     completed.  For example, some states may have
     required fields which may require valid values
     in order for the state to be completed.
  */
  public abstract boolean canFinish();

  /**
       Finish this state.  This will be called if the whole
       model is to be finished from this state.  For example,
       if there might be another panel which gets some last
       minute information from the user (which requires
       moving to the next state), it is at this point where
       (side-effect) operations should be made.
  */
  public void finish() {
  }

        public void cancel() {
        }

        /**
           Creates the model state to be used after this state,
           or returns the next state if already created.  This method
           can be used to dynamically create new states based on
           the state of the current model.  This method in combination
           with canFinish() are useful to allow for very simple wizard
           models which depend on the data available at runtime.
        */
  public abstract WizardModelState getNext();

        /**
           Perform any pre-next operations; by default, makes this state
           the previous state of the next state.

           @return true if okay to progress to next state
        */
        public boolean preNext() {
                // getNext() may create the next state here. Linking it back to this state is what
                // makes back() return here.
                WizardModelState next = getNext();
                if (next != null) {
                        next.previousState = this;
                }
                return true;
        }

  /**
       Return true if there is a next state

       @return whether there is a next state
   */
  public abstract boolean hasNext();

  /**
     @return A name for the panel, this name is what appears
     to be a selectable item in the wizard's list of states
  */
  public abstract String getName();

  /**
     Most associated states with a WizardModel should
     not be enabled if the previous state is not complete
     (via canFinish());
  */
  public boolean isEnabled() {
    return true;
  }

  public WizardModel getWizardModel() {
    return wizardModel;
  }

  /**
     Not meant to be public.
     Only used internally by WizardModel.
  */
  protected void setWizardModel(WizardModel model) {
    this.wizardModel = model;
  }

        /**
           Set the state before this state.  By default, preNext() sets
           the previous state of the next state automatically.

           @param last the state before this state
           @see #preNext()
        */
        public void setPreviousState(WizardModelState last) {
                previousState = last;
        }

        /**
           Return a flag indicating if this state can only be reached by pressing
           the 'Finish' button in the wizard

           @return true if finishOnly, otherwise false.
        */
  public boolean isFinishOnly() {
      return finishOnly;
  }

        /**
           Set whether this state can only be reached via the 'Finish' button of the wizard

           @param fo true if this state can only be reached via 'Finish'.
        */
        protected void setFinishOnly(boolean fo) {
                finishOnly = fo;
        }

  /**
     Return the key identifying this state; defaults to its name.

     @return the key of this state
  */
  public Object getKey() {
    // WizardModelStateConfiguration uses this key, so two states with the same name get the same
    // key unless this is overridden.
    return getName();
  }


  public String toString() {
    return getName();
  }

    public WizardContainer createContainer(WizardContainerFactory factory) {
      // The chosen factory builds the container and may return null for a state type it does not
      // handle.
      return factory.createContainer(this);
    }

  /**
      Returns a BannerProvider for this state.

    @return a BannerProvider. May be <code>null</code>.
  */
    public BannerProvider getBannerProvider() {
        return bannerProvider;
    }

  /**
      Sets BannerProvider that will be used for this state.

    @param bannerProvider BannerProvider. May be <code>null</code>.
  */
    public void setBannerProvider(BannerProvider bannerProvider) {
        this.bannerProvider = bannerProvider;
    }

    /**
     * A null here means the state has no help context.
     */
    public abstract String getHelpContextId();
}
