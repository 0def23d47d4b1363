package com.ellelia.file;

import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.DependencyVisitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * {@code BaseLocation} implementation for {@link File} {@code File}s.
 */
public class BaseFile extends BaseLocation implements FileProvider {
	/** Description for the current version. */
	private static final int VERSION = 1;
	
	/** {@link File} which is abstracted by this {@code BaseFile} object. */
	File file;

	/**
	 * Leaves file null. It is meant to be filled by readExternal.
	 */
	public BaseFile() {
	}

	/**
	 * Creates a new {@code BaseFile} from a path.
	 * 
	 * @param aPath Path to the file.
	 */
	public BaseFile(String aPath) {
		this(new File(aPath));
	}

	/**
	 * Creates a new {@code BaseFile} from a {@code File} object.
	 * 
	 * @param aFile The file; must not be null.
	 */
	public BaseFile(File aFile) {
		if (aFile == null) {
			throw new IllegalArgumentException();
		}
		file = aFile;
	}

	/**
	 * Gets the abstracted physical file object.
	 */
	@Override
	public File getFile() {
		return file;
	}

	/**
	 * Opens an {@code InputStream} on the file.
	 */
	@Override
	public InputStream openInputStream() throws IOException {
		// The caller owns the stream and must close it.
		return new FileInputStream(file);
	}

	/**
	 * Opens a {@code Reader} object that can be used to read the contents of this
	 * location.
	 * <p>
	 * Implementation
	 * </p> 
	 * <p>
	 * The implementation for this routine tries to open a reader using an
	 * {@link InputStreamReader}, which gracefully degrades to use a default decoder
	 * in the case where values for {@code encoding} are not recognized.
	 * </p>  
	 * 
	 * @param encoding {@code Reader} encoding code.
	 */
	@Override
	public Reader openReader(String encoding) throws IOException {
		// If the encoding is unknown, the opened stream is closed and the file is reopened with
		// the platform default encoding. A null encoding goes straight to the default.
		if (encoding != null) {
			FileInputStream fis = new FileInputStream(file);
			try {
				return new BufferedReader(new InputStreamReader(fis,encoding));
			} catch(UnsupportedEncodingException exc) {
				if (fis != null) {
					fis.close();
				}	
			}
        }
		return new FileReader(file);
	}

	/**
	 * Resolves the given {@code location}. Relative paths are resolved against
	 * this file if it is a directory, otherwise against its parent directory.
	 */
	@Override
	public BaseLocation resolvePath(String location) {
		File ret;
		/*
		 * Create a File instance for the resolving location.
		 */
		String cleanLoc = location.replace('\\', File.separatorChar);
		ret = new File(cleanLoc);
		
		if (!ret.isAbsolute()) {
			// isDirectory is false for a file that does not exist, so such a path resolves against
			// its parent.
			if (file.isDirectory()) {
				ret = new File(file,cleanLoc);
			} else {
				ret = new File(file.getParentFile(),cleanLoc);
			}
		}
		return new BaseFile(ret);
	}

	/**
	 * Returns the file as a URL, or null if it can't be converted.
	 */
	@Override
	public URL getURL() {
		
		try {
			return file.toURL();
		} catch(MalformedURLException exc) {
			AppLogger.logException(exc);
			return null;
		}
	}

	@Override
	public String getIdentifier() {
		// Falls back as FileUtil.attemptCanonicalPath does when the canonical form can't be
		// obtained.
		return FileUtil.attemptCanonicalPath(file);
	}

	@Override
	protected void writeExternal(SerializationOutput out) throws IOException{
		// The version byte is written before the superclass fields, and readExternal reads them in
		// the same order.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		// The canonical path is stored, so a relative path is reloaded as that absolute path.
		out.writeUTF(FileUtil.attemptCanonicalPath(file),"file");
	}

	@Override
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException{
		int v=in.readByteVersion();
		// Only versions 1 to VERSION are accepted. Anything else fails before any superclass data
		// is read.
		if (v < 1 || v > VERSION) {
			throw new UnsupportedVersion(v);
		}
		super.readExternal(in);
		switch (v) {
		case VERSION:
			file = new File(in.readUTF("file"));
			break;
		default:
			throw new UnsupportedVersion(v);
		}
	}

	@Override
	public boolean equals(Object obj){
		if(obj instanceof BaseFile){
			// Both files are compared in canonical form, so different spellings of the same path
			// are equal.
			File thisFile=FileUtil.attemptCanonicalFile(file);
			File otherFile=FileUtil.attemptCanonicalFile(((BaseFile)obj).file);
			return thisFile.equals(otherFile);
		}
		return false;
	}

	@Override
	public int hashCode(){
		return FileUtil.attemptCanonicalFile(file).hashCode();
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public boolean exists() { 
		return file.exists();
	}

	/**
	 * <p>
	 * Returns the path of this file relative to the given location.
	 * </p>
	 * <p>
	 * For example, if the location is
	 * </p>
	 * <ul>
	 * <li>[drive letter]:\Projects\Project1\Solutions\sol1.xml</li>
	 * </ul>
	 * <p>
	 * and this file is
	 * </p>
	 * <ul>
	 * <li>[drive letter]:\Projects\Project1\theFolder1\theFolder2\theFolder3\pakage-file.ptx</li>
	 * </ul>
	 * <p>
	 * Then the method may return
	 * {@code ..\..\theFolder1\theFolder2\theFolder3\pakage-file.ptx"}.
	 * </p>
	 * 
	 * @param location Another {@link BaseLocation} component to be used as a reference.
	 * @return The relative path from the given {@code location} component to this
	 *         object. If {@code location} is null, returns the path of the current
	 *         file; if no relative path is possible, returns {@code location.toString()}.
	 */
	@Override
	public String getRelativePath(BaseLocation location) {
		// A null location is reported to AppLogger.firewall, and this file's own path is returned.
		String ret = file.toString();
		if (location == null){
			AppLogger.firewall("BaseLocation is null!");
		} else {
			if (location instanceof FileProvider) {
				try {
					// A relative path is possible only against another FileProvider. If computing
					// it fails, the location's string form is returned instead.
					return FileUtil.getRelativePath(file, ((FileProvider)location).getFile());
				} catch (IOException ioe) {
					// fall back to the location's string form
				}
			}
			ret = location.toString();
		}
		return ret;
	}

	public static void visitExternalDependencies(DependencyVisitor visitor){
		BaseLocation.visitExternalDependencies(visitor);
		visitor.accept(BaseFile.class);
	}
}
