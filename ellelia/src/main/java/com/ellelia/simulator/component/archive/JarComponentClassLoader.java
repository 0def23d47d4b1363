package com.ellelia.simulator.component.archive;

import com.ellelia.file.FileUtil;
import com.ellelia.simulator.api.ComponentClassLoader;
import com.ellelia.simulator.component.dependency.ComponentDependencySource;
import com.ellelia.simulator.logger.Log;
import com.ellelia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Component class loader that allows for jars to be added and removed from
 * the classpath.
 */
public class JarComponentClassLoader extends ClassLoader implements ComponentClassLoader {
	
	protected Vector<File>		jarFiles;
	protected Vector<String>	interfaceClasses;
	protected ComponentDependencySource cdSource;
	
	/**
	 * Creates a new ComponentClassLoader over the given jar files, with the
	 * bootstrap class loader as parent.
	 *
	 * @param cdSource source of the component dependencies, searched for native libraries
	 * @param jarFiles jar files to load classes and resources from
	 * @param interfaceClasses names of classes that are loaded by the system class loader
	 */
	public JarComponentClassLoader(ComponentDependencySource cdSource, Vector<File> jarFiles, Vector<String> interfaceClasses) {
		// A null parent makes the bootstrap loader the only delegate, so application classpath
		// classes are not visible here unless they are listed in interfaceClasses or packed in one
		// of the jars.
		super(null);
		this.cdSource = cdSource;
		this.jarFiles = jarFiles;
		this.interfaceClasses = interfaceClasses;
	}
		
	/**
	 * Find the given class. If the class is a framework interface then load
	 * it with the System class loader to ensure that it is the same class
	 * that was loaded by the framework.
	 */
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		Class<?> clazz = null;
		
		//	load any classes which are a part of the framework
		//	with the system class loader so that they match in
		//	the framework
		if (interfaceClasses.contains(name)) {
			clazz = ClassLoader.getSystemClassLoader().loadClass(name);
		} else {
			// This delegates to the bootstrap parent first and then to findClass, which reads from
			// the jars.
			clazz = super.loadClass(name);
		}
		return clazz;
	}

	 // Override ClassLoader.findLibrary()
     protected String findLibrary(String libName) {
    	 String libPath = null;

    	 if(cdSource != null) {
    		 File dependencyDir = cdSource.getBaseDir();
    		 if(dependencyDir != null) {
        		 libPath = doFindLibrary(dependencyDir, libName);
    		 }
    	 }
    	 
    	 // If nothing is found, the default returns null and the JVM falls back to its own library
    	 // path.
    	 if(libPath == null) {
    		 libPath = super.findLibrary(libName);
    	 }
    	 
    	 return libPath;
     }
	
     // Searches the given directory and its subdirectories for a file with the given name
     protected String doFindLibrary(File dir, String libName) {
    	 String path = null;

    	 File files[] = dir.listFiles();
    	 // listFiles returns null when dir is not a directory or cannot be read.
    	 if (files == null) {
    		 return null;
    	 }
    	 // The search is depth-first. listFiles gives no ordering guarantee, so when several files
    	 // share libName, which one is found is not fixed.
    	 for (int i = 0; i < files.length; i++) { 
    		 if (files[i].isDirectory()) { 
    			 path = doFindLibrary(files[i], libName); 
    			 if (path != null) {
    				 break;
    			 }
    		 } 
    		 if (files[i].getName().equals(libName)) {
    			 path = files[i].getAbsolutePath();
    			 break;
    		 }
    	 }		 

    	 return path;
     }

     protected URL findResource(String name) {
    	 URL resource = null;
    	 if(jarFiles != null) {
	         Iterator<File> i = jarFiles.iterator();
	         while(resource == null && i.hasNext()) {
	             File file = i.next();
	             if (file.exists()) {
	                 JarFile jarFile = null;
	                 try {
	                     jarFile = new JarFile(file);
	                     JarEntry jarEntry = jarFile.getJarEntry(name);
	                     if (jarEntry != null) {
	                    	 resource = new URL(getJarEntryUrl(file,jarEntry));
	                     } else {
	                         Enumeration<JarEntry> e = jarFile.entries();
	                         while (resource == null && e.hasMoreElements()) {
	                             JarEntry curEntry=e.nextElement();
	                             // Matching is a plain string suffix on the full entry name:
	                             // "config.xml" matches "conf/config.xml" and also "myconfig.xml".
	                             if(curEntry.getName().endsWith(name)) {
	                            	 resource = new URL(getJarEntryUrl(file,curEntry));
	                             }
	                         }
	                     }
	                 } catch(IOException e) {
	                     Log.general().error(e);
	                 } finally {
	                     FileUtil.close(jarFile);
	                 }
	             }
	         }   
    	 }
    	 return resource;
     }

     protected Enumeration<URL> findResources(String name) {
    	 Vector<URL> resourceURLs = new Vector<URL>();
    	 if (jarFiles != null) {
	         Iterator<File> i = jarFiles.iterator();
	         while(i.hasNext()) {
	             File file = i.next();
	             if (file.exists()) {
	                 JarFile jarFile = null;
	                 try {
	                     jarFile = new JarFile(file);
	                     JarEntry jarEntry = jarFile.getJarEntry(name);
	                     if (jarEntry != null) {
	                         // Each jar contributes its exact entry if it has one. Otherwise it
	                         // contributes every entry whose name ends with the requested name.
	                         resourceURLs.add(new URL(getJarEntryUrl(file,jarEntry)));
	                     } else {
	                         Enumeration<JarEntry> e = jarFile.entries();
	                         while (e.hasMoreElements()) {
	                             JarEntry curEntry=e.nextElement();
	                             if(curEntry.getName().endsWith(name)) {
		                             resourceURLs.add(new URL(getJarEntryUrl(file,curEntry)));
	                             }
	                         }
	                     }
	                 } catch(IOException e) {
	                     Log.general().error(e);
	                 } finally {
	                     FileUtil.close(jarFile);
	                 }
	             }
	         }   
    	 }
    	 
    	 return resourceURLs.elements();
     }	
     	
    /**
     * Gets a resources through the given name through the class loading
     * mechanism.
     */
    public Enumeration<URL> getResources(String name) throws IOException {
    	// This skips parent delegation, so only the jars are searched and bootstrap resources are
    	// never returned.
    	return findResources(name);
    }
    
    /**
     * Gets a resources through the given name through the class loading
     * mechanism.
     */
    public URL getResource(String name) {
    	// Same as getResources: only the jars are searched, and the parent is not consulted.
    	return findResource(name);
    }
    	
    /**
     * Reads the named resource from the first jar that contains it and returns
     * its contents as an in-memory stream, falling back to the default lookup.
     */
	public InputStream getResourceAsStream(String name) {
		
		InputStream in = null;
        if(jarFiles != null) {
        	Iterator<File> i = jarFiles.iterator();
        	while(i.hasNext()) {
        		File file = i.next();
        		if (file.exists()) {
        			InputStream is = null;
        			JarFile jarFile = null;
        			try {
        				jarFile = new JarFile(file);
        				JarEntry jarEntry = jarFile.getJarEntry(name);
        				// Only an exact entry name matches here, with no suffix matching. The
        				// first jar in list order that has the entry wins.
        				if (jarEntry != null) {
        					is = jarFile.getInputStream(jarEntry);
        					// The whole entry is copied into memory, so the returned stream does
        					// not depend on the jar staying open.
        					ByteArrayOutputStream baos = new ByteArrayOutputStream();
        					byte[] data = new byte[1024];
        					int len;
        					while ((len = is.read(data)) != -1) {
        						baos.write(data, 0, len);
        					}
        					byte[] resourceData = baos.toByteArray();
        					in = new ByteArrayInputStream(resourceData);
        					break;
        				}
        			} catch(IOException e) {
        				Log.general().error(e);
        			} finally {
        				FileUtil.close(is);
        				FileUtil.close(jarFile);
        			}
        		}
        	}
        }
        // The default getResourceAsStream calls getResource, which is overridden below. This
        // fallback therefore reaches the suffix matching in findResource.
        if (in == null) {
        	in = super.getResourceAsStream(name);
        }
        return in;
	}
	
	/**
	 * Gets the class data as a byte array and searches down through the
	 * list of given jar files.
	 * @param name fully qualified class name
	 * @return the class bytes, or null if no jar contains the class
	 */
	protected byte[] getClassData(String name) {
		if(jarFiles != null) {
        	Iterator<File> i = jarFiles.iterator();
        	while(i.hasNext()) {
        		File file = i.next();
        		if(file.exists()) {
        			InputStream is = null;
        			JarFile jarFile = null;
        			try {
        				jarFile = new JarFile(file);
        				// For example, "com.foo.Bar" becomes "com/foo/Bar.class", and
        				// "com.foo.Bar$Inner" becomes "com/foo/Bar$Inner.class".
        				String entryName = StringUtil.replace(name,".","/");
    					JarEntry jarEntry = jarFile.getJarEntry(entryName + ".class");
        				if(jarEntry != null) {
        					is = jarFile.getInputStream(jarEntry);
        					ByteArrayOutputStream baos = new ByteArrayOutputStream();
        					byte[] data = new byte[1024];
        					int len;
        					while((len = is.read(data)) != -1) {
        						baos.write(data, 0, len);
        					}
        					// Jars are tried in list order, so an earlier jar shadows a later one
        					// that has the same class.
        					return baos.toByteArray();
        				}
        			} catch(IOException e) {
        				// A jar that cannot be read is logged and skipped, and the search
        				// continues with the next jar.
        				Log.general().error(e);
        			} finally {
        				FileUtil.close(is);
        				FileUtil.close(jarFile);
        			}
        		}
        	}
        	return null;
        } else {
        	return null;
        }
	}
	
	/**
	 * Gets a flag indicating if the given class name is found on the
	 * class path. 
	 * @param name fully qualified class name
	 * @return True if the class is found on the path of the loader. False otherwise.
	 */
	public boolean isOnClassPath(String name) {
    	// The full class bytes are read only to test whether they exist.
    	byte[] classData = getClassData(name);
    	if(classData != null) {
    		return true;
    	} else {
    		return false;
    	}
	}
	
	/**
	 * Attempts to find the given class in the list of jars and if found will
	 * define the class using those bytes.
	 * @param name fully qualified class name
	 * @return the defined class
	 * @throws ClassNotFoundException
	 */
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		byte[] classData = getClassData(name);
		Class<?> clazz = null;
		if(classData != null) {
			clazz = defineClass(name,classData,0,classData.length);
		}
		if(clazz == null) {
			// This is reached only when no jar has the bytes, because defineClass throws rather
			// than returning null. The base findClass then throws ClassNotFoundException.
			clazz = super.findClass(name);
		}
		return clazz;
	}
	
	/**
	 * Gets the URL for the given jar entry.
	 * @param jarFile the jar containing the entry
	 * @param jarEntry the entry
	 * @return the jar URL of the entry as a string
	 */
	protected String getJarEntryUrl(File jarFile, JarEntry jarEntry) {
		StringBuffer url = new StringBuffer("jar:");
		url.append(jarFile.toURI().toString());
		url.append("!/");
		url.append(jarEntry.getName());
		return url.toString();
	}

	/**
	 * Adds the given class path jar to the list of available jars in the
	 * class loader.
	 * @param jarFile
	 */
	public boolean addClassPathJar(File jarFile) {
		boolean added = false;
		if(jarFile.exists()) {
			//make sure this file is not already on there
			Iterator i = jarFiles.iterator();
			File f;
			while(i.hasNext()) {
				f = (File)i.next();
				// Duplicates are detected by absolute path, not canonical path. A missing file
				// also returns false.
				if(f.getAbsolutePath().equals(jarFile.getAbsolutePath())) {
					return false;
				}
			}
			// A newly added jar is searched after all existing ones.
			jarFiles.add(jarFile);
			added = true;
		}
		return added;
	}

	/**
	 * Removes the given class path jar from the jar list.
	 * @param jarFile
	 */
	public boolean removeClassPathJar(File jarFile) {
		boolean removed = false;
		Iterator<File> i=jarFiles.iterator();
		while(i.hasNext()) {
			File f = i.next();
			if(f.getAbsolutePath().equals(jarFile.getAbsolutePath())) {
				removed = true;
				// Removing a jar does not unload classes already defined from it.
				i.remove();
				break;
			}
		}
		return removed;
	}

}
