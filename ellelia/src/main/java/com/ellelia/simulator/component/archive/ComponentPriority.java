/*
 * Priority bounded to 0 through 999. Out-of-range or unparsable input leaves the default 0; for
 * example, 1500 or "abc" both give 0.
 */
package com.ellelia.simulator.component.archive;

public class ComponentPriority {
    public static final int MIN_PRIORITY = 0;
    public static final int MAX_PRIORITY = 999;

    private int priorityValue = MIN_PRIORITY;

    public ComponentPriority() {
        setPriorityValue(MIN_PRIORITY);
    }

    public ComponentPriority(int priorityValue) {
        setPriorityValue(priorityValue);
    }

    public ComponentPriority(String valueStr) {
        try {
            int value = Integer.parseInt(valueStr);
            setPriorityValue(value);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Values outside the range are ignored and the current value stays.
     */
    protected void setPriorityValue(int priorityValue) {
        if (priorityValue <= MAX_PRIORITY && priorityValue >= MIN_PRIORITY) {
            this.priorityValue = priorityValue;
        }
    }

    public int compare(ComponentPriority other) {
        // Both values lie in 0..999, so the difference cannot overflow. For example, 5 compared
        // with 3 gives 2, and 3 with 5 gives -2.
        return priorityValue - other.priorityValue;
    }
}
