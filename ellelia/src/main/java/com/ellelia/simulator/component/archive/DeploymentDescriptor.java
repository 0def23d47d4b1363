/*
 * Records the deployed archive as a path relative to the deployment directory, with its checksum,
 * plus a list of further deployment elements. Its stream writes the version, the archive element,
 * the element count and then each element. Reading clears the current list and refills it.
 */
package com.ellelia.simulator.component.archive;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

/**
 * Basic representation of the deployment descriptor written at deployment time.
 *
 */
public class DeploymentDescriptor implements ParasoftExternalizable {

    private static final int VERSION = 1;

    private DeploymentElement archive;
    private Vector deploymentElements;

    public DeploymentDescriptor() {
        // for externalizable
        archive = new DeploymentElement();
        // Both fields start non-null, so writeExternal on a new descriptor writes an empty archive
        // and a count of 0.
        deploymentElements = new Vector();
    }

    /**
     * Creates a DeploymentDescriptor from a ComponentDeployment
     * @param cd
     * @throws ComponentArchiveException
     */
    public DeploymentDescriptor(ComponentDeployment cd) throws ComponentArchiveException {
        this();
        // Only the archive element is filled in from the deployment. The element list stays empty.
        init(cd);
    }

    public DeploymentElement getArchive() {
        return archive;
    }

    public void setArchive(DeploymentElement archive) {
        this.archive = archive;
    }

    /**
     * The live Vector is returned, not a copy. Its entries must be DeploymentElement, or
     * writeExternal fails with a cast error.
     */
    public Vector getDeploymentElements() {
        return deploymentElements;
    }

    public void setDeploymentElements(Vector deploymentElements) {
        this.deploymentElements = deploymentElements;
    }

    protected void init(ComponentDeployment cd) throws ComponentArchiveException {
        // record the archive file relative to the deployment directory, with its checksum
        archive = new DeploymentElement(cd.getArchiveFile(), cd.getDeploymentDir());
    }

    public synchronized void writeExternal(SerializationOutput out) throws IOException {
        out.writeIntVersion(VERSION);
        archive.writeOn(out);
        int size = deploymentElements.size();
        out.writeInt(size, "deploymentElementsSize");
        for (int i = 0; i < size; i++) {
            DeploymentElement de = (DeploymentElement) deploymentElements.elementAt(i);
            de.writeOn(out);
        }
    }

    public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readIntVersion();
        switch (version) {
        case VERSION: {
            archive = DeploymentElement.readFrom(in);
            int size = in.readInt("deploymentElementsSize");
            // The existing Vector is reused and emptied first, so earlier entries never survive a
            // read.
            deploymentElements.removeAllElements();
            for (int i = 0; i < size; i++) {
                deploymentElements.addElement(DeploymentElement.readFrom(in));
            }
            break;
        }
        default: {
            throw new UnsupportedVersion(version);
        }
        }
    }

    /**
     * Instantiates the class named in the stream by reflection, then reads its fields; reflection
     * failures become IOException with the message only.
     */
    public static DeploymentDescriptor readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        DeploymentDescriptor dd = null;
        in.startClass();
        String className = in.readClassName();
        try {
            dd = (DeploymentDescriptor) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        dd.readExternal(in);
        in.endClass();
        return dd;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }
}
