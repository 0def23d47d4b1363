/*
 * Unpacks component jar archives into per-component directories under a deployment base and builds
 * ComponentDeployment records from them. deployArchive drives the work in order. It gets the
 * archive as a local file, reads and validates its descriptor to learn the component name, and
 * unpacks it into <base>/<name>/deploy. It then moves the jar to <base>/<name>/component.jar,
 * reads the optional dependency descriptor from the moved jar and matches it against the
 * preferences' dependency sources. Each instance picks its base once in the constructor, from a
 * system property read at class load or from the simulator's master or server role.
 * getExistingDeployment rescans that base for jars already deployed.
 */
package com.ellelia.simulator.component.archive;

import com.ellelia.simulator.Simulator;
import com.ellelia.simulator.component.ComponentPreferences;
import com.ellelia.simulator.component.ComponentResourceLocations;
import com.ellelia.simulator.component.dependency.ComponentDependency;
import com.ellelia.simulator.component.dependency.ComponentDependencyBuilder;
import com.ellelia.simulator.component.dependency.ComponentDependencySource;
import com.ellelia.simulator.util.ExceptionUtil;
import com.ellelia.simulator.util.ResourceFinder;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ParaSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ComponentArchiveProcessor implements ComponentConstants, ComponentResourceLocations {

    /**
     * These JAXP property names go to DocumentBuilderFactory.setAttribute in processDescriptor.
     * They select W3C XML Schema validation and name the schema file to validate against.
     */
    final static String NL_JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage"; //$NON-NLS-1$

    final static String NL_W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$

    final static String NL_JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource"; //$NON-NLS-1$

    /**
     * This localized message is resolved once at class load with the descriptor file name
     * substituted in. processDescriptor throws it when no jar entry has that name.
     */
    private static final String STR_DESCRIPTOR_NOT_FOUND = ResourceBundleManager.getString(
            "component.descriptor.not.found", new Object[] {DESCRIPTOR_FILE_NAME}); //$NON-NLS-1$

    private static final String NL_DEPLOYMENT_BASE = "component.deployment.base"; //$NON-NLS-1$

    private static final String NL_DEPLOY = "deploy"; //$NON-NLS-1$

    private static final String NL_COMPONENT_JAR = "component.jar"; //$NON-NLS-1$

    private static final String NL_JAR = ".jar"; //$NON-NLS-1$

    private static final String STR_NO_DEPENDENCY_SOURCE = ResourceBundleManager
            .getString("unable.to.find.source.for.dependency"); //$NON-NLS-1$

    /**
     * Set only from the system property at class load; when non-null it overrides the role-based
     * default for every instance.
     */
    private static String customDeploymentBase;

    /**
     * A path relative to the install root; getDeploymentBaseDir resolves it to a directory.
     */
    private String deploymentBase;

    static {
        // Read once when the class loads, so setting the property afterwards changes no instance.
        final String deploymentBaseProperty = System.getProperty(NL_DEPLOYMENT_BASE);
        if (deploymentBaseProperty != null) {
            customDeploymentBase = deploymentBaseProperty;
        }
    }

    /*
     * Creates a new instance of ComponentArchiveProcessor
     */
    public ComponentArchiveProcessor() {
        final Simulator sim = Simulator.instance();
        // The system property takes precedence. Without it, a simulator that exists and is not
        // master uses the server base, and a master simulator or a missing one uses the main base.
        if (customDeploymentBase == null) {
            if (sim != null && !sim.isMaster()) {
                this.deploymentBase = NL_DEPLOYMENT_BASE_SERVER;
            } else {
                this.deploymentBase = NL_DEPLOYMENT_BASE_MAIN;
            }
        } else {
            this.deploymentBase = customDeploymentBase;
        }
    }

    /**
     * Gets the component deployment directory.
     * 
     * @return the deployment directory
     */
    protected File getDeploymentBaseDir() {
        // Resolves against the running simulator's application install root when a simulator
        // exists, otherwise against the system install root. The directory is created if absent,
        // so callers can write straight into it.
        File dir = null;
        final Simulator sim = Simulator.instance();
        if (sim != null) {
            dir = new File(sim.getApplication().getInstallRoot(), this.deploymentBase);
        } else {
            dir = new File(ParaSystem.getInstallRoot(), this.deploymentBase);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Layout of one component directory: the deploy subdirectory holds the unpacked archive
     * contents.
     */
    protected File getComponentDeployDir(File componentDir) {
        return new File(componentDir, NL_DEPLOY);
    }

    /**
     * The component's own copy of its archive sits beside the deploy subdirectory under this fixed
     * name.
     */
    protected File getComponentJar(File componentDir) {
        return new File(componentDir, NL_COMPONENT_JAR);
    }

    /**
     * Deploys the given component archive.
     * 
     * The archive contents are unrolled into the component deployment dir.
     * 
     * @return Returns the resulting deployment.
     */
    public ComponentDeployment deployArchive(ComponentArchive archive, ComponentPreferences componentPrefs)
            throws ComponentArchiveException {
        try {
            File archiveFile = null;
            // An archive with a location is copied by download. One without a location has its
            // in-memory bytes saved. Both branches write component.jar directly in the base, not
            // in a component directory.
            if (archive.getLocation() != null) {
                archiveFile = download(archive.getLocation());
            } else {
                archiveFile = archive.saveFromBytes(new File(getDeploymentBaseDir(), NL_COMPONENT_JAR));
            }

            // The jar is opened only long enough to read the descriptor and is closed before unjar
            // moves the file.
            final JarFile archiveJar = new JarFile(archiveFile);
            final ComponentDescriptor descriptor;
            try {
                descriptor = processDescriptor(archiveJar);
            } finally {
                archiveJar.close();
            }
            // After unjar the file at archiveFile has been moved, so the dependency descriptor is
            // read from cd.getArchiveFile(), the relocated copy.
            final ComponentDeployment cd = unjar(archiveFile, descriptor);
            
            final JarFile componentJar = new JarFile(cd.getArchiveFile());
            final ComponentDependency dep;
            try {
                dep = processDependencyDescriptor(componentJar);
            } finally {
                componentJar.close();
            }
            // A jar without a dependency descriptor yields null and the deployment gets no source.
            // A descriptor with no matching source raises an exception after the files have
            // already been unpacked and moved.
            if (dep != null) {
                final ComponentDependencySource ds = getDependencySource(dep, componentPrefs);
                
                if ( ds == null ) {
                    throw new ComponentArchiveException(
                            STR_NO_DEPENDENCY_SOURCE+ " " + dep.getType() +" "+dep.getCdVersion()); //$NON-NLS-1$
                }                
                cd.setDependencySource(ds);
            }
            
            return cd;
        } catch (IOException e) {
            throw new ComponentArchiveException(e);
        }
    }

    /**
     * Takes the first output in the preferences' deployment list. The result is null when the list
     * is empty or when that first output holds no deployment.
     */
    public ComponentDeployment getDefaultDeployment(ComponentPreferences componentPrefs) {
        ComponentDeployment cd = null;

        Vector deployments = componentPrefs.getDeployments();
        if (deployments.size() > 0) {
            ComponentDeploymentOutput cdOutput = (ComponentDeploymentOutput) deployments.firstElement();
            cd = cdOutput.getDeployment();
        }
        return cd;
    }

    /**
     * Gets the last existing deployment file it finds.
     * 
     * @return Returns the existing deployment.
     */
    public ComponentDeployment getExistingDeployment() throws ComponentArchiveException {
        // Visits each subdirectory of the base and each file ending in ".jar" inside it. Every
        // match overwrites cd, so the result is the last jar in listFiles order, or null if none
        // is found. A jar whose descriptor cannot be read ends the whole scan with an exception.
        ComponentDeployment cd = null;
        File base = getDeploymentBaseDir();
        if (base.exists()) {
            File[] componentDirs = base.listFiles();
            for (int dirIndex = 0; dirIndex < componentDirs.length; dirIndex++) {
                if (componentDirs[dirIndex].isDirectory()) {
                    File[] componentFiles = componentDirs[dirIndex].listFiles();
                    for (int fileIndex = 0; fileIndex < componentFiles.length; fileIndex++) {
                        File f = componentFiles[fileIndex];
                        if (f.getName().endsWith(NL_JAR)) {
                            try {
                                cd = new ComponentDeployment();
                                final JarFile jar = new JarFile(f);
                                try {
                                    cd.setDescriptor(processDescriptor(jar));
                                } finally {
                                    jar.close();
                                }
                                cd.setArchiveFile(f);
                                cd.setDeploymentDir(getComponentDeployDir(componentDirs[dirIndex]));
                            } catch (IOException e) {
                                throw new ComponentArchiveException(e);
                            }
                        }
                    }
                }
            }
            return cd;
        }
        return cd;
    }

    /**
     * Copies the location's stream one byte at a time into <base>/component.jar, replacing any
     * earlier file there. When the location gives no stream, nothing is written and the path is
     * still returned.
     */
    protected File download(ComponentArchiveLocation caLoc) throws ComponentArchiveException {
        File archiveJar = new File(getDeploymentBaseDir(), NL_COMPONENT_JAR);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = caLoc.getArchiveInputStream();
            if (in != null) {
                out = new FileOutputStream(archiveJar);
                int byteValue = in.read();
                while (byteValue != -1) {
                    out.write(byteValue);
                    byteValue = in.read();
                }
                out.flush();
            }
        } catch (IOException e) {
            throw new ComponentArchiveException(e);
        } finally {
            // Both streams get a close attempt even if the first close fails. If both fail, the
            // output stream's exception is the one thrown. An exception thrown here replaces one
            // already propagating from the try block.
            ComponentArchiveException ce = null;

            if (in != null) {
                try {
                	in.close();
                } catch (IOException e) {
                    ce = ExceptionUtil.toComponentArchiveException(e);
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ce = ExceptionUtil.toComponentArchiveException(e);
                }
            }

            if (ce != null) {
                throw ce;
            }
        }
        return archiveJar;
    }

    /**
     * Recursively deletes every file under dir but leaves the directories themselves in place; a
     * missing dir does nothing.
     */
    protected void clear(File dir) {
        if (dir.exists()) {
            final File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    clear(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Order matters here. The directory named after the component is checked and cleared so files
     * from an earlier deployment do not linger. The archive is unpacked into deploy and then moved
     * to component.jar. The checksum is computed on the moved file and stored in the descriptor.
     */
    protected ComponentDeployment unjar(File archiveFile, ComponentDescriptor descriptor)
            throws ComponentArchiveException {
        ComponentDeployment cd = new ComponentDeployment();

        File componentDir = resolveComponentDir(getDeploymentBaseDir(), descriptor.getComponentName());
        clear(componentDir);
        ArchiveUtil.unjar(archiveFile, getComponentDeployDir(componentDir));
        archiveFile = move(archiveFile, getComponentJar(componentDir));
        descriptor.setArchiveChecksum(ArchiveUtil.getCheckSum(archiveFile));

        cd.setArchiveFile(archiveFile);
        cd.setDeploymentDir(getComponentDeployDir(componentDir));
        cd.setDescriptor(descriptor);
        return cd;
    }

    /**
     * Rejects names whose canonical path leaves the base. For example, base /opt/app/deploy with
     * name "../x" resolves to /opt/app/x, which lacks the prefix "/opt/app/deploy/", so it throws.
     */
    private File resolveComponentDir(File base, String componentName) throws ComponentArchiveException {
        final File componentDir = new File(base + File.separator + componentName);
        try {
            final String basePath = base.getCanonicalPath();
            final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // The trailing separator on the prefix stops a sibling such as /opt/app/deploy2/x from
            // passing the test against /opt/app/deploy.
            if (!componentDir.getCanonicalPath().startsWith(prefix)) {
                throw new ComponentArchiveException("Invalid component name: " + componentName); //$NON-NLS-1$
            }
        } catch (IOException e) {
            throw new ComponentArchiveException(e);
        }
        return componentDir;
    }

    /**
     * Moves a file by copying its bytes and then deleting the source, and returns the destination.
     * Null arguments throw IllegalArgumentException. Streams are closed the same way as in
     * download.
     */
    protected File move(File from, File to) throws ComponentArchiveException {
        if (from == null || to == null) {
            throw new IllegalArgumentException();
        }

        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);

            int byteValue = in.read();
            while (byteValue != -1) {
                out.write(byteValue);
                byteValue = in.read();
            }

            out.flush();
            // The source is deleted only after every byte has been written and flushed, so a
            // failed copy leaves the original in place.
            from.delete();
        } catch (IOException e) {
            throw new ComponentArchiveException(e);
        } finally {
            ComponentArchiveException ce = null;
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ce = ExceptionUtil.toComponentArchiveException(e);
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ce = ExceptionUtil.toComponentArchiveException(e);
                }
            }

            if (ce != null) {
                throw ce;
            }
        }

        return to;
    }

    /**
     * Checks every entry against the dependency descriptor name and parses a match with
     * ComponentDependencyBuilder. If several entries share the name, the last one wins; with none,
     * the result is null.
     */
    protected ComponentDependency processDependencyDescriptor(JarFile jar) throws ComponentArchiveException {
        ComponentDependency cd = null;

        try {
            final Enumeration e = jar.entries();
            while (e.hasMoreElements()) {
                final JarEntry entry = (JarEntry) e.nextElement();
                if (entry.getName().equals("lt-component-dependency-descriptor.xml")) { //$NON-NLS-1$
                    InputStream is = jar.getInputStream(entry);
                    cd = new ComponentDependencyBuilder().buildDependency(is);
                }
            }
        } catch (IOException e) {
            throw new ComponentArchiveException(e);
        }
        return cd;
    }

    /**
     * Linear search returning the first source whose dependency equals cd by equals, or null when
     * none matches.
     */
    protected ComponentDependencySource getDependencySource(ComponentDependency cd, ComponentPreferences componentPrefs) {
        ComponentDependencySource cdSource = null;
        Iterator i = componentPrefs.getDependencySources().iterator();
        while (i.hasNext()) {
            ComponentDependencySource cur = (ComponentDependencySource) i.next();
            if (cd.equals(cur.getComponentDependency())) {
                cdSource = cur;
                break;
            }
        }
        return cdSource;
    }
    
    /**
     * Reads the descriptor entry into a ComponentDescriptor. Name, description, priority, the
     * runnable class and the runnable output class come from the document's root attributes and
     * elements. If several entries share the descriptor name, the last one parsed sets the fields.
     */
    protected ComponentDescriptor processDescriptor(final JarFile jar) throws ComponentArchiveException {
        boolean descriptorFound = false;
        ComponentDescriptor archiveDescriptor = new ComponentDescriptor();
        try {
            final Enumeration e = jar.entries();
            while (e.hasMoreElements()) {
                final JarEntry entry = (JarEntry) e.nextElement();
                if (entry.getName().equals(DESCRIPTOR_FILE_NAME)) {
                    descriptorFound = true;

                    final InputStream descriptorStream = jar.getInputStream(entry);
                    final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    builderFactory.setValidating(true);
                    builderFactory.setNamespaceAware(true);
                    // do not resolve external entities in archive descriptors
                    builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
                    builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$

                    // Together with the schema source below, this makes the parser validate
                    // against the schema file that ResourceFinder locates.
                    builderFactory.setAttribute(NL_JAXP_SCHEMA_LANGUAGE, NL_W3C_XML_SCHEMA);
                    final File schemaFile = ResourceFinder.findSchema(DESCRIPTOR_SCHEMA_NAME, this);
                    builderFactory.setAttribute(NL_JAXP_SCHEMA_SOURCE, schemaFile);

                    final DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
                    // The handler only logs. Under SAX rules, reported validation errors and
                    // warnings do not stop parsing, so the document is still read after a schema
                    // violation.
                    docBuilder.setErrorHandler(new ErrorHandler() {
                        public void error(SAXParseException exception) throws SAXException {
                            AppLogger.logException(exception);
                        }

                        public void fatalError(SAXParseException exception) throws SAXException {
                            AppLogger.logException(exception);
                        }

                        public void warning(SAXParseException exception) throws SAXException {
                            AppLogger.logException(exception);
                        }
                    });
                    Document descriptorDoc = docBuilder.parse(descriptorStream);
                    archiveDescriptor.setDescriptorDoc(descriptorDoc);
                    Node componentNode = descriptorDoc.getDocumentElement();
                    NamedNodeMap componentAttribs = componentNode.getAttributes();

                    // The name and description attributes are required in practice. If either is
                    // absent, getNamedItem returns null, and the resulting NullPointerException is
                    // caught below and wrapped.
                    archiveDescriptor.setComponentName(componentAttribs.getNamedItem(LT_COMPONENT_ATTR_NAME)
                                                                       .getTextContent());
                    archiveDescriptor.setComponentDescription(componentAttribs.getNamedItem(LT_COMPONENT_ATTR_DESC)
                                                                              .getTextContent());

                    ComponentPriority priority = new ComponentPriority();

                    // Priority is optional; when the attribute is absent, the default-constructed
                    // ComponentPriority is kept.
                    Node priorityAttr = componentAttribs.getNamedItem(LT_COMPONENT_ATTR_PRIORITY);
                    if (priorityAttr != null) {
                        String priorityStr = priorityAttr.getTextContent();
                        priority = new ComponentPriority(priorityStr);
                    }

                    archiveDescriptor.setPriority(priority);

                    // Only the first lt-runnable and lt-runnable-output elements in the whole
                    // document are used. If either is missing, item(0) is null and the failure is
                    // wrapped below.
                    NodeList runnableNodes = descriptorDoc.getElementsByTagName(ELEMENT_LT_RUNNABLE);
                    archiveDescriptor.setRunnableClassName(runnableNodes.item(0).getTextContent());

                    NodeList runnableOutputNodes = descriptorDoc.getElementsByTagName(ELEMENT_LT_RUNNABLE_OUTPUT);
                    archiveDescriptor.setRunnableOutputClassName(runnableOutputNodes.item(0).getTextContent());
                }
            }

            if (!descriptorFound) {
                throw new ComponentArchiveException(STR_DESCRIPTOR_NOT_FOUND);
            }
        } catch (Throwable t) {
            // Catching Throwable also wraps the descriptor-not-found exception thrown above, so
            // the caller gets a ComponentArchiveException whose cause is another one.
            throw new ComponentArchiveException(t);
        }
        return archiveDescriptor;
    }
}
