package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.gui.wizard.DefaultWizardDelegate;
import com.ellelia.gui.wizard.StepWizardDelegate;
import com.ellelia.gui.wizard.StepWizardModel;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.gui.wizard.WizardDialogDelegate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A WizardDialog automates the display and progression of a Wizard.
 */
public class WizardDialog extends OkCancelDialog implements WizardControlListener, WizardChangeListener {

	/**
	 * Holds the most recently constructed dialog only; disposing any dialog resets it to null.
	 */
	private static WizardDialog currentWizard;

	private JPanel wizardContentPanel;

	private JPanel middlePanel;
	
	protected WizardModel wizardModel;

	private WizardLayout layout;	// optional - can be null

	private WizardDialogDelegate delegate;

	private WizardDescriptionPanel wizardDescriptionPanel;

	private WizardControlPanel wizardControlPanel;

	/** The current panel being displayed */
	private Component currentPanel;

    private GridBagLayout middleLayout;
    private GridBagConstraints middleConstraints;

    public static WizardDialog getCurrentWizard() {
		return currentWizard;
	}

	/**
	 * Constructor.
	 *
	 * @param parent JFrame used by WizardDlg
	 * @param wizardModel WizardModel containing pages for this dialog
	 */
	public WizardDialog(JFrame parent, String title, WizardModel wizardModel) {
		this(parent, title, wizardModel, null);
	}

	/**
	 * Constructor.
	 *
	 * @param parent JFrame used by WizardDlg
	 * @param wizardModel WizardModel containing pages for this dialog
	 */
	public WizardDialog(JFrame parent, String title, WizardModel wizardModel, WizardContainerFactory factory) {
		this(parent, title, wizardModel, factory, null);
	}

	/**
	 * Constructor.
	 *
	 * @param parent JFrame used by WizardDlg
	 * @param wizardModel WizardModel containing pages for this dialog
	 * @param layout optional - null if not needed
	 */
	public WizardDialog(JFrame parent, String title, WizardModel wizardModel, WizardContainerFactory factory, WizardLayout layout) {
		this(parent, title, wizardModel, factory, layout, true);
	}

	/**
	 * Constructor.
	 *
	 * @param parent JFrame used by WizardDlg
	 * @param wizardModel WizardModel containing pages for this dialog
	 * @param hasControl false if the wizard has own control (i.e. popup menu)
	 */
	public WizardDialog(JFrame parent, String title, WizardModel wizardModel, WizardContainerFactory factory, boolean hasControl) {
		this(parent, title, wizardModel, factory, null, hasControl);
	}
	
	/**
	 * Constructor.
	 *
	 * @param parent JFrame used by WizardDlg
	 * @param wizardModel WizardModel containing pages for this dialog
	 * @param layout optional - null if not needed
	 * @param hasControl false if the wizard has own control (i.e. popup menu)
	 */
	public WizardDialog(JFrame parent, String title, WizardModel wizardModel, WizardContainerFactory factory, WizardLayout layout, boolean hasControl) {
		this(parent, title, wizardModel, factory, layout, hasControl, true);
	}
	
	/**
	 * Constructor.
	 *
	 * @param parent JFrame used by WizardDlg
	 * @param wizardModel WizardModel containing pages for this dialog
	 * @param hasControl false if the wizard has own control (i.e. popup menu)
	 * @param displayImmediately false if wizard should be loaded but not displayed; if true, wizard should be visible immediately
	 */
	public WizardDialog(JFrame parent, String title, WizardModel wizardModel, WizardContainerFactory factory, boolean hasControl, boolean displayImmediately) {
		this(parent, title, wizardModel, factory, null, hasControl, displayImmediately);
	}
	
	/**
	 * Constructor.
	 *
	 * @param parent JFrame used by WizardDlg
	 * @param wizardModel WizardModel containing pages for this dialog
	 * @param layout optional - null if not needed
	 * @param hasControl false if the wizard has own control (i.e. popup menu)
	 * @param displayImmediately false if wizard should be loaded but not displayed; if true, wizard should be visible immediately
	 */
	public WizardDialog(JFrame parent, String title, WizardModel wizardModel, WizardContainerFactory factory, WizardLayout layout, boolean hasControl, boolean displayImmediately) {
		super(parent, title);

		this.wizardModel = wizardModel;
		this.layout = layout;

		// The model must not fire a change before wizardControlPanel is created below, because
		// stateChanged uses it.
		wizardModel.addChangeListener(this);

		// Step models get a delegate that also receives this dialog; any other model uses the
		// default delegate.
		if (wizardModel instanceof StepWizardModel) {
			delegate = new StepWizardDelegate(wizardModel, this, factory);
		} else {
			delegate = new DefaultWizardDelegate(wizardModel, factory);
		}

		wizardContentPanel = new JPanel(new BorderLayout());

		middleLayout = new GridBagLayout();
		this.middleConstraints = getMiddleConstraints();
		middlePanel = new JPanel(middleLayout);

		wizardContentPanel.add(middlePanel, BorderLayout.CENTER);
		
		getContentPane().add(wizardContentPanel);
		
		// Create control panel and add buttons to dialog
		wizardControlPanel = getWizardControlPanel(hasControl);
		wizardContentPanel.add(wizardControlPanel, BorderLayout.SOUTH);

		// add description panel to dialog
		wizardDescriptionPanel = new WizardDescriptionPanel(wizardModel);
		wizardContentPanel.add(wizardDescriptionPanel, BorderLayout.NORTH);

		// The first page is added later on the event thread, so the size comes from the model's
		// preferred size, not from pack().
		initFromWizardModel();

		setSize(wizardModel.getPreferredWidth(), wizardModel.getPreferredHeight());

		App.centerDialog(this);

        setHelpFile();
        
        currentWizard = this;
		
        if (displayImmediately) {
            // When displayed immediately, visibility follows hasControl, so a dialog without its
            // own controls is built but stays hidden.
            setVisible(hasControl);
        }
	}
	
	/**
	 * Subclasses may return null to omit the strut below the page.
	 */
	protected Component getVerticalStrut() {
	    return Box.createVerticalStrut(30);
	}
	
	protected WizardControlPanel getWizardControlPanel(boolean hasControl) {
	    return new WizardControlPanel(this, hasControl);
	}
	
	/**
	 * Fill BOTH with weight 1 lets the page take the whole middle area. The insets are set again
	 * for every page.
	 */
	protected GridBagConstraints getMiddleConstraints() {
	    GridBagConstraints middleConstraints = new GridBagConstraints();
        middleConstraints.fill = GridBagConstraints.BOTH;
        middleConstraints.weightx = 1;
        middleConstraints.weighty = 1;
        return middleConstraints;
	}

	public WizardModel getWizardModel() {
		return wizardModel;
	}

	public void initFromWizardModel() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// middlePanel holds at most one page; the previous one is removed before the next
				// is added.
				if (currentPanel != null) {
		            middlePanel.removeAll();
		            currentPanel = null;
		        }
		        
		        // Set the current panel
				currentPanel = delegate.getCurrent();
				// Must run before setConstraints, because it sets middleConstraints.insets for
				// this page.
				JComponent middleContent = getCurrentMiddleContent();
				
				middleLayout.setConstraints(middleContent, middleConstraints);
				middlePanel.add(middleContent);

				middlePanel.revalidate();
				middlePanel.repaint();
		        
		        // A null event refreshes the button states without double-click handling.
		        WizardDialog.this.stateChanged(null);
			}
		});
	}

    private JComponent getCurrentMiddleContent() {
        JComponent middleContent = new JPanel(new BorderLayout());
        middleContent.add(currentPanel, BorderLayout.CENTER);
		// A custom layout without a border gets zero insets. The default layout gets a 10 pixel
		// margin and the bottom strut.
		if (layout != null && !layout.useDefaultLayout(wizardModel.getCurrentState())) {
			// layout is ready
		    if (!layout.displayBorder(wizardModel.getCurrentState())) {
		        middleConstraints.insets = new Insets(0, 0, 0, 0);
		    }
		} else {
		    // provide a default layout
			middleConstraints.insets = new Insets(10, 10, 10, 10);
			Component strut = getVerticalStrut();
			if (strut != null) {
	            middleContent.add(strut, BorderLayout.SOUTH);
			}
		}
        return middleContent;
    }

    public Component getCurrentPanel() {
		return currentPanel;
	}

	/**
	 * @see	com.ellelia.gui.WizardControlListener#back()
	 */
	public void back() {
		// The page is applied before moving back too, so edits survive navigation in either
		// direction.
		if (currentPanel instanceof Applyable) {
			((Applyable) currentPanel).apply();
		}
		wizardModel.back();
		initFromWizardModel();
	}

	/**
	 * @see	com.ellelia.gui.WizardControlListener#next()
	 */
	public void next() {
		if (currentPanel instanceof Applyable) {
			((Applyable) currentPanel).apply();
		}
		// The page is rebuilt only when the model accepts the move; otherwise the current page
		// stays.
		if (wizardModel.next()) {
			initFromWizardModel();
		}
	}

	/**
	 * @see	com.ellelia.gui.WizardControlListener#finish()
	 */
	public void finish() {
	    // The page is applied, then the model finishes, then the dialog is disposed. Cancel skips
	    // apply.
	    if (currentPanel instanceof Applyable) {
			((Applyable) currentPanel).apply();
		}
		wizardModel.finish();
		dispose();
	}

	/**
	 * @see	com.ellelia.gui.WizardControlListener#cancel()
	 */
	public void cancel() {
		wizardModel.cancel();
		dispose();
	}
	
	/**
	 * @see	javax.swing.JDialog#dispose()
	 */
	public void dispose() {
		super.dispose();
		currentWizard = null;
	}

	/**
	 * @see	com.ellelia.gui.WizardChangeListener#stateChanged(com.ellelia.gui.WizardChangeEvent)
	 */
	public void stateChanged(WizardChangeEvent e) {
	    // Only a MouseEvent source with click count 2 counts. On the last page it finishes if
	    // allowed, otherwise it advances.
	    if (isDoubleClick(e)) {
			// a double-click finishes on the last page, otherwise advances
			if (!wizardModel.hasNext() && wizardModel.canFinish()) {
			    finish();
			} else if (wizardModel.hasNext()) {
			    next();
			}
	    }
		wizardControlPanel.setBackEnabled(wizardModel.hasPrevious());
		wizardControlPanel.setNextEnabled(wizardModel.hasNext());
		wizardControlPanel.setFinishEnabled(wizardModel.canFinish());
	}

	private boolean isDoubleClick(WizardChangeEvent event) {
	    if (event == null) {
	        return false;
	    }
	    if (event.getSource() instanceof MouseEvent
	            && ((MouseEvent) event.getSource()).getClickCount() == 2) {
	        return true;
	    }
	    return false;
	}

    /**
	 * @see com.ellelia.gui.OkCancelDialog#onOk()
	 */
    protected void onOk() {
		// OK advances when possible, else finishes if allowed; otherwise it does nothing.
		if (wizardModel.hasNext()) {
			next();
		} else if (wizardModel.canFinish()) {
			finish();
		}
    }

	/**
	 * @see com.ellelia.gui.OkCancelDialog#onCancel()
	 */
    protected void onCancel() {
		cancel();
    }

    protected void setHelpFile() {
        String helpFile = ""; //$NON-NLS-1$
        // Help is registered only when the model provides a help file.
        if (wizardModel.getHelpFile() != null) {
            helpFile = wizardModel.getHelpFile();
            App.setHelp(getRootPane(), helpFile);
        }
    }
}
