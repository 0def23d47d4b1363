/*
 * Stands in for a built-in component's archive by wrapping another ComponentArchiveLocation and
 * forwarding path, parent and stream calls to it. Only the base fields and locationName are
 * persisted; the wrapped location and preferences are transient and rebuilt in setConfiguration,
 * which looks up locationName among the component preferences' deployments and wraps the matching
 * deployment's location. Until then the wrapped location is null unless passed to the constructor,
 * so the forwarding methods need one of these first.
 */
package com.ellelia.simulator.component.archive;

import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.component.ComponentPreferences;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Placeholder for the location for a built-in component.
 *
 **/
public class BuiltinComponentLocation extends ComponentArchiveLocation {

	/**
	 * Looked up from the resource bundle once, at class load, for use in toString.
	 */
	private static final String STR_BUILTIN_PREFIX = ResourceBundleManager
			.getString("builtin.prefix");

	private static final int VERSION = 1;

	private transient ComponentArchiveLocation builtinLocation;
	private transient ComponentPreferences prefs;
	private String locationName;

	public BuiltinComponentLocation() {
		this(null, null, null);
	}

	public BuiltinComponentLocation(ComponentArchiveLocation location,
			ComponentPreferences prefs, Branch parent) {
		super(parent);
		this.builtinLocation = location;
		this.prefs = prefs;
	}

	/**
	 * Delegates to the built-in location when one is set.
	 * 
	 * @see com.ellelia.simulator.component.archive.ComponentArchiveLocation#setParentBranch(com.ellelia.util.Branch)
	 */
	@Override
	public void setParentBranch(Branch parent) {
		// Before setConfiguration has resolved a location, the parent is stored on this object,
		// where getLocation later uses it for the fallback location.
		if (builtinLocation != null) {
			builtinLocation.setParentBranch(parent);
		} else {
			super.setParentBranch(parent);
		}
	}

	/**
	 * Returns the parent branch of the built-in location.
	 * 
	 * @see com.ellelia.simulator.component.archive.ComponentArchiveLocation#getParentBranch()
	 */
	@Override
	public Branch getParentBranch() {
		return builtinLocation.getParentBranch();
	}

	@Override
	public void setJarFilePath(File jarFile) {
		builtinLocation.setJarFilePath(jarFile);
	}

	@Override
	public String getJarFilePath() {
		return builtinLocation.getJarFilePath();
	}

	@Override
	public boolean getIsRelativeFilePath() {
		return builtinLocation.getIsRelativeFilePath();
	}

	@Override
	public void setIsRelativeFilePath(boolean isRelativeFilePath) {
		builtinLocation.setIsRelativeFilePath(isRelativeFilePath);
	}

	@Override
	public String convertToRelative(String absPath) {
		return builtinLocation.convertToRelative(absPath);
	}

	@Override
	public String convertToAbsolute(String relPath) {
		return builtinLocation.convertToAbsolute(relPath);
	}

	@Override
	public InputStream getArchiveInputStream() throws ComponentArchiveException {
		return builtinLocation.getArchiveInputStream();
	}

	public synchronized void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(VERSION);
		// Writes this wrapper's own base fields, not those of the wrapped location, followed by
		// locationName.
		super.writeExternal(out);
		out.writeUTF(locationName, "locationName");
	}

	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		// Newer versions are rejected; a version below 1 reads only the base fields and leaves
		// locationName null.
		if (version > VERSION) {
			throw new UnsupportedVersion(version);
		}
		super.readExternal(in);
		switch (version) {
		case VERSION: {
			locationName = in.readUTF("locationName");
		}
			break;

		default:
			break;
		}
	}

	private ComponentArchiveLocation getLocation(String locationName) {
		// Fallback when no deployment matches: a location with no jar path, whose
		// getArchiveInputStream logs and returns null.
		ComponentArchiveLocation cal = new ComponentArchiveLocation(parent);

		List deployments = prefs.getDeployments();
		// The loop does not stop at a match, so when several deployments share the name, the last
		// one in the priority-sorted list wins.
		for (int i = 0; i < deployments.size(); i++) {
			ComponentDeploymentOutput output = (ComponentDeploymentOutput) deployments.get(i);
			ComponentDeployment dep = output.getDeployment();
			if (dep != null) {
				String currentName = dep.getDescriptor().getComponentName();
				if (StringUtil.equals(locationName, currentName) && output.getLocation() != null) {
					cal = output.getLocation();
				}
			}
		}

		return cal;
	}

	@Override
	public boolean isBuiltIn() {
		return true;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	@Override
	public String toString() {
		return '{' + STR_BUILTIN_PREFIX + "}/" + locationName;
	}

	@Override
	public void setConfiguration(SimulatorConfiguration config) {
		// The deployments list must already be loaded, or getLocation finds no match and falls
		// back to an empty location.
		prefs = config.getPreferences().getComponentPrefs();
		builtinLocation = getLocation(locationName);
	}

}
