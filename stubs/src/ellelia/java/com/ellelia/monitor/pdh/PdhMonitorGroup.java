package com.ellelia.monitor.pdh;

import com.ellelia.monitor.MonitorGroup;

/**
 * Stand-in group of performance-counter monitors: its monitors read nothing (see PdhPerfMon).
 */
public class PdhMonitorGroup extends MonitorGroup
{
}
