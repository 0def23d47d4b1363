/*
 * Holds the result of deploying one component: the archive jar file, the directory its contents
 * were unpacked into, the parsed descriptor and an optional dependency source. All fields are
 * filled through setters after construction.
 */
package com.ellelia.simulator.component.archive;

import com.ellelia.simulator.component.dependency.ComponentDependencySource;

import java.io.File;

public class ComponentDeployment {
	private File archiveFile;
	private File deploymentDir;
	private ComponentDescriptor descriptor;	
    private ComponentDependencySource dependencySource;
        
    /** Creates a new instance of ComponentDeployment */
    public ComponentDeployment() {
    }
    
    public File getArchiveFile() {
    	return this.archiveFile;
    }
    
    public void setArchiveFile(File archiveFile) {
    	this.archiveFile = archiveFile;
    }
    
    public File getDeploymentDir() {
    	return this.deploymentDir;
    }
    
    public void setDeploymentDir(File deploymentDir) {
    	this.deploymentDir = deploymentDir;
    }
    
    public ComponentDescriptor getDescriptor() {
    	return this.descriptor;
    }
    
    public void setDescriptor(ComponentDescriptor descriptor) {
    	this.descriptor = descriptor;
    }    
    
    public ComponentDependencySource getDependencySource() {
        return this.dependencySource;
    }
    
    public void setDependencySource(ComponentDependencySource dependencySource) {
        this.dependencySource = dependencySource;
    }

    /**
     * Builds a new location and archive on every call, pointing at whatever archiveFile holds at
     * that moment.
     */
    public ComponentArchive getArchive() {
        final ComponentArchiveLocation caLoc = new ComponentArchiveLocation();
        caLoc.setJarFilePath(this.archiveFile);
        return new ComponentArchive(caLoc);
    }
    
    /**
     * Each call builds a new DeploymentDescriptor from this deployment, so repeated calls do not
     * share an instance.
     */
    public DeploymentDescriptor getDeploymentDescriptor() throws ComponentArchiveException {
    	return new DeploymentDescriptor(this);
    }
}
