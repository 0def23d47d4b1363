/*
 * Builds a runnable prototype from a deployed component and saves enough to rebuild it later.
 * reset collects the component's jars from the deployment and dependency directories and picks or
 * creates a class loader. It then loads the runnable class named in the descriptor, checks that it
 * implements SimRunnable, applies any stored saveable properties and calls onDeploy.
 * writeOn/readFrom save and restore only the prototype's saveable properties and the archive
 * location. readFrom sets the configuration before readExternal runs, so the restored location is
 * bound to it.
 */
package com.ellelia.simulator.component.archive;

import com.ellelia.api.loadtest.output.NetworkOutputAttributes;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.api.ComponentClassLoader;
import com.ellelia.simulator.api.ComponentLog;
import com.ellelia.simulator.api.Context;
import com.ellelia.simulator.api.DeploymentContext;
import com.ellelia.simulator.api.Engine;
import com.ellelia.simulator.api.ExecutionMode;
import com.ellelia.simulator.api.JobCounter;
import com.ellelia.simulator.api.PrivateContext;
import com.ellelia.simulator.api.ProfileRunnable;
import com.ellelia.simulator.api.ProfileRunnableMap;
import com.ellelia.simulator.api.ProfileRunnableMapProvider;
import com.ellelia.simulator.api.ProfileRunnableProvider;
import com.ellelia.simulator.api.Project;
import com.ellelia.simulator.api.SaveablePropertiesProvider;
import com.ellelia.simulator.api.SimApiException;
import com.ellelia.simulator.api.SimEvent;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.api.SimRunnableProperties;
import com.ellelia.simulator.api.SimRunnableSnapshot;
import com.ellelia.simulator.api.SubProfileRunnable;
import com.ellelia.simulator.api.SubProfileRunnableProvider;
import com.ellelia.simulator.api.output.CommonTestOutput;
import com.ellelia.simulator.api.output.CommonTestOutputContainer;
import com.ellelia.simulator.api.output.InputDescriptor;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.simulator.api.output.SingleOutput;
import com.ellelia.simulator.api.output.XMLOutputProvider;
import com.ellelia.simulator.api.output.data.LongStats;
import com.ellelia.simulator.api.util.LocalizationUtil;
import com.ellelia.simulator.api.view.ApplicationFileChooser;
import com.ellelia.simulator.api.view.ProfileRunnableTreeView;
import com.ellelia.simulator.api.view.ProfileRunnableView;
import com.ellelia.simulator.api.view.ProfileRunnableViewProvider;
import com.ellelia.simulator.api.view.ProfileRunnableVisitor;
import com.ellelia.simulator.api.view.ProfileRunnablesTreeNode;
import com.ellelia.simulator.api.view.SimRunnableConfigView;
import com.ellelia.simulator.api.view.SimRunnableConfigViewProvider;
import com.ellelia.simulator.api.view.command.ViewCmdProcessor;
import com.ellelia.simulator.api.view.command.ViewCmdProcessorException;
import com.ellelia.simulator.component.dependency.ComponentDependencySource;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Loads the runnable prototype of a deployed component archive through a
 * component class loader and serializes the archive location together with
 * the prototype's saveable properties.
 *
 * @see SimRunnable
 * @see SimRunnableOutput
 */
public class ComponentFactory implements ParasoftExternalizable {

    /**
     * Stream format version. Version 3 writes a properties flag and block, then a location flag
     * and block; readExternal also accepts the older versions 2 and 1.
     */
    private static final int VERSION = 3;

    private static final String NL_JAR = ".jar";

    /**
     * Archive location; it is the only deployment data besides the properties that is written out.
     */
    protected ComponentArchiveLocation caLoc;
    protected ComponentDeployment cd;
    protected SimulatorConfiguration config;
    /**
     * Instance created by reset from the component class loader, or passed in directly. Most
     * methods here read it without a null check.
     */
    protected SimRunnable prototype;
    /**
     * Properties to put on the prototype during reset; set by a constructor, by readExternal, or
     * lazily by getSaveablePrototypeProps.
     */
    protected SimRunnableProperties saveablePrototypeProps;
    /**
     * Either this class's own loader, when the dependency base is the install root, or a new
     * JarComponentClassLoader; it is null until reset runs.
     */
    protected ClassLoader componentClassLoader;

    /**
     * Public no-argument constructor needed by readFrom, which creates instances through
     * reflection.
     */
    public ComponentFactory() {
        // for externalizable
    }

    /**
     * Wraps an existing runnable without a deployment or location. writeExternal then writes a
     * false location flag, and reset or onComponentDeploy would need a deployment set first.
     */
    public ComponentFactory(SimRunnable prototype) {
        this.prototype = prototype;
    }

    public ComponentFactory(
        ComponentArchiveLocation caLoc,
        ComponentDeployment cd,
        SimulatorConfiguration config,
        SimRunnableProperties saveablePrototypeProps) throws ComponentArchiveException {
        // Loads the component at once, so failures show up here as ComponentArchiveException.
        this(caLoc, cd, config, saveablePrototypeProps, true);
    }

    public ComponentFactory(
        ComponentArchiveLocation caLoc,
        ComponentDeployment cd,
        SimulatorConfiguration config,
        SimRunnableProperties saveablePrototypeProps,
        boolean reset) throws ComponentArchiveException {
            this.caLoc = caLoc;
            this.cd = cd;
            this.config = config;
            this.saveablePrototypeProps = saveablePrototypeProps;
            // With reset false, the fields are stored but no class is loaded, and getComponent
            // returns null until reset is called.
            if (reset) {
                reset();
            }
    }

    public ClassLoader getComponentClassLoader() {
        return componentClassLoader;
    }

    public void setConfiguration(SimulatorConfiguration config) {
        this.config = config;
    }

    public void setComponentDeployment(ComponentDeployment cd) {
        this.cd = cd;
    }

    public SimRunnableProperties getSaveablePrototypeProps() {
        // Reads the properties from the prototype once and caches them. Later calls return the
        // cached object even if the prototype's properties change.
        if (saveablePrototypeProps == null && prototype instanceof SaveablePropertiesProvider) {
            SaveablePropertiesProvider spp = (SaveablePropertiesProvider) prototype;
            saveablePrototypeProps = spp.getSaveableProperties();
        }
        return saveablePrototypeProps;
    }

    /**
     * Needs cd with a deployment directory and a descriptor holding a runnable class name. Any
     * Throwable, including linkage errors from class loading, comes out as
     * ComponentArchiveException.
     */
    public void reset() throws ComponentArchiveException {
        try {
            // add SPI classes to common
            Vector interfaceClasses = new Vector();
            // These class names are only passed to the loader in the JarComponentClassLoader
            // branch below.
            interfaceClasses.add(SimRunnable.class.getName());
            interfaceClasses.add(JobCounter.class.getName());
            interfaceClasses.add(Context.class.getName());
            interfaceClasses.add(PrivateContext.class.getName());
            interfaceClasses.add(NetworkOutputAttributes.class.getName());
            interfaceClasses.add(ProfileRunnable.class.getName());
            interfaceClasses.add(ProfileRunnableProvider.class.getName());
            interfaceClasses.add(Engine.class.getName());
            interfaceClasses.add(ProfileRunnableMap.class.getName());
            interfaceClasses.add(ProfileRunnableMapProvider.class.getName());
            interfaceClasses.add(SimEvent.class.getName());
            interfaceClasses.add(SubProfileRunnableProvider.class.getName());
            interfaceClasses.add(SubProfileRunnable.class.getName());
            interfaceClasses.add(SimApiException.class.getName());
            interfaceClasses.add(SimRunnableSnapshot.class.getName());
            interfaceClasses.add(ExecutionMode.class.getName());
            interfaceClasses.add(InputDescriptor.class.getName());
            interfaceClasses.add(DeploymentContext.class.getName());
            interfaceClasses.add(ComponentClassLoader.class.getName());
            interfaceClasses.add(SaveablePropertiesProvider.class.getName());
            interfaceClasses.add(SimRunnableProperties.class.getName());
            interfaceClasses.add(Project.class.getName());
            interfaceClasses.add(SimRunnableWrapper.class.getName());
            interfaceClasses.add(ComponentLog.class.getName());
            interfaceClasses.add(ProfileRunnableViewProvider.class.getName());
            interfaceClasses.add(ProfileRunnableView.class.getName());
            interfaceClasses.add(ProfileRunnableTreeView.class.getName());
            interfaceClasses.add(ProfileRunnablesTreeNode.class.getName());
            interfaceClasses.add(ProfileRunnableVisitor.class.getName());
            interfaceClasses.add(SimRunnableConfigView.class.getName());
            interfaceClasses.add(SimRunnableConfigViewProvider.class.getName());
            interfaceClasses.add(ApplicationFileChooser.class.getName());
            interfaceClasses.add(ViewCmdProcessor.class.getName());
            interfaceClasses.add(ViewCmdProcessorException.class.getName());
            interfaceClasses.add(SimRunnableOutput.class.getName());
            interfaceClasses.add(SingleOutput.class.getName());
            interfaceClasses.add(CommonTestOutput.class.getName());
            interfaceClasses.add(CommonTestOutputContainer.class.getName());
            interfaceClasses.add(LocalizationUtil.class.getName());
            interfaceClasses.add(XMLOutputProvider.class.getName());
            interfaceClasses.add(LongStats.class.getName());
            // add SPI which fall out of api project
            interfaceClasses.add(UnsupportedVersion.class.getName());
            interfaceClasses.add(SerializationInput.class.getName());
            interfaceClasses.add(SerializationOutput.class.getName());
            interfaceClasses.add(ObjectSerializationInputStream.class.getName());
            interfaceClasses.add(ObjectSerializationOutputStream.class.getName());
            interfaceClasses.add(com.ellelia.util.LocalizationUtil.class.getName());
            interfaceClasses.add(ParasoftExternalizable.class.getName());

            // Jars from the deployment directory are collected first, then those from the
            // dependency base directory, so the list passed to the loader keeps that order.
            Vector jars = new Vector();
            // get jars from deployment directory
            findJars(cd.getDeploymentDir(), jars);

            // get jars from dependencies directory
            ComponentDependencySource cdSource = cd.getDependencySource();
            // Cleared so that a second reset never keeps the loader from an earlier call.
            componentClassLoader = null;
            if (cdSource != null) {
                // The literal placeholder is compared without regard to case. On a match, the
                // component classes come from the loader that loaded this factory, and the
                // dependency directory is not scanned.
                if (cdSource.getBaseLocation().equalsIgnoreCase("${app.install.root}")) {
                    // it is base location
                    componentClassLoader = this.getClass().getClassLoader();
                } else {
                    findJars(cdSource.getBaseDir(), jars);
                }
            }

            // Runs when there is no dependency source or its base is not the install root.
            // cdSource may be null here.
            if (componentClassLoader == null) {
                componentClassLoader = new JarComponentClassLoader(cdSource, jars, interfaceClasses);
            }

            // The class is resolved through the chosen loader, so a component jar that is missing
            // from the list fails here with ClassNotFoundException, which the catch below wraps.
            Class runnableClass = componentClassLoader.loadClass(cd.getDescriptor().getRunnableClassName());

            Object runnable = runnableClass.newInstance();

            // A class that loads but does not implement SimRunnable is rejected with a localized
            // message naming both classes.
            if (!(runnable instanceof SimRunnable)) {
                throw new ComponentArchiveException(ResourceBundleManager.getString("class.is.not.instance.of",
                                                                                   new Object[] { runnableClass.getName(),
                                                                                           SimRunnable.class.getName() }));
            }

            // The prototype is a fresh instance made after the check passes. The instance above is
            // only used for the type test.
            prototype = (SimRunnable) runnableClass.newInstance();

            // Stored properties are applied before onDeploy, so the component already has its
            // saved settings when it sees the deployment context.
            if (prototype instanceof SaveablePropertiesProvider && saveablePrototypeProps != null) {
                ((SaveablePropertiesProvider) prototype).setSaveableProperties(saveablePrototypeProps);
            }
            onComponentDeploy();
        } catch (Throwable t) {
            throw new ComponentArchiveException(t);
        }
    }

    /**
     * Builds the context passed to the prototype: "deployment.base" is the deployment directory,
     * "dependency.base" is added only when a dependency source exists, and "project" holds the
     * simulator configuration.
     */
    public void onComponentDeploy() {
        DeploymentContext context = new DeploymentContext();
        context.put("deployment.base", cd.getDeploymentDir());
        if (cd.getDependencySource() != null) {
            context.put("dependency.base", cd.getDependencySource().getBaseDir());
        }
        context.put("project", config);
        prototype.onDeploy(context);
    }

    /**
     * Walks the directory depth-first and appends matches to jars. The name test is
     * case-sensitive, so "a.JAR" is skipped. Any entry whose name ends in ".jar" is added even if
     * it is a directory, and it is not searched further.
     */
    protected void findJars(File dir, Vector jars) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read; in that case
        // nothing is added.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith(NL_JAR)) {
                    jars.add(files[i]);
                } else if (files[i].isDirectory()) {
                    findJars(files[i], jars);
                }
            }
        }
    }

    public void setComponentArchiveLocation(ComponentArchiveLocation caLoc) {
        this.caLoc = caLoc;
    }

    public ComponentArchiveLocation getComponentArchiveLocation() {
        return caLoc;
    }

    public ComponentDeployment getComponentDeployment() {
        return cd;
    }

    public SimRunnable getComponent() {
        return prototype;
    }

    /**
     * Forwards to the prototype, so reset or the prototype constructor must have run first.
     */
    public void onRemotePrototype(SimRunnable remotePrototype) {
        prototype.onRemotePrototype(remotePrototype);
    }

    public synchronized void writeExternal(SerializationOutput out) throws IOException {
        out.writeIntVersion(VERSION);
        // Properties are taken from the live prototype, not from saveablePrototypeProps, so
        // changes made after reset are saved.
        if (prototype instanceof SaveablePropertiesProvider) {
            out.writeBoolean(true, "prototypeProps");
            SimRunnableProperties props = ((SaveablePropertiesProvider) prototype).getSaveableProperties();
            props.writeOn(out);
        } else {
            out.writeBoolean(false, "prototypeProps");
        }

        if (caLoc != null) {
            out.writeBoolean(true, "caLoc");
            caLoc.writeOn(out);
        } else {
            out.writeBoolean(false, "caLoc");
        }
    }

    /**
     * The branches read older layouts. Version 3 reads the properties and then falls into the
     * version 2 location read. Version 1 had no properties, only a flag and a raw jar path, which
     * is turned into a location.
     */
    public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readIntVersion();
        if (version <= VERSION) {
            switch (version) {
            case 3: {
                if (in.readBoolean("prototypeProps")) {
                    saveablePrototypeProps = SimRunnableProperties.readFrom(in);
                }


               // falls through: version 3 also carries the version 2 caLoc data
            }
            case 2: {
                if (in.readBoolean("caLoc")) {
                    // config must already be set, which readFrom does, because the location is
                    // rebuilt with it.
                    caLoc = ComponentArchiveLocation.readFrom(in, config);
                }
                break;
            }

            case 1: {
                if (in.readBoolean("writeJarFilePath")) {
                    caLoc = new ComponentArchiveLocation(config);
                    caLoc.setJarFilePath(new File(in.readUTF("jarFilePath")));
                }
                break;
            }
            }
        } else {
            throw new UnsupportedVersion(version);
        }
        // Rebinds a location restored by any version to the current configuration.
        if (caLoc != null) {
            caLoc.setConfiguration(config);
        }
    }

    /**
     * Creates the class named in the stream, which must have a public no-argument constructor.
     * Reflection failures become IOException carrying only the message.
     */
    public static ComponentFactory readFrom(SerializationInput in, SimulatorConfiguration config) throws IOException,
            ClassNotFoundException {
        ComponentFactory factory = null;
        in.startClass();
        String className = in.readClassName();
        try {
            factory = (ComponentFactory) Class.forName(className).newInstance();
            factory.setConfiguration(config);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        factory.readExternal(in);
        in.endClass();
        return factory;
    }

    /**
     * Class header, class name, fields and end marker are written in the same order that readFrom
     * consumes them.
     */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

}
