package wizard.autocreate.java;

import wizard.autocreate.cpp.CppTextComponentCreator;

/**
 * Builds the components of a Java text rule. Java text has the comments, brackets, literals and
 * names of C++ text and no preprocessor lines, so the C++ text creator does the work.
 */
public class TextComponentCreator extends CppTextComponentCreator {

	public TextComponentCreator() {
	}
}
