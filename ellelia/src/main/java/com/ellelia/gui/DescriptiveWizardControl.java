package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

 /**
 * A wizard dialog that contains description panels and internal panels.
 * <p>
 */
public abstract class DescriptiveWizardControl extends OkCancelDialog {
    /**
     * Back, Next and Finish labels come from GuiConstants; the inherited OK button is relabelled
     * as Next in layoutComponents.
     */
    private static final String STR_BACK = GuiConstants.get("back.arrow");
    private static final String STR_NEXT = GuiConstants.get("next.arrow");
    private static final String STR_FINISH = GuiConstants.get("finish");

    private JPanel centerPanel;
    private CardLayout centerLayout;
    private Vector centerPanels;
    private int currentPanelIndex;
    private DescriptionPanel descriptionPanel;
	private JButton backButton;
	private JButton finishButton;

    /**
     * Constructor.
     *
     * @param owner the frame upon which this dialog depends.
     * @param title the wizard's title.
     */
    public DescriptiveWizardControl(JFrame owner, String title) {
        super(owner, title);
        // initComponents calls setEnabled on backButton and finishButton, so addBack and addFinish
        // (run from initDialog) must have created them before this line.
        initComponents();
        layoutComponents();
        // display runs last, after the button panel has been refilled with the wizard's buttons.
        display();
    }

    /**
     * Creates Back and Finish next to the inherited buttons; they are placed only later, by
     * layoutComponents.
     */
    protected void initDialog(Component owner) {
        super.initDialog(owner);
        addBack();
        addFinish();
    }

    protected void addBack() {
		backButton = new JButton(STR_BACK);
		backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBack();
            }
        });
    }

    protected void addFinish() {
		finishButton = new JButton(STR_FINISH);
		finishButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onFinish();
            }
        });
	}

    private void initComponents() {
		setDefaultCloseOperation(HIDE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
		centerLayout  = new CardLayout();
        centerPanel = new JPanel(centerLayout);
        centerPanel.setPreferredSize(new Dimension(450, 350));
        centerPanels = new Vector();

        CompoundBorder buttonBorder = new CompoundBorder(
				LineBorder.createGrayLineBorder(),
				new EmptyBorder(15, 5, 10, 5));
        buttonPanel.setBorder(buttonBorder);
		// Back, Next and Finish start disabled; subclasses turn them on through the
		// setEnabled*Button methods.
		backButton.setEnabled(false);
		okButton.setEnabled(false);
		finishButton.setEnabled(false);

		descriptionPanel = new DescriptionPanel(this);
    }

    private void layoutComponents() {
		// The inherited OK button serves as Next. removeAll drops the inherited button layout so
		// the order becomes Back, Next, Finish, Cancel.
		okButton.setText(STR_NEXT);

		buttonPanel.removeAll();
		buttonPanel.add(backButton);
		buttonPanel.add(okButton);
		buttonPanel.add(finishButton);
		buttonPanel.add(cancelButton);
		centerPanel.setMaximumSize(centerPanel.getPreferredSize());
		getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(descriptionPanel, BorderLayout.WEST);
    }

    /**
     * Standard display command.
     */
    public void display() {
        addButtonsPanel();
    }

    private void notifyNewPanel() {
        // Throws if no panel has been added, since currentPanelIndex then indexes an empty Vector.
        getCurrentPanel().panelShown();
    }

    /**
     * Add a new center panel
     * @param centerPanel the new center panel
     */
    public void addCenterPanel(DescriptiveWizardPanel centerPanel) {
        centerPanels.add(centerPanel);
        centerPanel.addComponentListener(descriptionPanel);
        // The first panel added becomes current and gets panelShown at once, before it is in the
        // card container; CardLayout likewise shows the first card added. Later panels are only
        // appended.
        if (centerPanels.size() == 1) {
            descriptionPanel.setDescription(centerPanel);
            currentPanelIndex = 0;
            notifyNewPanel();
        }
        // The card name comes from getPanelName. previous and next step through cards in insertion
        // order, which must match the order of centerPanels.
        this.centerPanel.add(centerPanel, centerPanel.getPanelName());
    }

    DescriptiveWizardPanel getPanel(int index) {
        return (DescriptiveWizardPanel)centerPanels.get(index);
    }

    protected int getNumberOfPanels() {
        return centerPanels.size();
    }

    protected int getCurrentPanelIndex() {
        return currentPanelIndex;
    }

    protected DescriptiveWizardPanel getCurrentPanel() {
        return (DescriptiveWizardPanel)centerPanels.get(getCurrentPanelIndex());
    }

	/**
	 * Enable/disable the back button. If a user is on the first panel,
	 * back button cannot be enabled.
	 * @param isEnabled true to enable; false to disable.
	 */
	public void setEnabledBackButton(boolean isEnabled) {
		backButton.setEnabled(isEnabled && getCurrentPanelIndex() != 0);
	}

	/**
	 * Enable/disable the next button. If a user is on the last panel,
	 * next button cannot be enabled.
	 * @param isEnabled true to enable; false to disable.
	 */
	public void setEnabledNextButton(boolean isEnabled) {
		// Next stays disabled on the last panel whatever the argument.
		if(isEnabled && getCurrentPanelIndex() != getNumberOfPanels() - 1) {
			okButton.setEnabled(true);
		} else {
            okButton.setEnabled(false);
        }
	}

	/**
	 * Enable/disable the finish button.
	 * @param isEnabled true to enable; false to disable.
	 */
	public void setEnabledFinishButton(boolean isEnabled) {
		finishButton.setEnabled(isEnabled);
	}

    /**
     * Sets first panel's description to the description panel when shown.
     * @param isVisible  true if visible; false otherwise.
     */
    public void setVisible(boolean isVisible) {
        if(isVisible) {
            // Each time the wizard is shown the description reverts to the first panel;
            // firstElement throws NoSuchElementException when no panel was added.
            descriptionPanel.setDescription((DescriptiveWizardPanel)centerPanels.firstElement());
        }
        super.setVisible(isVisible);
    }

    /**
     * Pressing only the next button, a user can skip the 'numOfTimes' times.
     */
    public void skipPanels(int numOfTimes) {
        // Does nothing unless 0 < numOfTimes <= panel count. doClick has no effect while the
        // button is disabled, so skipping stops once Next is disabled on the last panel.
        if(numOfTimes <= 0 || centerPanels.size() < numOfTimes) {
            return;
        }
        for(int i=0;i<numOfTimes;i++) {
            okButton.doClick();
        }
    }

	protected void onBack() {
		// Relies on Back being disabled at index 0; nothing here stops the index going below 0.
		currentPanelIndex--;
		if(currentPanelIndex == 0) {
			backButton.setEnabled(false);
		}
		finishButton.setEnabled(false);
		okButton.setEnabled(true);
        // panelShown fires before the card switches, so the panel sees its new index before it
        // becomes visible; backPressed runs last.
        notifyNewPanel();
		centerLayout.previous(centerPanel);
        backPressed();
	}

    protected void onOk() {
        // A call while Next is disabled does nothing.
        if(okButton.isEnabled()) {
            // nextPressed runs before the index moves, so the subclass still sees the panel being
            // left as current.
            nextPressed();
            currentPanelIndex++;
            if(currentPanelIndex == centerPanels.size() - 1) {
                okButton.setEnabled(false);
            }
            backButton.setEnabled(true);
            notifyNewPanel();
    		centerLayout.next(centerPanel);
        }
	}

	protected void onFinish() {
	    if(finishButton.isEnabled()) {
	        // finishPressed runs before the dialog is hidden; it is hidden, not disposed, as with
	        // HIDE_ON_CLOSE.
	        finishPressed();
            setVisible(false);
        }
	}

    protected int getCurrentCenterPanelIndex() {
        return centerPanels.size();
    }

    protected void onCancel() {
        // cancelPressed runs before close.
        cancelPressed();
        close();
    }

    /**
     * Replaces an existing panel. The index is 1-based: if you
     * insert at screen number 1 then you replace whatever panel was
     * at screen number 1.
     */
    protected void insertCenterPanel(DescriptiveWizardPanel panel, int index) {
        // index is 1-based and must lie in 1..getNumberOfPanels(), otherwise Vector throws;
        // insertCenterPanel(p, 2) replaces the second card. The swap keeps the size, so the block
        // below runs only when the wizard holds exactly one panel.
        centerPanels.remove(index-1);
        centerPanels.insertElementAt(panel, index-1);
        panel.addComponentListener(descriptionPanel);
        if (centerPanels.size() == 1) {
            descriptionPanel.setDescription(panel);
            currentPanelIndex = 0;
            notifyNewPanel();
        }
        // Removes by position, so the card container's child order must match centerPanels.
        // revalidate and repaint are needed after changing the children of a shown container.
        centerPanel.remove(index-1);
        centerPanel.add(panel, panel.getPanelName(), index-1);
        centerPanel.revalidate();
        centerPanel.repaint();
    }

    /** Called when the Back button pressed. */
    public abstract void backPressed();

    /** Called when the next button pressed. */
    public abstract void nextPressed();

    /** Called when the finish button pressed. */
    public abstract void finishPressed();

	/** Called when the cancel button pressed. */
	public abstract void cancelPressed();

}
