/*
 * Keeps the simulator's component settings: a persisted list of dependency sources and a
 * transient, priority-sorted list of deployments that loadDeployments rebuilds. writeOn frames the
 * class name around writeExternal, and readFrom creates the named class reflectively, attaches the
 * parent branch, then reads the sources. BuiltinComponentLocation resolves built-in archives by
 * scanning getDeployments, so it finds nothing until loadDeployments has run.
 */
package com.ellelia.simulator.component;

import com.ellelia.simulator.component.archive.ComponentDeploymentOutput;
import com.ellelia.simulator.component.archive.ComponentDeploymentProcessor;
import com.ellelia.simulator.component.archive.ComponentPriority;
import com.ellelia.simulator.component.dependency.ComponentDependencySource;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

/**
 * Anything interacting with Components can find information here.
 **/
public class ComponentPreferences implements ParasoftExternalizable, RelocatableBranch {
	/**
	 * Holds ComponentDependencySource entries; addDependencySource keeps them unique by equals,
	 * but getDependencySources hands out this same Vector, so callers can change it directly.
	 */
	protected Vector compDependencySources;
	// Vector of ComponentDependencySource
	private Branch parent; // assume unsaved

	/*
	 * For persistence support.
	 */
	ComponentPreferences() {
		super();
		compDependencySources = new Vector();
	}

	public ComponentPreferences(Branch parentValue) {
		compDependencySources = new Vector();
		parent = parentValue;
	}

	/**
	 * Transient and never written by writeExternal, so it is empty after construction or
	 * deserialization until loadDeployments fills it.
	 */
	protected final transient SortableVector<ComponentDeploymentOutput> deployments = new SortableVector<ComponentDeploymentOutput>();

	public void loadDeployments(boolean refreshOnly, boolean displayProgress) {
		// Clearing first means deployments no longer reported do not linger from an earlier call.
		ComponentDeploymentProcessor deploymentProcessor = new ComponentDeploymentProcessor(this, this);
		// create and keep an up-to-date list of deployments for registered location.
		deployments.clear();
		deployments.addAll(deploymentProcessor.getComponentDeployments(refreshOnly, displayProgress));

		Sorter<ComponentDeploymentOutput> prioritySorter = new Sorter<ComponentDeploymentOutput>() {
			public int compare(ComponentDeploymentOutput a, ComponentDeploymentOutput b) {
				// Outputs with a null deployment sort last: for a null and b present,
				// Boolean.compare(true, false) gives 1, placing a after b; two nulls compare
				// equal.
				if (a.getDeployment() == null || b.getDeployment() == null) return Boolean.compare(a.getDeployment() == null, b.getDeployment() == null);
				ComponentPriority pa = a.getDeployment().getDescriptor().getComponentPriority();
				ComponentPriority pb = b.getDeployment().getDescriptor().getComponentPriority();
				// Operands are swapped relative to pa.compare(pb), so the list ends up in the
				// reverse of ComponentPriority's own ordering.
				return pb.compare(pa);
			}
		};
		deployments.sort(prioritySorter);
	}

	public boolean addDependencySource(ComponentDependencySource cd) {
		boolean added = false;
		if (!this.compDependencySources.contains(cd)) {
			this.compDependencySources.add(cd);
			added = true;
		}
		return added;
	}

	public boolean removeDependency(ComponentDependencySource cd) {
		boolean removed = false;
		if (this.compDependencySources.contains(cd)) {
			this.compDependencySources.remove(cd);
			removed = true;
		}
		return removed;
	}

	public Vector getDependencySources() {
		return compDependencySources;
	}

	private static final int VERSION = 1;

	public synchronized void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(VERSION);
		// Stream layout is the version, then the count, then each source framed by its own
		// writeOn; readExternal reads in the same order.
		int size = compDependencySources.size();
		out.writeInt(size, "compDependencySourcesSize");
		for (int i = 0; i < size; i++) {
			ComponentDependencySource cd = (ComponentDependencySource) this.compDependencySources.elementAt(i);
			cd.writeOn(out);
		}
	}

	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		switch (version) {
		case 1:
			// Existing entries are discarded so reading into a reused instance replaces rather
			// than appends.
			this.compDependencySources.removeAllElements();
			int size = in.readInt("compDependencySourcesSize");
			for (int i = 0; i < size; i++) {
				this.compDependencySources.addElement(ComponentDependencySource.readFrom(in));
			}
			break;

		default:
			throw new UnsupportedVersion(version);
		}
	}

	public static ComponentPreferences readFrom(SerializationInput in, Branch parent) throws IOException,
			ClassNotFoundException {
		ComponentPreferences prefs = null;

		in.startClass();
		String className = in.readClassName();
		try {
			// Any failure to find or instantiate the named class is rethrown as an IOException
			// carrying only the original message.
			prefs = (ComponentPreferences) Class.forName(className).newInstance();
			prefs.setParentBranch(parent);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		prefs.readExternal(in);
		in.endClass();

		return prefs;
	}

	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeClassName();
		this.writeExternal(out);
		out.endClass();
	}

	/**
	 * @see RelocatableBranch#setParentBranch
	 */
	public void setParentBranch(Branch parent) {
		this.parent = parent;
	}

	/**
	 * @see RelocatableBranch#getParentBranch
	 */
	public Branch getParentBranch() {
		return parent;
	}

	/**
	 * @return the SortableVector of ComponentDeploymentOutput
	 */
	public Vector getDeployments() {
		return deployments;
	}

}
