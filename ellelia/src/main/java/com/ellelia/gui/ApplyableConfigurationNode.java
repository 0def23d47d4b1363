/*
 * Tree node wrapping an ApplyableConfiguration; building it recursively creates nodes for all
 * child configurations, and its label is the configuration's name.
 */
package com.ellelia.gui;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class ApplyableConfigurationNode extends DefaultMutableTreeNode {

    public ApplyableConfigurationNode(ApplyableConfiguration config) {
	if(config != null) {
	    setUserObject(config);
	    addChildren(this, config.getApplyableConfigurations());
	}
    }

    public String toString() {
	String ret = null;
	if(userObject instanceof ApplyableConfiguration) {
	    ret = ((ApplyableConfiguration)userObject).getName();
	}
	return ret;
    }

    /**
     * The root holds no configuration, so it has no label, and its children come from the given
     * vector.
     */
    public static ApplyableConfigurationNode getRootNode(Vector configs) {
	ApplyableConfigurationNode rootNode = new ApplyableConfigurationNode(null);
	addChildren(rootNode, configs);
	return rootNode;
    }

    private static void addChildren(ApplyableConfigurationNode parent, Vector configs) {
	if(configs != null) {
	    Iterator it = configs.iterator();
	    while(it.hasNext()) {
		ApplyableConfiguration ac = (ApplyableConfiguration)it.next();
		ApplyableConfigurationNode child = new ApplyableConfigurationNode(ac);
		parent.add(child);
	    }
	}
    }

    /**
     * Discards the children and rebuilds them from the configuration's current list; needs a node
     * built with a configuration.
     */
    public void reloadChildren() {
	removeAllChildren();
	ApplyableConfiguration config = (ApplyableConfiguration)getUserObject();
	addChildren(this, config.getApplyableConfigurations());
    }
}
