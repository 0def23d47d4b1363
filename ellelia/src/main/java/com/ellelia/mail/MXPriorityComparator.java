/*
 * Orders MX entries by ascending priority value, so MailAddress sorts the lowest, preferred number
 * first.
 */
package com.ellelia.mail;

import java.util.Comparator;

/**
 * @see Comparator
 */
public class MXPriorityComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		MX m1 = (MX) o1;
		MX m2 = (MX) o2;

		Integer priority1 = new Integer(m1.getPriority());
		Integer priority2 = new Integer(m2.getPriority());
        return priority1.compareTo(priority2);
    }
}
