package com.ellelia.simulator.qos.view;

import javax.swing.JPanel;

/**
 * View of a QoS metric.
 */
public class MetricView extends JPanel
{
}
