/*
 * A wizard step for choosing one of the built-in component deployments stored in preferences, or
 * for opting out to a local-location step. The names offered come from deployments that succeeded.
 * finish maps the chosen name back to its archive location and passes that to the listener.
 * useBuiltIn starts true and decides both whether the wizard can finish here and whether it moves
 * on.
 */
package com.ellelia.simulator.component.archive;

import com.ellelia.gui.WizardModelState;
import com.ellelia.simulator.SimulatorPreferences;
import com.ellelia.simulator.component.ComponentPreferences;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.util.StringUtil;

import java.util.List;
import java.util.Vector;

public class ComponentArchiveSelectionState extends WizardModelState {
    
    private static final String STR_SELECT_A_COMPONENT_ARCHIVE = ResourceBundleManager.getString("select.a.component.archive"); //$NON-NLS-1$
    private static final String STR_SELECT_LOCAL_BUILTIN = ResourceBundleManager.getString("select.local.builtin"); //$NON-NLS-1$
    private ComponentPreferences prefs;
    private boolean useBuiltIn;
    private String selectedComponent;
    private ArchiveSelectionListener listener;

    public ComponentArchiveSelectionState(SimulatorPreferences prefs, ArchiveSelectionListener listener) {
        this.prefs = prefs.getComponentPrefs();
        this.useBuiltIn = true;        
        this.selectedComponent = null;
        
        this.listener = listener;
        this.nextStates.add(new ComponentLocalLocationState(listener));
    }
    
    /**
     * Finishing here needs built-in mode and a non-empty selection. hasNext is the inverse of
     * built-in mode: with useBuiltIn true the wizard can end here, and with it false it goes on to
     * the single next state.
     */
    public boolean canFinish() {
        if ( this.useBuiltIn && StringUtil.hasContent(selectedComponent) ) {
            return true;
        } else {
            return false;
        }
    }
    
    public String getName() {
        return STR_SELECT_A_COMPONENT_ARCHIVE;
    }
    
    public String getDescription() {
        return STR_SELECT_LOCAL_BUILTIN;
    }
    
    /**
     * Always the ComponentLocalLocationState added in the constructor, the only entry this class
     * adds to nextStates.
     */
    public WizardModelState getNext() {
        return nextStates.get(0);
    }
    
    public boolean hasNext() {
        return !useBuiltIn;
    }
    
    /**
     * Outputs with a null deployment are skipped, so the positions of returned names do not match
     * positions in the preferences list.
     */
    public String[] getComponentNames() {
        List deployments = prefs.getDeployments();
        List names = new Vector();
        
        for ( int i = 0 ; i < deployments.size() ; i++ ) {
            ComponentDeploymentOutput output = (ComponentDeploymentOutput) deployments.get(i);
            ComponentDeployment dep = output.getDeployment();
            if ( dep != null ) {
                names.add(dep.getDescriptor().getComponentName());
            }
        }
        
        return (String[]) names.toArray(new String[names.size()]);
    }
    
    public boolean getUseBuiltIn() {
        return this.useBuiltIn;
    }
    
    public void setUseBuiltIn(boolean useBuiltIn) {
        this.useBuiltIn = useBuiltIn;
    }
    
    public void setSelectedComponent(String selectedComponent) {
        this.selectedComponent = selectedComponent;
    }
    
    /**
     * If several deployments share the selected name, the last one's location is used. When none
     * matches, the listener receives null.
     */
    public void finish() {
        List deployments = prefs.getDeployments();
        ComponentArchiveLocation cal = null;
        
        for ( int i = 0; i < deployments.size(); i++ ) {
            ComponentDeploymentOutput output = (ComponentDeploymentOutput) deployments.get(i);
            ComponentDeployment dep = output.getDeployment();
            if ( dep != null ) {                
                String compName = dep.getDescriptor().getComponentName();
                if ( StringUtil.equals(selectedComponent, compName) ) {
                    cal = output.getLocation();
                }
            }
        }
        
        listener.archiveSelected(cal);
    }
    
    public String getHelpContextId() {
        return null;
    }
}
