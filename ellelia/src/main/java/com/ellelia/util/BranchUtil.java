package com.ellelia.util;

import java.awt.Component;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class handles operations on objects that implement Branch (and thus form part
 * of a Tree).  In particular, it is aware of the AwtComponents convention of getParent and
 * provides a uniform API for tree traversal.
 */
public class BranchUtil {
    /**
     * Starts at the parent of the given branch, so the starting branch itself is never returned.
     * Iteration ends after the branch whose parent is null.
     */
    private static class BranchIterator<E extends Branch> implements Iterator<E> {
        Branch current = null;

        /**
         * Used only by copy, to build an iterator without computing a parent.
         */
        private BranchIterator() {
        }

        BranchIterator(Branch b) { 
            this.current = (b == null) ? null : b.getParentBranch(); 
        }

        /**
         * The copy starts at the same position but advances independently.
         */
        BranchIterator<Branch> copy() {
            BranchIterator<Branch> copy = new BranchIterator<Branch>();
            copy.current = this.current;
            return copy;
        }

        public boolean hasNext() {
            if (this.current != null) {
                return true;
            }
            else {
                return false;
            }
        }

        public E next() {
            if (this.current == null) throw(new NoSuchElementException());
            Branch result = this.current;
            this.current = this.current.getParentBranch();
            return (E) result;
        }

        public void remove() {
            throw(new UnsupportedOperationException());
        }
    }

    /**
     * Returns an Iterator of the entire set of Parent Branches for this
     * object.
     *
     * @return An Iterator over a set of Branches
     */
    public static Iterator<Branch> getParentBranches(Branch b) {
        return new BranchIterator<Branch> (b);
    }

    /**
     * Is parentBranch in b's parentage?
     */
    public static boolean isAncestorBranch(Branch b, Branch parentBranch) {
        boolean parentFound = false;

        Iterator<Branch> it = getParentBranches(b);
        while (it.hasNext() && !parentFound) {
            Branch p = it.next();
            parentFound = (p == parentBranch);
        }

        return parentFound;
    }

    /**
     * Determines the base location in the given branch's parentage.
     *
     * @param b The branch to search (or from) for the BaseLocation
     * @return A BaseLocation instance or null if none is found in the Branch
     * object's parent tree.
     */
    public static BaseLocation getBaseLocation(Branch b) {
        // Unlike the iterator, this checks b itself first. A provider that returns null does not
        // stop the search.
        while (b != null) {
            if (b instanceof BaseLocationProvider) {
                BaseLocationProvider blp = (BaseLocationProvider) b;
                BaseLocation location = blp.getBaseLocation();
                if (location != null) return location;
            }
            b = b.getParentBranch();
        }

        // Failure
        return null;
    }

    /**
     * Returns the closest Branch, starting with b itself and walking up through
     * getParentBranch(), that is an instance of theClass.
     *
     * Returns null if no match is found.
     */
    public static Branch getBranch(Branch b, Class<?> theClass) {
        // Checks b itself first, then recurses up the parent chain, so the nearest match wins.
        Branch result = null;

        if (b != null) {
            if (theClass.isAssignableFrom(b.getClass())) result = b;
            else result = getBranch(b.getParentBranch(), theClass);
        }

        return result;
    }

    /**
     * Returns the closest component in the AWT parent chain (starting with c)
     * that is a Branch, or null if there is none.
     */
    public static Branch getBranch(Component c) {
        // The component itself counts if it is a Branch.
        while (c != null && !(c instanceof Branch)) {
            c = c.getParent();
        }
        if (c instanceof Branch) {
            return (Branch) c;
        }
        else {
            return null;
        }
    }
    
    /**
     * Gets the branch for the specified component and takes into consideration parents of branch
     */
    public static Branch getBranch(Component comp, Class<?> theClass) {
        // Finds the nearest Branch in the AWT chain, then the nearest branch of theClass from
        // there. Gives null if either step finds nothing.
        return (getBranch(getBranch(comp), theClass));
    }

    /**
     * Returns a String that shows the object hierarchy "chain-of-responsibility" hierarchy
     * of the Branch as it is currently structured in the system.
     */
    public static String debug(Branch branch) {
        // Example output: "A -> B -> null", each element rendered by Util.debugString.
        StringBuffer result = new StringBuffer(Util.debugString(branch) + " -> ");

        Iterator<Branch> it = getParentBranches(branch);
        while (it.hasNext()) {
            result.append(Util.debugString(it.next()) + " -> ");
        }
        result.append("null");

        return result.toString();
    }
    
    /**
     * Gets a debug string for the branch for the specified component
     */
    public static String debug(Component c) {
        // Non-branch components are listed first, then " [BRANCH] " and the branch chain. If no
        // Branch is found, only the component list is returned.
        StringBuffer result = new StringBuffer();
        while (c != null && !(c instanceof Branch)) {
            result.append(Util.debugString(c) + " -> ");
            c = c.getParent();
        }
        if (c != null) {
            result.append(" [BRANCH] ");
            result.append(debug((Branch) c));
        }

        return result.toString();
    }
    
    /**
     * Gets the DefaultCustomObject for the specified branch.  Finds parent of branch that implements
     * the DefaultCustomObjectOwner and gets the DefaultCustomObject from it
     */
    public static DefaultCustomObject getDefaultCustomObject(Branch branch, Class<?> cls)
    {
        DefaultCustomObject ret = null;
        // The search includes branch itself. When no owner is found, a firewall message is logged
        // and null is returned.
        Branch parent = getBranch(branch, DefaultCustomObjectOwner.class);
        if (parent instanceof DefaultCustomObjectOwner)
        {
            DefaultCustomObjectOwner owner = (DefaultCustomObjectOwner)parent;
            ret = owner.getDefaultCustomObject(cls);
        }
        else
        {
            AppLogger.firewall("Expected to find a DefaultCustomObjectOwner!");
        }
        return ret;
    }
    
	/**
	 * Gets the last branch of a given class and branch. 
	 */
	public static Branch getLastBranch(Branch b, Class<?> theClass) {
		// Keeps overwriting on each match, so it returns the farthest match toward the root,
		// unlike getBranch, which returns the nearest.
		Branch ret = null;
		while (b != null) {
			if (theClass.isAssignableFrom(b.getClass())) {
				ret = b;
			}
			b = b.getParentBranch();
		}

		return ret;
	}
}
