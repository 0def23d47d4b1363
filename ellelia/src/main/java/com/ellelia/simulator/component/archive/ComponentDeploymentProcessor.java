/*
 * Scans the built-in components directory under the install root and caches one deployment output
 * per jar found there. Deployment runs through a ComponentDeploymentProgress that is started
 * before the loop and finished after it. A jar that deploys gets its location rewrapped as a
 * BuiltinComponentLocation named after its component. A jar that fails records its exception, and
 * the remaining jars are still processed.
 */
package com.ellelia.simulator.component.archive;

import com.ellelia.app.App;
import com.ellelia.simulator.component.ComponentPreferences;
import com.ellelia.simulator.component.ComponentResourceLocations;
import com.ellelia.simulator.component.view.ComponentDeploymentProgress;
import com.ellelia.util.Branch;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Vector;

public class ComponentDeploymentProcessor implements ComponentResourceLocations {

    private List componentDeployments = new Vector();
    private ComponentPreferences prefs;
    
    private Branch parent;

    /** Creates a new instance of ComponentDeploymentProcessor */
    public ComponentDeploymentProcessor(ComponentPreferences prefs, Branch parent) {
        this.prefs = prefs;
        this.parent = parent;
    }

    /**
     * The scan runs only while the cached list is empty, so later calls ignore both flags. If the
     * directory is missing or holds no jars, every call scans again.
     */
    public List getComponentDeployments(boolean refreshOnly, boolean displayProgress) {
        if (componentDeployments.isEmpty()) {
            this.processDefaultDirectory(refreshOnly, displayProgress);
        }

        return this.componentDeployments;
    }

    private void processDefaultDirectory(boolean refreshOnly, boolean displayProgress) {                
        this.processDirectory(new File(App.getInstallRoot(), NL_BUILT_IN_BASE), true, refreshOnly, displayProgress);
    }

    private void processDirectory(File dir, boolean isDefault, boolean refreshOnly, boolean displayProgress) {
        if (dir.exists()) {
            File[] files = dir.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    // Matches names ending in ".jar" or ".JAR" exactly; mixed case such as ".Jar"
                    // is excluded.
                    if (file.getName().endsWith(".jar") || file.getName().endsWith(".jar".toUpperCase())) { //$NON-NLS-1$ //$NON-NLS-2$
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // Cleared before refilling so a repeated scan does not append to earlier outputs.
            this.componentDeployments.clear();

            ComponentDeploymentProgress cdp = new ComponentDeploymentProgress();
            cdp.start(refreshOnly, displayProgress);

            for (int i = 0; i < files.length; i++) {
                ComponentArchiveLocation cal = new ComponentArchiveLocation(parent);
                cal.setJarFilePath(files[i]);

                ComponentDeploymentOutput output = new ComponentDeploymentOutput(cal);
                try {
                    output.setDeployment(cdp.deployArchive(cal, this.prefs));

                    // The only caller passes true, so every successful deployment here gets the
                    // built-in wrapper.
                    if (isDefault) {
                        cal = new BuiltinComponentLocation(cal, this.prefs, parent);
                        output.setLocation(cal);
                        ((BuiltinComponentLocation) cal).setLocationName(output.getDeployment().getDescriptor()
                                .getComponentName());
                    }

                } catch (ComponentArchiveException e) {
                    // A failed archive keeps its plain location and a null deployment, and it is
                    // still added to the list.
                    output.setException(e);
                }
                componentDeployments.add(output);
            }
            cdp.finish();
        }
    }
}
