/*
 * Builds and shows a modal dialog that lists the console's result windows, sorted by name without
 * regard to case, with Show, Save, Close and OK buttons on the right. A selection listener
 * recounts the selected windows after each finished selection change and enables the buttons to
 * match. Show needs exactly one selected window. Save and Close need the app to be unlocked and at
 * least one selected window that is saveable or deletable. The button handlers act on the current
 * selection and keep the list model in step with what they change. The dialog is modal and the
 * constructor ends with setVisible(true), so the constructor returns only after the dialog is
 * disposed.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.util.Sorter;
import com.ellelia.util.VectorUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *	WindowWizard is used to view and configure windows.
 */
public class WindowWizard extends JDialog {
	
	/**
	 * Constraint names passed to the content pane's BorderLayout through the add(String,
	 * Component) form.
	 */
	private static final String NL_EAST = "East"; //$NON-NLS-1$
	private static final String NL_CENTER = "Center"; //$NON-NLS-1$
	
	protected static final String strWindows		= GuiConstants.get( "windows" );
	protected static final String strShow			= GuiConstants.get( "show" );
	protected static final String strSave			= GuiConstants.get( "save" );	
	protected static final String strCloseWindows	= GuiConstants.get( "close.windows" );	
	protected static final String strOk	= GuiConstants.get( "ok" );	

	/**
	 * The model holds the window objects themselves, so each list entry displays the window's
	 * toString, which is also the sort key.
	 */
	JList windows;
	DefaultListModel model;
	
	JButton show;
	JButton save;
	JButton close;

	@SuppressWarnings("unchecked")
    public WindowWizard( final Console console ) {
		super( console, strWindows, true );
		
		( (JComponent) getContentPane() ).setBorder( new EmptyBorder( 4, 4, 4, 4 ) );
		( (BorderLayout) getContentPane().getLayout() ).setVgap( 10 );
		
		// List of windows //
		model = new DefaultListModel();
		
		// With no manager the list stays empty, so no selection can happen and the three action
		// buttons stay disabled.
		ResultWindowManager manager = console.getResultWindowManager();
		if( manager != null ) {
            Iterator it = manager.iterator();

			// place windows in a vector for sorting
            Vector v = new Vector();
			// The windows are copied into a Vector because the sort works on a Vector, not on the
			// iterator.
			while( it.hasNext() )
				v.add( it.next() );
			
			// sort by name, ignoring case
			VectorUtil.sort( v, new Sorter() {
				@Override
                public int compare( Object o1, Object o2 ) {
					// Example: "alpha" and "Beta" sort as alpha, Beta here, while a case-sensitive
					// compareTo would put Beta first because uppercase letters sort lower.
					return o1.toString().compareToIgnoreCase( o2.toString() );
				}
			} );

			// add to list model
			it = v.iterator();
			while( it.hasNext() )
				model.addElement( it.next() );
		}

	    this.windows = new JList( this.model );
	    this.windows.addListSelectionListener( new ListSelectionListener() {
	    	@Override
            public void valueChanged( ListSelectionEvent e ) {
				// Intermediate events fired during a mouse drag are skipped, so the counting runs
				// once per finished selection.
				if( e.getValueIsAdjusting() )
					return;
				
				// count closeable/savable windows
				Object[] list = WindowWizard.this.windows.getSelectedValues();
				int nCloseable = 0;
				int nSaveable = 0;
				for( int i = 0; i < list.length; ++i ) {
					// The cast holds because the model is filled only with objects taken from the
					// manager.
					ResultWindow win = (ResultWindow) list[ i ];
					if( win.allowDelete() )
						++nCloseable;
					// Example: three selected windows, two that allow delete and one that is
					// Saveable, give nCloseable 2 and nSaveable 1, which enables Close and Save
					// and leaves Show off.
					if (win instanceof Saveable)
						++nSaveable;
				}

				// enable/disable buttons
				WindowWizard.this.show.setEnabled( list.length == 1 );
				// While the app is locked, Save and Close stay disabled whatever is selected.
				WindowWizard.this.save.setEnabled( !App.isAppLocked() && nSaveable > 0 );
		    	WindowWizard.this.close.setEnabled( !App.isAppLocked() && nCloseable > 0 );
		    }
		} );
		getContentPane().add( NL_CENTER, new JScrollPane( this.windows ) );
		
		// Right side buttons //
		final GridBagLayout bag = new GridBagLayout();
		JPanel p = new JPanel( bag );
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets( 2, 5, 2, 5 );
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;

		this.show = new JButton( strShow );
		this.show.addActionListener( new ActionListener() {
			@Override
            public void actionPerformed( ActionEvent e ) {
				// getSelectedValue returns the first selected item, and the listener enables Show
				// only when exactly one item is selected.
				console.showResults( (ResultWindow) WindowWizard.this.windows.getSelectedValue() );
			}
		} );
		// Every action button starts disabled because nothing is selected yet.
		this.show.setEnabled( false );
		bag.setConstraints( this.show, c );
		p.add( this.show );

		this.save = new JButton( strSave );
		this.save.addActionListener( new ActionListener() {
			@Override
            public void actionPerformed( ActionEvent e ) {
				Object[] list = WindowWizard.this.windows.getSelectedValues();
				for( int i = 0; i < list.length; ++i ) {
					ResultWindow win = (ResultWindow) list[ i ];
					// In a mixed selection, windows that are not Saveable are skipped.
					if (win instanceof Saveable) {
						// save window
						Saveable s = (Saveable) win;
						s.save();
						// update list
						int x = WindowWizard.this.model.indexOf( win );
						// Putting the same window back at its own index makes the model fire a
						// contents change, so the list repaints that entry with its toString after
						// the save.
						WindowWizard.this.model.setElementAt( win, x );
					}
				}
			}
		} );
		this.save.setEnabled( false );
		// Each button goes one row lower in column 0 with horizontal fill, so all the buttons
		// stretch to the width of the widest one.
		++c.gridy;
		bag.setConstraints( this.save, c );
		p.add( this.save );

		this.close = new JButton( strCloseWindows );
		this.close.addActionListener( new ActionListener() {
			@Override
            public void actionPerformed( ActionEvent e ) {
				// check if everything is ready to close //
				Object[] list = WindowWizard.this.windows.getSelectedValues();
				for( int i = 0; i < list.length; ++i ) {
					ResultWindow win = (ResultWindow) list[ i ];
					// This first pass only checks. If any deletable selected window is not ready
					// to close, the handler returns before closing anything, so a selection closes
					// all of its deletable windows or none of them.
					if( win.allowDelete() && !win.isReadyToClose() )
						return;
				}

				// close results //
				for( int i = 0; i < list.length; ++i ) {
					ResultWindow win = (ResultWindow) list[ i ];
					if( win.allowDelete() ) {
						WindowWizard.this.model.removeElement( win );
						win.close();
					}
				}
				
				// update buttons
				WindowWizard.this.close.setEnabled( false );
				
				// update console display //
				ResultWindowManager mgr = console.getResultWindowManager();
				if( mgr != null ) {
					// After closing, the console shows the first window from the manager's sorted
					// iterator, or null when no windows remain.
					Iterator it = mgr.sorted();
					if( it.hasNext() )
						console.showResults( (ResultWindow) it.next() );
					else
						console.showResults( null );
				}
			}
		} );
		this.close.setEnabled( false );
		++c.gridy;
		bag.setConstraints( this.close, c );
		p.add( this.close );
		
		JButton button = new JButton( strOk );
		button.addActionListener( new ActionListener() {
			@Override
            public void actionPerformed( ActionEvent e ) {
				// OK only disposes the dialog. Actions already taken through the other buttons
				// stay in effect.
				dispose();
			}
		} );
		++c.gridy;
		bag.setConstraints( button, c );
		p.add( button );
		
		getContentPane().add( NL_EAST, p );

		// display //
		pack();
		App.centerDialog( this );
		// Because the dialog is modal, this call blocks until the dialog is disposed.
		setVisible( true );
	}
}
