/*
 * Lets an object report the full name of its icon.
 */
package com.ellelia.gui;

public interface IconFullNameProvider {
		public abstract String getIconFullName();
}
