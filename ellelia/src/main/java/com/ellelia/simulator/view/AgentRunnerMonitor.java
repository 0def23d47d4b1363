package com.ellelia.simulator.view;

import com.ellelia.simulator.FlexThreadsAgentRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Window that shows the threads and queue of an agent runner once a second.
 */
public class AgentRunnerMonitor
{
	protected FlexThreadsAgentRunner runner;

	public AgentRunnerMonitor(FlexThreadsAgentRunner runner)
	{
		this.runner = runner;
	}

	public void display()
	{
		final JFrame frame = new JFrame("Agent runner");
		final JLabel label = new JLabel();
		frame.getContentPane().add(label);
		final Timer timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label.setText("threads: " + runner.getTotalThreadCount() + " working: "
					+ runner.getWorkingThreadCount() + " queue: " + runner.getQueueSize());
			}
		});
		timer.setInitialDelay(0);
		timer.start();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				timer.stop();
				frame.dispose();
			}
		});
		frame.setSize(320, 80);
		frame.setVisible(true);
	}
}
