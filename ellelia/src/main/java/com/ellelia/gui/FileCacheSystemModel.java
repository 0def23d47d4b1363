package com.ellelia.gui;

import com.ellelia.swing.AbstractTreeModel;
import com.ellelia.tool.DirCache;
import com.ellelia.tool.FileCache;
import com.ellelia.tool.RootCache;

import java.io.File;

import javax.swing.tree.TreePath;

/**
 * A tree model implementation for browsing a file system.
 *
 */
public class FileCacheSystemModel
    extends AbstractTreeModel
{
    /**
     *  Cache for the root directory.
     */
    RootCache root;

    /**
     * Name of the user.home system property.
     */
    final static String NL_USER_HOME = "user.home";

    /**
     * Use the user's home directory as the root.
     */
    public FileCacheSystemModel()
    {
        // With no argument, the root is the user's home directory.
        this(System.getProperty(NL_USER_HOME));
    }

    /**
     * Use the given directory as the root.
     */
    public FileCacheSystemModel(String startPath)
    {
        this(new File(startPath));
    }

    /**
     * Use the given File as the root.
     */
    public FileCacheSystemModel(File f)
    {
        // getRoot() and getRootDir() both return this same RootCache.
        root = new RootCache(f);
    }

    /**
     *  Returns the root directory.
     */
    public Object getRoot()
    {
        return root;
    }

    public DirCache getRootDir()
    {
        return root;
    }

    /**
     *  Returns the index-th child of the given directory.
     */
    public Object getChild(Object parent, int index)
    {
        // Every node is expected to be a FileCache; any other object fails the cast.
        return ((FileCache) parent).getChild(index);
    }

    /**
     *  Returns the number of children in the given directory.
     */
    public int getChildCount(Object parent)
    {
        return ((FileCache) parent).getChildCount();
    }

    /**
     *  Returns true if the given node is a leaf.
     */
    public boolean isLeaf(Object node)
    {
        return ((FileCache) node).isLeaf();
    }

    /**
     * Does nothing.
     */
    public void valueForPathChanged(TreePath path, Object newValue)
    {

    }

    /**
     * Returns the index of the given parent's child.
     */
    public int getIndexOfChild(Object parent, Object child)
    {
	return ((FileCache) parent).getIndexOfChild(child);
    }

}
