package com.ellelia.simulator.component.archive;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import org.w3c.dom.Document;

/**
 * The class ComponentDescriptor provides the meta-data for the component jar file:
 * its name, description, priority and the names of its runnable and runnable output classes.
 * Only the runnable class name is serialized.
 * @see ComponentDeployment
 */
public class ComponentDescriptor implements ParasoftExternalizable {
    
    private static final int VERSION = 1;

    private Document descriptorDoc;

    // The checksum of the component archive.
    private long archiveChecksum;

    // The <componentName> element is used to provide a name of the component.
    private String componentName;

    // The <componentDescription> element is used to provide an optional description.
    private String componentDescription;

    // The <runnableClassName> element is used to identify the name of the
    // class that the user creates which is derived from the SimRunnable interface.
    private String runnableClassName;

    // The <runnableOutputClassName> element is used to identify the name of the class that the user
    // creates which is derived from the SimRunnableOutput interface.
    private String runnableOutputClassName;

    //  The <priority> element is used to determine the order in which components are loaded at
    // deployment time.
    private ComponentPriority priority;

    public Document getDescriptorDoc() {
        return descriptorDoc;
    }

    public String getRunnableClassName() {
        return runnableClassName;
    }

    public String getRunnableOutputClassName() {
        return runnableOutputClassName;
    }

    public long getArchiveChecksum() {
        return archiveChecksum;
    }

    public String getComponentDescription() {
        return componentDescription;
    }

    public String getComponentName() {
        return componentName;
    }

    public ComponentPriority getComponentPriority() {
        return priority;
    }

    public void setDescriptorDoc(Document descriptorDoc) {
        this.descriptorDoc = descriptorDoc;
    }

    public void setRunnableClassName(String className) {
        runnableClassName = className;
    }

    public void setRunnableOutputClassName(String className) {
        runnableOutputClassName = className;
    }

    public void setArchiveChecksum(long archiveChecksum) {
        this.archiveChecksum = archiveChecksum;
    }

    public void setComponentDescription(String componentDescription) {
        this.componentDescription = componentDescription;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setPriority(ComponentPriority priority) {
        this.priority = priority;
    }

    @Override
    public boolean equals(Object other) {
        // Equality rests only on the runnable class name, which matches hashCode; the other fields
        // are ignored.
        boolean equals = false;

        if (other instanceof ComponentDescriptor) {
            ComponentDescriptor otherDescriptor = (ComponentDescriptor) other;
            equals = componentClassNameEquals(otherDescriptor);
        }

        return equals;
    }

    @Override
    public int hashCode() {
        return runnableClassName == null ? 0 : runnableClassName.hashCode();
    }

    /**
     * Two descriptors with a null runnable class name are never equal, not even to themselves.
     */
    protected boolean componentClassNameEquals(ComponentDescriptor otherDescriptor) {
        boolean equals = false;
        if (otherDescriptor.runnableClassName != null && runnableClassName != null) {
            equals = otherDescriptor.runnableClassName.equals(runnableClassName);
        }
        return equals;
    }

    /**
     * The layout is the version, then the runnable class name. readExternal must read the fields
     * in the same order.
     */
    public synchronized void writeExternal(SerializationOutput out) throws IOException {
        out.writeIntVersion(VERSION);
        out.writeUTF(runnableClassName, "runnableClassName");
    }

    public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readIntVersion();
        // Only version 1 is known; any other value is rejected before any field is read.
        switch (version) {
        case 1:
            // Only the runnable class name is read back, so a deserialized descriptor has no
            // document, checksum, name, description, output class or priority.
            runnableClassName = in.readUTF("runnableClassName");
            break;

        default:
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * The concrete class is named in the stream, so it needs a public no-argument constructor.
     */
    public static ComponentDescriptor readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        ComponentDescriptor cd = null;
        in.startClass();
        String className = in.readClassName();
        try {
            cd = (ComponentDescriptor) Class.forName(className).newInstance();
        } catch (Exception e) {
            // Any reflection failure becomes an IOException that carries only the original
            // message.
            throw new IOException(e.getMessage());
        }
        cd.readExternal(in);
        in.endClass();
        return cd;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

}
