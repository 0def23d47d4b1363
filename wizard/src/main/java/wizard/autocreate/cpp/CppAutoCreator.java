package wizard.autocreate.cpp;

import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.java.JavaAutoCreator;
import wizard.parsers.java.parser.JavaParser;
import wizard.parsers.java.scanner.Token;

/**
 * Auto creator for C and C++ rules: the Java structure creator with the parser in C++ mode.
 */
public class CppAutoCreator extends JavaAutoCreator {

	private static final String NL_CPP = "C++";

	public CppAutoCreator(AutoCreationContext context) {
		super(context);
	}

	public String getSourceLanguage() {
		return NL_CPP;
	}

	protected Token parse(String text) {
		JavaParser.isCppMode = true;
		return JavaParser.parseComplete(text, 0, 1);
	}
}
