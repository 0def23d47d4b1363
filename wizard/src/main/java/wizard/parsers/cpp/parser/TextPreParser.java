package wizard.parsers.cpp.parser;

import wizard.parsers.java.parser.GroupParser;

/**
 * First pass over a scanned C/C++ chain: comments, strings and characters are written as in
 * Java, so the GroupParser joins them.
 */
public class TextPreParser extends GroupParser {

	public TextPreParser() {
	}
}
