package com.ellelia.textparser.programming;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.util.Util;

import java.io.PrintStream;

/**
 * Reconstruct a code tree into source.
 *
 * <p>We dampen explosive growth of the reconstructed source using a few tricks:</p>
 *
 * <ul>
 *
 *  <li>Indent consistently in multiples of 4 for block statements, based on the tree level.</li>
 *
 *  <li>Abbreviate string constants that are long or span lines, ending them with ...".</li>
 *
 * </ul>
 */
public class ProgrammingReconstructor extends ProgrammingVisitor implements ProgrammingConstants
{
    /**
     * Construct a ProgrammingReconstructor.
     *
     * @param pp  Programming parser.
     */
    public
    ProgrammingReconstructor(ProgrammingParser pp)
    {
        parser = pp;
        // The language is read once, here; every later branch on VBSCRIPT uses this copy.
        lang = pp.getLanguage();
    }

    /**
     * Reconstruct the whole source.
     * @param ps Where to put reconstructed source.
     * @param pt  The code tree.
     * @throws InterruptedException
     */
    public void
    reconstruct(PrintStream ps, ParsedText pt) throws InterruptedException
    {
        // Resetting depth keeps indentation correct even if an earlier call ended part-way on
        // InterruptedException.
        depth = 0;
        out = ps;
        visit(pt.getNodes());
    }

    /**
     * {@inheritDoc}
     *
     * <p>Specifically, accepts the given node and each of its following siblings in turn.
     */
    @Override public void
    visit(TextNode n) throws InterruptedException
    {
        // Prints the whole sibling chain; accept prints a single node only.
        while (n != null) {
            accept(n);
            n = n.getNext();
        }
    }

    /**
     * Accept a single node.
     *
     * @param n  Node to accept.
     * @throws InterruptedException
     */
    @Override
    public void
    accept(TextNode n) throws InterruptedException
    {
        // Null is a no-op, so absent children can be passed straight in.
        if (n == null) {
            return;
        } else if (n instanceof StmtNode) {
            StmtNode s = (StmtNode)n;
            // Each level indents by indent spaces; for example, depth 2 gives 8 spaces.
            for (int i = 0; i < depth * indent; i++) { out.print(" "); }
            if (n instanceof IfStmt) {
                out.print(n.toString());
                out.print(" ");
                accept(((IfStmt)n).getCondition());
                out.print(" ");
                if (lang == VBSCRIPT)
                {
                    out.print("then");
                }
                out.println("");
                // The if body is printed one level deeper. The depth-- after the else chain undoes
                // this, and the two must stay paired or every later line shifts.
                depth++;
            }
            switch (n.getType())
            {
            case GOTO: // fall through
            // The keyword is printed before the body, so the body supplies the returned or target
            // expression.
            case RETURN:
                out.print(n.toString());
                out.print(" ");
                break;
            default:
                break;
            }
            visit(s.getBody());
            if (n instanceof IfStmt) {
                TextNode t = ((IfStmt)n).getElse();
                while (t != null)
                {
                    if (lang == VBSCRIPT)
                    {
                        // Depth was raised for the if body, so
                        // subtract 1 before using.
                        for (int i = 0; i < (depth-1) * indent; i++) { out.print(" "); }
                        if (t instanceof IfStmt)
                        {
                            out.print("elseif ");
                            accept(((IfStmt)t).getCondition());
                            out.println("");
                        }
                        else
                        {
                            out.println("else");
                        }
                    }
                    // An elseif prints its body; a plain else is itself the statement chain.
                    visit(t instanceof IfStmt ? ((StmtNode)t).getBody() : t);
                    if (t instanceof IfStmt)
                    {
                        // The chain continues only through nested IfStmt else-parts; a plain else
                        // ends it.
                        t = ((IfStmt)t).getElse();
                    }
                    else
                    {
                        t = null;
                    }
                }
                // Done printing "if.elseif.elseif..else" constructs
                depth--;
                if (lang == VBSCRIPT)
                {
                    for (int i = 0; i < depth * indent; i++) { out.print(" "); }
                    out.println("end if");
                }
            } else {
                // Statements other than if end with a newline in VBScript and with ";" elsewhere.
                if (lang == VBSCRIPT) {
                    out.println("");
                } else {
                    out.println(";");
                }
            }
        } else if (n instanceof DeclNode) {
            DeclNode d = (DeclNode)n;
            for (int i = 0; i < depth * indent; i++) { out.print(" "); }
            if (d.getTypes() != null)
            {
                accept(d.getTypes());
            }
            switch (n.getType())
            {
            case FUNCTION_DECL:
                out.print("Function ");
                break;
            case SUB_DECL:
                out.print("Sub ");
                break;
            case PROPERTY_GET_DECL:
                out.print("Property Get ");
                break;
            case PROPERTY_LET_DECL:
                out.print("Property Let ");
                break;
            case PROPERTY_SET_DECL:
                out.print("Property Set ");
                break;
            default:
                break;
            }
            out.print(d.toString());
            if (d instanceof DeclFuncNode) {
                DeclFuncNode f = (DeclFuncNode)d;
                out.print("(");
                TextNode t = f.getParams();
                boolean comma = false;
                while (t != null) {
                    if (comma) {
                        out.print(", ");
                    } else {
                        comma = true;
                    }
                    // Every parameter node must be a DeclNode, or this cast throws
                    // ClassCastException.
                    DeclNode decl = (DeclNode)t;
                    accept(decl.getTypes());
                    out.print(t.toString());
                    t = t.getNext();
                }
                out.print(")");
            }
            // PAREN nodes among the types print after the name with their contents. For example,
            // name a followed by "(10)".
            for (TextNode t = d.getTypes(); t != null; t = t.getNext())
            {
                if (t.getType() == PAREN)
                {
                    out.print("(");
                    for (TextNode u = ((EnclosingNode)t).getBody(); u != null; u = u.getNext())
                    {
                        accept(u);
                    }
                    out.print(")");
                }
            }

            if (d.getInit() != null) {
                out.print(" = ");
                accept(d.getInit());
            }
            if (lang == VBSCRIPT)
            {
                out.println("");
            }
            else
            {
                out.println(";");
            }
            if (d instanceof DeclFuncNode)
            {
                DeclFuncNode f = (DeclFuncNode)d;
                // A function body is indented one level deeper than its header, and depth is
                // restored before End is printed.
                depth++;
                visit(f.getBody());
                depth--;
                if (lang == VBSCRIPT)
                {
                    for (int i = 0; i < depth * indent; i++) { out.print(" "); }
                    out.print("End ");
                    switch (n.getType())
                    {
                    case FUNCTION_DECL:
                        out.print("Function");
                        break;
                    case SUB_DECL:
                        out.print("Sub");
                        break;
                    case PROPERTY_GET_DECL:
                    case PROPERTY_LET_DECL:
                    case PROPERTY_SET_DECL:
                        out.print("Property");
                        break;
                    default:
                        break;
                    }
                    out.println("");
                }
            }
        } else if (n instanceof UnaryNode) {
            UnaryNode u = (UnaryNode)n;
            out.print(u.toString());
            accept(u.getOperand());
        } else if (n instanceof BinaryNode) {
            BinaryNode b = (BinaryNode)n;
            boolean spaces = true;
            switch (n.getType()) {
            // No spaces for "."
            case COMPONENT_REF:
                // Prints "a.b" rather than "a . b".
                spaces = false;
                break;
            // No spaces before "arguments)" for function calls
            case CALL_EXPR:
                spaces = false;
                break;
            default:
                break;
            }
            accept(b.getLHS());
            if (spaces) { out.print(" "); }
            out.print(b.toString());
            if (spaces) { out.print(" "); }
            accept(b.getRHS());
            switch (n.getType()) {
            // The call prints the callee, the node text and the arguments, then closes with ")"
            // here.
            case CALL_EXPR:
                out.print(")");
                break;
            default:
                break;
            }
        } else if (n instanceof TernaryNode) {
            // Ternary nodes are not reconstructed.
        } else {
            switch (n.getType()) {
            case STRING_CONSTANT:
                if (shortenStrings) {
                    String str = n.toString();
                    // Cut at the first line break
                    int x = str.indexOf('\n');
                    if (x >= 0) {
                        str = str.substring(0, x) + "...\"";
                    }
                    x = str.indexOf('\r');
                    if (x >= 0) {
                        str = str.substring(0, x) + "...\"";
                    }
                    x = str.length();
                    // Over 40 characters, the string is cut so that with ...\" appended it is 40
                    // long. For example, a 45-character string keeps 36 characters and comes out 40 long.
                    if (x > 40) {
                        str = str.substring(0, 40 - "...\"".length()) + "...\"";
                    }
                    out.print(str);
                    break;
                }
                out.print(n.toString());
                break;
            case CHAR_CONSTANT:
                // fall through
            case INTEGER_CONSTANT:
                // fall through
            case REAL_CONSTANT:
                // fall through
            case IDENTIFIER:
                // fall through
            case COMMA:
                // fall through
            case TRUE:
                // fall through
            case FALSE:
                // fall through
            case DIM:
                // fall through
            case EMPTY:
                // fall through
            case NOTHING:
                // fall through
            case REDIM:
                out.print(n.toString());
                break;
            case CLASS:
                // The Class and End Class wrapper is printed whatever the language.
                ClassType c = (ClassType)n;
                for (int i = 0; i < depth * indent; i++) { out.print(" "); }
                out.print("Class ");
                out.print(c.toString());
                out.println("");
                depth++;
                visit(c.getBody());
                depth--;
                for (int i = 0; i < depth * indent; i++)
                {
                    out.print(" ");
                }
                out.println("End Class");
                break;
            case CONST:
                // fall through
            case DEFAULT:
                // fall through
            case PUBLIC:
                // fall through
            case PRIVATE:
                // fall through
            case BYREF:
                // fall through
            case BYVAL:
                // A trailing space keeps a modifier from running into the next token.
                out.print(n.toString());
                out.print(" ");
                break;
            default:
                // Unknown node types are reported on stderr and left out of the output;
                // reconstruction goes on.
                System.err.println("\n*** UNSUPPORTED NODE " + n.getType() + ": " + Util.debugString(n));
                break;
            }
        }
    }

    /**
     * Spew a tree of nodes, delegating to ProgrammingResolver.
     * @param n Node to start from
     * @param depth Depth of children belonging to this node
     */
    public static void
    spew(TextNode n, int depth) {
        ProgrammingResolver.spew(n, depth);
    }

    public void
    setShortenStrings(boolean shorten)
    {
        shortenStrings = shorten;
    }

    ProgrammingParser parser;
    int lang;
    /**
     * Spaces added for each nesting level.
     */
    int indent = 4;
    int depth;
    PrintStream out;
    /**
     * Strings are abbreviated unless setShortenStrings(false) is called.
     */
    private boolean shortenStrings = true;
}
