/*
 * Shows a file system as a tree of FileCache nodes, labelled by name, with popup menus for
 * actions. A general popup offers choosing a new root directory, which replaces the tree model and
 * the model field together so getRoot and later choosers follow the new root. Per-node menus come
 * from getActionSet: directories share one ActionSet, other files get theirs from the
 * ActionSetManager, and without a manager no menu appears. Collapsing a directory calls
 * refresh(true) on its cache.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.file.FileConstants;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ActionSetManager;
import com.ellelia.tool.DirCache;
import com.ellelia.tool.FileCache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class FileTree extends ActiveTree implements TreeExpansionListener
{
    private static final String NL_ELLIPSIS = "...";

    protected ActionSetManager actionSetManager = null;
    protected ActionSet dirSet = null;

    protected FileCacheSystemModel model;

    public void setActionSetManager(ActionSetManager mgr)
    {
	actionSetManager = mgr;
    }

    public void setDirectoryActions(ActionSet set)
    {
	dirSet = set;
    }

    public ActionSet getDirectoryActions()
    {
	return dirSet;
    }

    public ActionSetManager getActionSetManager()
    {
	return actionSetManager;
    }

    public FileTree(String base)
    {
        this(new File(base));
    }

    public FileTree(File base)
    {
        super(new FileCacheSystemModel(base));
	this.model = (FileCacheSystemModel)getModel();

        setShowsRootHandles(true);
	addTreeExpansionListener(this);

        addPopupListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The popup listener's source is the triggering MouseEvent, which supplies the
                // menu position.
                MouseEvent e = (MouseEvent)ae.getSource();

                JPopupMenu menu = new JPopupMenu();

                JMenuItem item = new JMenuItem(FileConstants.get("change.root") + NL_ELLIPSIS);
                item.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // The chooser starts at the current root and accepts directories only;
                        // cancelling leaves the tree unchanged.
                        JFileChooser filechooser = new JFileChooser(model.getRootDir().getFile());
                        filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                        filechooser.setDialogTitle(FileConstants.get("select.file.viewer.root"));
                        if(filechooser.showOpenDialog(App.getApp().getConsole()) == JFileChooser.APPROVE_OPTION)
                        {
                            File f = filechooser.getSelectedFile();
                            model = new FileCacheSystemModel(f);
                            setModel(model);
                        }
                    }
                });
                menu.add(item);

                PopupUtil.show(menu, FileTree.this, e.getX(), e.getY());
            }
        });
    }

    /**
     * Every node must be a FileCache; its name replaces the default toString text.
     */
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        return ((FileCache)value).getName();
    }

    public void doPopup(Object o, MouseEvent event)
    {
        FileCache f = (FileCache)o;

	ActionSet set = getActionSet(f);

        if(set != null)
        {
            // Selects the node under the pointer first so the highlighted row matches the node the
            // menu acts on; when no ActionSet applies, neither selection nor menu changes.
            setSelectionPath(getPathForLocation(event.getX(), event.getY()));

            JPopupMenu menu = new JPopupMenu();
	    set.addMenuItems(menu, f);
            PopupUtil.show(menu, this, event.getX(), event.getY());
        }
    }

    public ActionSet getActionSet(FileCache f)
    {
	if (actionSetManager == null)
	{
	    return null;
	}

	if (f instanceof DirCache)
	{
	    return dirSet;
	}
	else
	{
	    return actionSetManager.getActionSet(f.getFile());
	}
    }

    public void treeCollapsed(TreeExpansionEvent e)
    {
	TreePath path = e.getPath();
	Object o = path.getLastPathComponent();

	// Non-directory nodes are ignored when collapsed.
	if (o instanceof DirCache)
	{
	    ((DirCache)o).refresh(true);
	}
    }

    public void treeExpanded(TreeExpansionEvent e)
    {
    }

    /**
     * Returns the file behind the current root, following any root change made from the popup.
     */
    public File getRoot()
    {
	DirCache c = model.getRootDir();
	return c.getFile();
    }
}
