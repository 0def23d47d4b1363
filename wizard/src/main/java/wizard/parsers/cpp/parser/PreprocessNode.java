package wizard.parsers.cpp.parser;

import wizard.parsers.java.scanner.Token;

/** A preprocessor line such as #include <stdio.h>: name include, value <stdio.h>. */
public class PreprocessNode extends Token {
	protected String name;
	protected String value;

	public PreprocessNode(String text, String name, String value, int column, int line) {
		super(text, column, line);
		this.name = name;
		this.value = value.trim();
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
