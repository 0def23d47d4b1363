/*
 * Checked exception with no state of its own; only its type carries meaning.
 */
package com.ellelia.gui;

class PathFoundException extends Exception {}
