package com.ellelia.gui;

import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderUtil;
import com.ellelia.util.RelocatableBranch;

/**
 * Object that was owned by another object (and therefore should be attached to
 * the other object.)
 */
class OwnedObject {
	RelocatableBranch	branch;
	OutputProvider	owner;

	OwnedObject(OutputProvider owner, RelocatableBranch branch) {
		this.branch = branch;
		this.owner = owner;
	}

	/**
	 * Attaches the branch to its owner only when called; constructing the pair attaches nothing.
	 */
	void connect() {
		OutputProviderUtil.attach(owner, branch);
	}
}
