package com.ellelia.html;

import java.io.PrintStream;

/**
 * HTMLDumper is an HTMLVisitor that dumps the tags to a print stream
 * (stdout by default).
 * This class is used for debugging purposes.
 */
public class HTMLDumper implements HTMLVisitor {
    
    /**
     * Indent depth, two spaces per level; a negative value prints no indent.
     */
    private int level = 0;
    
    protected PrintStream out;
    
    public HTMLDumper() {
        this(System.out);
    }
    
    public HTMLDumper(PrintStream stream) {
    	out = stream;
    }
    
    /**
     * Pulls the name of the class and the text of the node then prints them
     * to the output stream.
     */
    public void dump(HTMLNode node) {
        String className = node.getClass().toString();
        // Keeps the part after the last dot, e.g. "class com.ellelia.html.HTMLText" becomes
        // "HTMLText". With no dot, lastIndexOf gives -1, so the whole string is kept.
        className = className.substring(className.lastIndexOf(".") + 1);
        String nodeText = node.toString();

        // Quotes the text and shows whitespace escapes, so leading or trailing whitespace stays
        // visible.
        nodeText = " \"" + getDisplayString(nodeText) + "\"";

        if (node instanceof com.ellelia.html.HTMLText) {
            dump(className + " (External quotes added) " + ": " + nodeText);
        } else {
            dump(className + ": " + nodeText);
        }
    }
  
    /**
     * Makes CR, LF and tab visible, e.g. "a\r\nb" becomes "a[\r][\n]b"; other characters pass
     * through unchanged.
     */
    public static String getDisplayString(String in) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < in.length(); i++) {
            if (in.charAt(i) == '\r')
                sb.append("[\\r]");
            else if (in.charAt(i) == '\n')
                sb.append("[\\n]");
            else if (in.charAt(i) == '\t')
                sb.append("[\\t]");
            else
                sb.append(in.charAt(i));
        }

        return sb.toString();
    }
    /**
     * Prints to the output stream, indented by the current nesting level.
     * HTMLVisitors call this method.
     */
    public void dump(String s) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < level; i++) {
            buf.append("  ");
        }
        buf.append(s);
        out.println(buf.toString());
    }

	/**
	 * @param node BeginAnchor
	 */
	public void visit(BeginAnchor node) {
        dump(node);
        // Indents only for begin tags that have an end tag, so unclosed tags do not leave the
        // indent raised.
        if (node.getEnd() != null)
            level++;
	}

	/**
	 * @param node EndAnchor
	 */
	public void visit(EndAnchor node) {
        // Drops the level before printing so the end tag lines up with its begin tag.
        level--;
        dump(node);
	}

	/**
	 * @param node HTMLComment
	 */
	public void visit(HTMLComment node) {
        dump(node);
	}

	/**
	 * @param node HTMLText
	 */
	public void visit(HTMLText node) {
        dump(node);
	}

	/**
	 * @param node HTMLSpecial
	 */
	public void visit(HTMLSpecial node) {
        dump(node);
	}
}
