/*
 * Pairs one archive location with the outcome of deploying it. In the deployment processor, a
 * successful deploy fills the deployment and a failed one fills the exception. The location may
 * later be swapped for a wrapping built-in location.
 */
package com.ellelia.simulator.component.archive;

public class ComponentDeploymentOutput {

    private ComponentArchiveLocation location;

    private ComponentDeployment deployment;

    private ComponentArchiveException exception;

    public ComponentDeploymentOutput(ComponentArchiveLocation location) {
        this.location = location;
    }

    public ComponentArchiveLocation getLocation() {
        return this.location;
    }

    public void setLocation(ComponentArchiveLocation location) {
        this.location = location;
    }

    public ComponentDeployment getDeployment() {
        return this.deployment;
    }

    public void setDeployment(ComponentDeployment deployment) {
        this.deployment = deployment;
    }

    public ComponentArchiveException getException() {
        return this.exception;
    }

    public void setException(ComponentArchiveException exception) {
        this.exception = exception;
    }
}
