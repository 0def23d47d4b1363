package wizard.parsers.java.parser;

import wizard.parsers.java.scanner.EndOfFile;
import wizard.parsers.java.scanner.NewLineWord;
import wizard.parsers.java.scanner.Token;
import wizard.parsers.java.scanner.WhiteWord;

/**
 * First pass over a scanned chain: joins the pieces of each comment, string and character
 * literal into one token, in place. The head stays first.
 */
public class GroupParser {

	public GroupParser() {
	}

	public Token parse(Token head) {
		boolean lineStart = true;
		Token previous = head;
		Token token = head.next();
		while (token != null) {
			Token group = group(token, lineStart);
			if (group != null) {
				previous.setNext(group);
				token = group;
			}
			if (token instanceof NewLineWord)
				lineStart = true;
			else if (!(token instanceof WhiteWord))
				lineStart = false;
			previous = token;
			token = token.next();
		}
		return head;
	}

	/**
	 * Returns the token that replaces the pieces starting at token, already linked to what follows
	 * them, or null to keep token. lineStart tells whether only blanks precede token on its line.
	 */
	protected Token group(Token token, boolean lineStart) {
		String text = token.toString();
		Token second = token.next();
		if (text.equals("/") && second != null && second.toString().equals("*")) {
			Token last = second.next();
			Token before = null;
			while (!(last instanceof EndOfFile)
					&& !(last.toString().equals("/") && before != null && before.toString().equals("*"))) {
				before = last;
				last = last.next();
			}
			if (last instanceof EndOfFile)
				last = before == null ? second : before;
			String comment = text(token, last);
			int end = comment.endsWith("*/") && comment.length() > 3 ? comment.length() - 2 : comment.length();
			return link(new CStyleComment(comment, comment.substring(2, end), token.getColumn(), token.getLine()), last);
		}
		if (text.equals("/") && second != null && second.toString().equals("/")) {
			Token last = lastOnLine(token);
			String comment = text(token, last);
			return link(new CppStyleComment(comment, comment.substring(2), token.getColumn(), token.getLine()), last);
		}
		if (text.equals("\"") || text.equals("'")) {
			Token last = second;
			while (!(last instanceof NewLineWord) && !(last instanceof EndOfFile) && !last.toString().equals(text)) {
				if (last.toString().equals("\\") && !(last.next() instanceof NewLineWord)
						&& !(last.next() instanceof EndOfFile))
					last = last.next();
				last = last.next();
			}
			if (last instanceof NewLineWord || last instanceof EndOfFile)
				last = before(token, last);
			String literal = text(token, last);
			Token result = text.equals("'") ? (Token) new CharacterLiteral(literal, token.getColumn(), token.getLine())
					: new StringLiteral(literal, token.getColumn(), token.getLine());
			return link(result, last);
		}
		return null;
	}

	/** Links token to what follows last and returns it. */
	protected static Token link(Token token, Token last) {
		token.setNext(last.next());
		return token;
	}

	/** The text of the tokens from first to last. */
	protected static String text(Token first, Token last) {
		StringBuffer buffer = new StringBuffer();
		for (Token t = first; t != last; t = t.next())
			buffer.append(t);
		return buffer.append(last).toString();
	}

	/** The last token before the line end (or the end of the text) that follows token. */
	protected static Token lastOnLine(Token token) {
		Token last = token;
		while (!(last.next() instanceof NewLineWord) && !(last.next() instanceof EndOfFile))
			last = last.next();
		return last;
	}

	/** The token before end in the chain that starts at first. */
	private static Token before(Token first, Token end) {
		Token t = first;
		while (t.next() != end)
			t = t.next();
		return t;
	}
}
