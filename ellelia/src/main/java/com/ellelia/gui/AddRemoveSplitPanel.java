/*
 * Abstract master-detail panel: a list of numbered item names with Add and Remove buttons on the
 * left, and on the right the control a subclass builds for the selected item. Subclasses supply
 * the item count, type name, item control and model add/remove, and must call init after
 * construction to fill the list. Each selection change applies the outgoing control to its model,
 * then replaces it with a newly created one. That control is held in currentControl, which apply,
 * setEnabled and updateColumnNames forward to. List entries and model items match by position.
 */
package com.ellelia.gui;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This is a reusable component used to label a component on the left and put
 * a control on the right with two buttons (Add, Remove) under label.
 */
public abstract class AddRemoveSplitPanel extends JPanel implements Branch, Applyable, DataSourceChangedListener
{
	private final static String STR_ADD = GuiConstants.get ("add");
    private final static String STR_REMOVE = GuiConstants.get ("remove");
	/**
	 * Appended again and again by getName until a generated name is not already in the list.
	 */
	private static final String NL_UNIQUE_NAME_CONST = "*";
	private JButton addButton;
    private JButton deleteButton;
	private DefaultListModel listModel;
    private JList list;
    private JPanel centerPanel;
	/**
	 * Kept so onAdd and onDelete can detach it while they set the selection themselves, which
	 * avoids a second control rebuild.
	 */
	private ListSelectionListener attachmentListListener;
	private Component currentControl;
	
	public AddRemoveSplitPanel()
	{
		super(new GridBagLayout());
		GridBagLayout bag = (GridBagLayout)getLayout();
		
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0d;
		c.weightx = 0.0d;
		
		JPanel westPanel = getWestPanel();
		c.gridwidth = 1;
		bag.setConstraints( westPanel,c);
		add(westPanel);
		
		westPanel.setPreferredSize( new Dimension(150,300));
		westPanel.setMinimumSize( new Dimension(130,100));
		
		centerPanel = new JPanel( new BorderLayout());
		
		// The centre gets weightx 1 and ends the row, so it takes all extra width while the list
		// side stays near 150 pixels.
		c.weightx = 1d;
		c.gridwidth = GridBagConstraints.REMAINDER;
		bag.setConstraints( centerPanel, c);
		add(centerPanel);
	}
	
	/**
	 * Names are numbered from 1: three model items with type name Rule give Rule 1, Rule 2 and
	 * Rule 3. The first item is selected before the listener is attached, so showSelection builds
	 * the control only once.
	 */
	protected void init()
	{
		int size = getObjectModelSize();
		if(size != 0)
		{
			for(int i = 0; i < size; i++)
			{
				listModel.addElement( getName( i + 1));
			}			
		}
		else
		{
			centerPanel.add(new JLabel());
		}
		
		if(listModel.getSize() > 0) list.setSelectedIndex(0);
		addListListener();
		showSelection();
	}
	
	private void showSelection()
	{
		if(centerPanel == null || list == null) return;
		final int i = list.getSelectedIndex();
		// The swap is posted with invokeLater, so it runs on the event dispatch thread after
		// pending events; the index is captured now.
		new Thread()
		{
			@Override
			public void run()
			{
				SwingUtilities.invokeLater( new Runnable(){
					@Override
					public void run()
					{
						// The old control is applied before removal, so edits made in it reach the
						// model.
						applyCurrentControl();
						centerPanel.removeAll();
						centerPanel.add(getControl(i));
						updateEnabled();
						centerPanel.revalidate();
						centerPanel.repaint();
					}
				});
			}
		}.start();
	}
	
	private Component getControl(int i)
	{
		// An empty selection shows a blank label and leaves currentControl pointing at the
		// previous control.
		if(i == -1) return new JLabel();
		currentControl = createControl(i);
		return currentControl;
	}
	
	/**
	 * creates control for index
	 * @return control
	 * @param index
	 */
	protected abstract Component createControl(int index);
	
	private void addListListener()
	{
		attachmentListListener = new ListSelectionListener(){
			@Override
			public void valueChanged( ListSelectionEvent event )
			{	
				if(!event.getValueIsAdjusting())
				{
					showSelection();
				}
			}
		};
		list.addListSelectionListener(attachmentListListener);
	}
		
	/**
	 * returns model size
	 */
	protected abstract int getObjectModelSize();
	
	/**
	 * Type name, space and index; if that text is already listed a star is added until it is
	 * unique, so with Rule 2 taken the result is Rule 2*.
	 */
	private String getName(int index)
	{
		String name = getTypeName() + " " + Integer.toString(index);
		while(listModel.indexOf( name) !=  -1) name += NL_UNIQUE_NAME_CONST;
		return name;
	}
	
	/**
	 * @return Returns the type of object supported in model
	 */
	protected abstract String getTypeName();
	
	/**
	 * @return Returns the parent branch
	 */
	@Override
	public Branch getParentBranch()
	{
		return BranchUtil.getBranch(getParent(), Branch.class);
	}
	
	private JPanel getWestPanel()
	{
		GridBagLayout bag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		JPanel westPanel = new JPanel(bag);

		c.insets = new Insets(2, 2, 2, 2);

		listModel = new DefaultListModel();
		list = new JList(listModel);		 

		list.setBorder(new BevelBorder(BevelBorder.LOWERED));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final int V_SCROLLBAR_POLICY = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
		final int H_SCROLLBAR_POLICY = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;

		JScrollPane scroll = new JScrollPane(list,V_SCROLLBAR_POLICY,H_SCROLLBAR_POLICY)
		{
		};
		
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1d;
		c.weighty = 1d;
		c.gridwidth = GridBagConstraints.REMAINDER;
		bag.setConstraints(scroll,c);
		westPanel.add(scroll);

		addButton = new JButton(STR_ADD);
		addButton.setMnemonic('A');
		addButton.addActionListener( new ActionListener(){
			@Override
			public void actionPerformed( ActionEvent e )
			{
				onAdd();
			}
		});

		// Add takes one cell and Remove ends the row, so they sit side by side; weighty 0 leaves
		// all extra height to the list.
		c.gridwidth = 1;
		c.weighty = 0d;
		bag.setConstraints(addButton,c);
		westPanel.add(addButton);

		deleteButton = new JButton(STR_REMOVE);
		deleteButton.setMnemonic('R');
		deleteButton.addActionListener( new ActionListener(){
			@Override
			public void actionPerformed( ActionEvent e )
			{
				onDelete();
			}
		});

		c.gridwidth = GridBagConstraints.REMAINDER;
		bag.setConstraints(deleteButton, c);
		westPanel.add(deleteButton);
		return westPanel;
	}
	
	/**
	 * The model grows first, so the new size is the new item's number, e.g. size 3 gives Rule 3.
	 * The listener is off while the name is added and selected, then showSelection runs once.
	 */
	private void onAdd()
	{
		addToObjectModel();
		String name = getName(getObjectModelSize());
		list.removeListSelectionListener(attachmentListListener);
		listModel.addElement(name);
		list.setSelectedValue(name, true);
		list.addListSelectionListener(attachmentListListener);
		showSelection();
	}
	
	/**
	 * Override to add an item to model
	 */
	protected abstract void addToObjectModel();
	
	/**
	 * override to remove indexed item in model
	 * @param index
	 */
	protected abstract void removeFromObjectModel(int index);
	
	/**
	 * Nothing happens without a selection. The entry above becomes selected, or at index 0 the one
	 * that moved up, e.g. deleting entry 2 of 4 selects entry 1. The model item at the same index
	 * is removed after the list is updated.
	 */
	private void onDelete()
	{
		int index = list.getSelectedIndex();
		if(index != -1)
		{
			list.removeListSelectionListener(attachmentListListener);
			listModel.removeElementAt(index);
			updateIndices();
			if(listModel.getSize() > 0)
			{			
				if(index > 0) list.setSelectedIndex(index - 1);
				else list.setSelectedIndex(index);
			}
			list.addListSelectionListener(attachmentListListener);
			
			removeFromObjectModel(index);
			showSelection();
		}
	}
	
	/**
	 * Replaces everything after type name and space with position plus one, which also drops star
	 * suffixes, e.g. Rule 3* at position 1 becomes Rule 2. A null type name counts as length 0.
	 */
	private void updateIndices()
	{
		for(int i = 0; i < listModel.size(); i++)
		{
			String listElement = (String)listModel.getElementAt( i);
			StringBuffer buf = new StringBuffer( listElement);
			String typeName = getTypeName();
			int length = typeName != null ? typeName.length() : 0;
			buf.replace( length + 1, buf.length(), Integer.toString( i + 1));
			listModel.remove(i);
			listModel.add( i, buf.toString());
		}
	}
    
	private void updateEnabled()
	{
		if(currentControl != null)
		{
			// Remove is allowed only when the panel is enabled and isRemovable accepts the shown
			// control.
			deleteButton.setEnabled(isEnabled() && isRemovable(currentControl));
			currentControl.setEnabled(isEnabled());
		}
	}
	
	protected boolean isRemovable(Component component)
	{
		return true;
	}

	@Override
	public void updateColumnNames( ToolControlDataSourceUser user )
	{
		if(currentControl instanceof DataSourceChangedListener)
		{
			((DataSourceChangedListener)currentControl).updateColumnNames( user);
		}
	}

	@Override
	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		// Each part is null-checked; the delete rule matches updateEnabled, with no control
		// counting as removable.
		if(addButton != null) addButton.setEnabled(enabled);
		if(deleteButton != null) deleteButton.setEnabled(enabled && (currentControl == null || isRemovable(currentControl)));
		if(centerPanel != null) centerPanel.setEnabled(enabled);
		if(currentControl != null) currentControl.setEnabled(enabled);
		if(list != null) list.setEnabled(enabled);
	}
	
	@Override
	public void apply(){
		applyCurrentControl();
	}

	private void applyCurrentControl()
	{
		if(currentControl instanceof Applyable)
		{
			((Applyable)currentControl).apply();
		}
	}
}
