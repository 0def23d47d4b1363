package com.ellelia.simulator.component.view;

import com.ellelia.monitor.view.MonitorCanceledException;
import com.ellelia.simulator.component.ComponentPreferences;
import com.ellelia.simulator.component.archive.ComponentArchive;
import com.ellelia.simulator.component.archive.ComponentArchiveException;
import com.ellelia.simulator.component.archive.ComponentArchiveLocation;
import com.ellelia.simulator.component.archive.ComponentArchiveProcessor;
import com.ellelia.simulator.component.archive.ComponentDeployment;
import com.ellelia.simulator.view.IndependentModalDialog;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
   Display deployment progress and refresh messages.
 */
public class ComponentDeploymentProgress{

    // STATIC FIELDS

    /** String constant to be substituted into the progress dialog */
    private static final String STR_DEPLOYING
    = ResourceBundleManager.getString("deploying");
    private static final String STR_REFRESHING
    = ResourceBundleManager.getString("refreshing");
    private static final String STR_CANCEL
    = ResourceBundleManager.getString("cancel");


    // INSTANCE FIELDS

    protected Component parent;
    protected JProgressBar totalProgress = null;
    protected IndependentModalDialog d;
    protected boolean actionCanceled = false;

    /** Thread used as a minimal progress indicator */
    protected Thread autoProgress;

    // CONSTRUCTORS

    public ComponentDeploymentProgress(){
        // The parent is whichever window is active when this object is created. If none is active,
        // the parent is null and start() shows no dialog.
        this(KeyboardFocusManager.getCurrentKeyboardFocusManager().
             getActiveWindow());
    }

    public ComponentDeploymentProgress(Component parent){
        this.parent = parent;
    }


    // PUBLIC METHODS

    public void currentProgress(final int part, final int whole){
        // Cancel is acted on only here, at the next progress update after the button was pressed.
        // When this runs on the auto-progress thread, the exception ends that thread after the
        // dialog has been disposed.
        if(actionCanceled){
            dispose();
            throw new MonitorCanceledException();
        }
        // The fraction is converted to a percentage for the 0-100 bar. For example, part 3 of
        // whole 10 gives 30.
        final int current = (int)(((double)part/whole) * 100);

        // Swing components are updated on the event dispatch thread. The bar is null until
        // display() has run.
        SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    if(totalProgress != null)
                        totalProgress.setValue(current);
                }
            });
    }


    // INSTANCE METHODS

    /** Open the progress dialog with the specified title */
    private void display(String title){
        // The range 0-100 matches the percentage computed in currentProgress().
        totalProgress = new JProgressBar(0,100);
        JPanel contents = new JPanel(new BorderLayout());
        JPanel wrapper = new JPanel();

        // Set to no larger than it needs to be
        totalProgress.setPreferredSize(new Dimension(300,
                totalProgress.getPreferredSize().height));

        wrapper.add(totalProgress);
        contents.add(wrapper, BorderLayout.CENTER);

        JButton cancelBtn = new JButton(STR_CANCEL);
        cancelBtn.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    // The button only sets a flag, so a currently running deployment is not
                    // interrupted here.
                    actionCanceled = true;
                }
            });
        wrapper = new JPanel();
        wrapper.add(cancelBtn);
        contents.add(wrapper, BorderLayout.SOUTH);

        // Without a parent no dialog is built, but the bar still exists and keeps receiving
        // updates.
        if(parent != null){
            d = IndependentModalDialog.buildInstance(parent, title);
            d.getContentPane().add(contents);
            // The window close button is ignored. The dialog closes only through dispose(), either
            // from finish() or from a cancel.
            d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            d.displayCenter(parent);
        }
    }


    /**
       Close the progress dialog and clean up resources.
     */
    public void dispose(){
        if(d != null){
            d.dispose();
        }
    }


    /**
       Begin the process of displaying progress.
       @param refreshOnly true if this is a component refresh (fewer steps)
       @param displayProgress true if the dialog should be displayed
     */
    public void start(boolean refreshOnly, boolean displayProgress){

        // The auto-progress thread below is started even when no dialog is displayed.
        if(displayProgress){
            if(refreshOnly)
                display(STR_REFRESHING);
            else
                display(STR_DEPLOYING);
        }

        // Minimal progress update
        // Provide a simple, indefinite progress indicator since we don't
        // actually know how much work has been done yet.
        // Don't go above 99% until the work is really complete
        autoProgress = new Thread(){
                @Override
                public void run(){
                    int progress = 0;
                    // A full deploy steps through 0-99% in 100 ticks of 200 ms, about 20 s per
                    // cycle. A refresh steps through 0, 10, ... 90% in 10 ticks. Progress wraps to
                    // 0 before reaching complete, so the bar never shows 100%.
                    int complete = 100;
                    if(refreshOnly)
                        complete = 10;

                    // This private lock exists only to allow a timed wait. interrupt() wakes the
                    // wait with InterruptedException.
                    Object wait = new Object();
                    synchronized(wait){
                        while(!Thread.interrupted()){

                            try{
                                if(progress == complete)
                                    progress = 0;

                                currentProgress(progress++, complete);
                                wait.wait(200);
                            }
                            catch(InterruptedException ex){
                                break;
                            }
                        }
                    }
                }
            };

        // Start progress indicator thread,
        autoProgress.start();
    }


    /**
       Notify that the work is done.
     */
    public void finish(){
        try{
            if(autoProgress != null){
                // Interrupt, then join, so the ticking thread has stopped before the dialog is
                // disposed.
                autoProgress.interrupt();
                autoProgress.join();
            }
        }catch(InterruptedException e){}

        dispose();
    }


    /**
       Deploy the specified archive, displaying progress as we go.
     */
    public ComponentDeployment deployArchive(final ComponentArchiveLocation caLoc,
                                             final ComponentPreferences componentPrefs,
                                             final boolean refreshOnly, final boolean displayProgress)
    throws ComponentArchiveException{

        ComponentDeployment cd = null;
        try{
            start(refreshOnly, displayProgress);
            cd = deployArchive(caLoc, componentPrefs);
        }finally{
            // Stop the progress thread and close the dialog even if an exception is thrown.
            finish();
        }

        return cd;
    }



    /**
       Deploy the specified archive.  Not refresh-aware.
     */
    public ComponentDeployment deployArchive(final ComponentArchiveLocation caLoc,
        final ComponentPreferences componentPrefs)
    throws ComponentArchiveException{

        // Vectors carry the result or the checked exception back from the worker thread to this
        // one.
        final Vector exceptionWrapper = new Vector();
        final Vector deploymentWrapper = new Vector();

        final ComponentArchiveProcessor proc = new ComponentArchiveProcessor();
        Thread worker = new Thread(){
                @Override
                public void run(){
                    try{
                        ComponentArchive archive = new ComponentArchive(caLoc);
                        ComponentDeployment cd = proc.deployArchive(archive, componentPrefs);
                        deploymentWrapper.add(cd);
                    }catch(ComponentArchiveException e){
                        // Provide access to parent thread
                        exceptionWrapper.add(e);
                    }
                }
            };

        // Do the work
        try{
            worker.start();
            // If this thread is interrupted while joining, execution continues without waiting,
            // and both wrappers may still be empty.
            worker.join();
        }catch(InterruptedException e1){}

        // Handle encountered exception
        if(exceptionWrapper.size() > 0)
            throw (ComponentArchiveException)exceptionWrapper.elementAt(0);

        // Return ComponentDeployment instance
        ComponentDeployment ret = null;
        // An empty result can also come from an unchecked exception in the worker. In that case
        // only a log entry is written and null is returned.
        if(deploymentWrapper.size() > 0)
            ret = (ComponentDeployment)deploymentWrapper.elementAt(0);
        else
            AppLogger.firewall("Expected at least one component deployment!");

        return ret;
    }
}
