package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.EndToken;
import com.ellelia.textparser.simple.MatchTokenizer;
import com.ellelia.textparser.simple.StartToken;
import com.ellelia.textparser.simple.TokenMatcher;
import com.ellelia.util.Util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Tokenizer for several languages in one class. The language name picks a code in lang (0 to 7),
 * and that code decides which keywords and character matchers are set up. Token type ids must stay
 * below 205 because isOperator and precedence are indexed by type.
 */
public class ProgrammingTokenizer extends MatchTokenizer implements ProgrammingConstants, AbstractProgrammingTokenizer{

    protected boolean caseSensitive = true;
    protected int lang;
    
    protected StartToken openBracket, openCurly, openParen;
    protected boolean isOperator[];
    protected Precedence precedence[];
    protected Map keywords = new TreeMap();
    Precedence castPrecedence, callPrecedence, parenPrecedence;

    /**
     * Throws IllegalArgumentException for any name not listed. Aliases share a code: "C,C++" and
     * "C++" both give 1, and "Python" and "Jython" both give 4.
     */
    public ProgrammingTokenizer(String name) throws IllegalArgumentException {
        super(null);
        if (name.equals("C")) {
            lang = 0;
        } else if (name.equals("C,C++")) {
            lang = 1;
        } else if (name.equals("C++")) {
            lang = 1;
        } else if (name.equals("Java")) {
            lang = 2;
        } else if (name.equals("JavaScript")) {
            lang = 3;
        } else if (name.equals("Python")) {
            lang = 4;
        } else if (name.equals("Jython")) {
            lang = 4;
        } else if (name.equals("VBScript")) {
            lang = 5;
            // This must be set before initializeKeywords runs, because addKeyword lowercases names
            // only when caseSensitive is false.
            caseSensitive = false;
        } else if (name.equals("PHP")) {
            lang = 6;
        } else if (name.equals("CSHARP")) {
            lang = 7;
        } else {
            throw new IllegalArgumentException("Unsupported language: "+name);
        }

        // This needs lang already set, since the keyword set depends on it.
        initializeKeywords();
        // Added after the language keywords, so it replaces any earlier entry with the same name.
        // Under VBScript it is stored as "any".
        addKeyword("ANY", 102);
        
        // Every type starts out as an operator, and only the types cleared below are treated as
        // operands. Type 14 is what lookupIdentifier returns for a name that is not a keyword.
        isOperator = new boolean[205];
        for (int i = 0; i < 205; i++) {
            isOperator[i] = true;
        }
        isOperator[14] = false;
        isOperator[106] = false;
        isOperator[107] = false;
        isOperator[2] = false;
        isOperator[3] = false;
        isOperator[4] = false;
        isOperator[5] = false;
        isOperator[118] = false;
        isOperator[116] = false;
        isOperator[117] = false;

        // A null entry means the type has no precedence. Several types share one Precedence
        // object, so changing a shared instance affects all of them.
        precedence = new Precedence[205];
        for (int i = 0; i < 205; i++) {
            precedence[i] = null;
        }
        precedence[65]  = new Precedence(12, false);
        precedence[23]  = new Precedence(13, true);
        precedence[26]  = new Precedence(14, true);
        precedence[22]  = new Precedence(15, true);
        precedence[34]  = new Precedence(16, true);
        precedence[168] = new Precedence(16, true);
        precedence[25]  = new Precedence(17, true);
        precedence[55]  = precedence[25];
        precedence[41]  = new Precedence(18, true);
        precedence[37]  = precedence[41];
        precedence[47]  = new Precedence(19, true);
        precedence[45]  = precedence[47];
        precedence[46]  = precedence[47];
        precedence[48]  = precedence[47];
        precedence[77]  = precedence[47];
        precedence[202] = precedence[47];
        precedence[49]  = new Precedence(20, true);
        precedence[50]  = precedence[49];
        precedence[53]  = precedence[49];
        precedence[7]   = new Precedence(21, true);
        precedence[6]   = precedence[7];
        precedence[16]  = precedence[7];
        precedence[15]  = precedence[7];
        precedence[28]  = new Precedence(22, true);
        precedence[30]  = precedence[28];
        precedence[32]  = precedence[28];
        precedence[167] = precedence[28];
        precedence[38]  = precedence[28];
        precedence[64]  = new Precedence(26, true);
        precedence[70]  = precedence[64];
        precedence[63]  = precedence[64];
        precedence[69]  = precedence[64];
        precedence[57]  = precedence[64];
        precedence[9]   = precedence[64];
        precedence[18]  = precedence[64];

        precedence[40]  = new Precedence(11, false);
        precedence[12]  = precedence[40];
        precedence[21]  = precedence[40];
        precedence[24]  = precedence[40];
        precedence[27]  = precedence[40];
        precedence[31]  = precedence[40];
        precedence[33]  = precedence[40];
        precedence[35]  = precedence[40];
        precedence[39]  = precedence[40];
        precedence[51]  = precedence[40];
        precedence[52]  = precedence[40];
        precedence[54]  = precedence[40];

        // These three are kept apart from the array because they are not looked up by token type.
        // parenPrecedence uses 0, the lowest value assigned here.
        castPrecedence  = new Precedence(23, false);
        callPrecedence  = new Precedence(26, true);
        parenPrecedence = new Precedence(0, true);

        // sizeof, new and delete bind as tightly as call/array/field access.
        precedence[127] = new Precedence(26, true);
        precedence[88] = new Precedence(26, true);
        precedence[92] = new Precedence(26, true);

        // This is set after the shared groups and is a separate instance, so changing the group at
        // 18 does not touch it.
        precedence[36] = new Precedence(18, true);
        precedence[44] = precedence[36];

        TokenMatcher tm;

        /*
         * There is essentially a different matcher for every character
         */

        // Consume letter sequences.
        tm = new IdentifierMatcher(lang);
        // The same IdentifierMatcher instance handles every identifier start character, and
        // likewise for the other shared matchers below.
        for (int i='a'; i<='z'; i++) {
            set(i, tm);
        }
        for (int i='A'; i<='Z'; i++) {
            set(i, tm);
        }
        set('_', tm);

        // '$' starts an identifier only for C, C++, Java and PHP. Elsewhere it has no matcher from
        // this constructor.
        if (lang == 0 || lang == 1 ||
            lang == 2 || lang == 6)
        {
            // Variable names can begin with $
            set('$', tm);
        }

        // All digits can start numbers
        tm = new NumberMatcher();
        for (int i='0'; i<='9'; i++) {
            matchers[i] = tm;
        }

        tm = new GreaterMatcher(lang);
        set('>', tm);
        set('<', tm);

        tm = new SingleMatcher(lang);
        set(',', tm);
        set(';', tm);
        set('~', tm);
        set('[', tm);
        set(']', tm);
        set('(', tm);
        set(')', tm);
        set('{', tm);
        set('}', tm);
        set('?', tm);

        // '#' gets a different matcher per language. For Python and PHP it runs to the end of the
        // line as a comment token.
        if (lang == 0 || lang == 1) {
            set('#', tm);
            set('@', tm);
            set('\\', tm);
        }
        if (lang == 6) {
            set('#', new PythonCommentMatcher());
        }
        if (lang == 4) {
            set('#', new PythonCommentMatcher());
            set('\\', new SingleMatcher(lang));
        }
        if (lang == 5) {
            set('#', new VBScriptDateMatcher());
            set('\\', new SingleMatcher(lang));
        }
        if (lang == 2) {
            set('\\', tm);
            set('@', tm);
        }

        tm = new DoubleEqMatcher(lang);
        set('+', tm);
        set('|', tm);
        set('&', tm);

        // C and C++ get their own MinusMatcher. All other languages share the DoubleEqMatcher used
        // for '+', '|' and '&'.
        if (lang == 0 || lang == 1) {
            set('-', new MinusMatcher());
        } else {
            set('-', tm);
        }

        // VBScript gives '^', '*' and '=' no compound '=' form, and registers no matcher for '!'
        // or '%'.
        if (lang == 5) {
            set('^', new SingleMatcher(lang));
            set('*', new SingleMatcher(lang));
            set('=', new SingleMatcher(lang));
        } else {
            tm = new SingleEqMatcher();
            set('^', tm);
            set('*', tm);
            set('!', tm);
            set('%', tm);
            set('=', tm);
        }

        if (lang == 4) {
            set('\"', new PythonStringMatcher());
        } else if (lang == 5) {
            set('\"', new VBScriptStringMatcher());
        } else {
            set('\"', new StringMatcher());
        }

        set('.', new DotMatcher(lang));
        if (lang == 1) {
            set(':', new ColonMatcher());
        } else {
            set(':', new SingleMatcher(lang));
        }

        set('/', new SlashMatcher());
        // Single quotes delimit strings in Python, PHP, JavaScript and C++. In VBScript a single
        // quote starts a comment. In C, Java and C# it starts a char literal.
        if (lang == 4 || lang == 6 || lang == 3 || lang == 1)
        {
            set('\'', new StringMatcher('\''));
        } else if (lang == 5) {
            set('\'', new PythonCommentMatcher());
        } else {
            set('\'', new CharMatcher());
        }

        // The paren, curly and bracket start tokens each close on their matching character. The
        // closing token is discarded, not kept as a node.
        openParen = new StartToken();
        openParen.setType(66);
        EndToken end = new EndToken();
        end.setPattern(")");
        end.setDiscard(true);
        openParen.addEndToken(end);

        openCurly = new StartToken();
        openCurly.setType(95);
        end = new EndToken();
        end.setPattern("}");
        end.setDiscard(true);
        openCurly.addEndToken(end);

        openBracket = new StartToken();
        openBracket.setType(69);
        end = new EndToken();
        end.setPattern("]");
        end.setDiscard(true);
        openBracket.addEndToken(end);
    }

    public int getLang() {
        return lang;
    }
    
    public boolean isKeyword(String token) {
        if (!caseSensitive) {
            token = token.toLowerCase();
        }
        return keywords.containsKey(token);
    }

    /**
     * UnaryNode and BinaryNode are already built expressions, so they never count as operators. A
     * type of 204 or more throws ArrayIndexOutOfBoundsException.
     */
    boolean isOperator(TextNode node) {
        if (node instanceof UnaryNode || node instanceof BinaryNode) {
            return false;
        }
        if (node.getType() < 0) {
            System.out.println("Got "+Util.debugString(node));
            return false;
        }
        return isOperator[node.getType()];
    }
    
    /**
     * Returns null for types with no precedence entry. A negative or too-large type throws instead
     * of being checked.
     */
    protected Precedence getPrecedence(TextNode node) {
        return precedence[node.getType()];
    }

    /**
     * Returns 14 for any name not registered as a keyword. For VBScript the lookup is
     * case-insensitive, because names are lowercased both here and when stored.
     */
    public int lookupIdentifier(String name) {
        if (!caseSensitive) {
            name = name.toLowerCase();
        }
        Integer id = (Integer) keywords.get(name);
        if (id == null) {
            return 14;
        }
        return id.intValue();
    }

    /**
     * Re-adding a name replaces its id, so the last call wins. A null name throws
     * NullPointerException from TreeMap.
     */
    public void addKeyword(String name, int id) {
        if (!caseSensitive) {
            name = name.toLowerCase();
        }
        keywords.put(name, new Integer(id));
    }

    public void initializeKeywords() {
        // JavaScript and VBScript get none of these type names.
        if (lang != 3 && lang != 5) {
            addKeyword("int", 71);
            addKeyword("char", 71);
            addKeyword("long", 71);
            addKeyword("float", 71);
            addKeyword("double", 71);
            addKeyword("short", 71);
        }

        addKeyword("break", 73);
        addKeyword("case", 74);
        addKeyword("default", 104);
        addKeyword("continue", 78);
        addKeyword("if", 93);
        addKeyword("else", 97);
        addKeyword("for", 79);
        addKeyword("do", 80);
        addKeyword("while", 81);
        addKeyword("switch", 82);
        addKeyword("goto", 86);
        addKeyword("return", 100);

        // Every language except C gets these, including Python, PHP and VBScript.
        if (lang != 0) {
            addKeyword("class", 72);
            addKeyword("new", 88);
            addKeyword("try", 103);
            addKeyword("catch", 114);
            addKeyword("this", 106);
            addKeyword("true", 116);
            addKeyword("false", 117);
            addKeyword("throw", 121);
            addKeyword("throws", 122);
        }
        addKeyword("static", 108);


        // Case 7 deliberately falls into the C/C++ block, so C# also gets sizeof, typedef, struct
        // and the rest. The lang == 1 block inside is skipped for C#.
        switch(lang) {
            case 7:
            addKeyword("as", 144);
            addKeyword("base", 144);
            addKeyword("abstract", 119);
            addKeyword("byte", 71);
            addKeyword("decimal", 71);
            addKeyword("checked", 144);
            addKeyword("delegate", 144);
            addKeyword("event", 144);
            addKeyword("finally", 115);
            addKeyword("foreach", 203);
            addKeyword("in", 143);
            addKeyword("interface", 90);
            addKeyword("internal", 144);
            addKeyword("is", 202);
            addKeyword("lock", 144);
            addKeyword("null", 118);
            addKeyword("object", 71);
            addKeyword("out", 144);
            addKeyword("override", 144);
            addKeyword("params", 199);
            addKeyword("readonly", 75);
            addKeyword("ref", 144);
            addKeyword("sbyte", 71);
            addKeyword("sealed", 144);
            addKeyword("stackalloc", 144);
            addKeyword("string", 71);
            addKeyword("true", 116);
            addKeyword("false", 117);
            addKeyword("uint", 71);
            addKeyword("ulong", 71);
            addKeyword("unchecked", 144);
            addKeyword("unsafe", 144);
            addKeyword("ushort", 71);
            // fall thru

            case 1:
            case 0:

            addKeyword("sizeof", 127);

            addKeyword("typedef", 128);

            addKeyword("enum", 134);
            addKeyword("const", 75);
            addKeyword("volatile", 123);
            addKeyword("void", 71); // This is really a primitive
            addKeyword("bool", 71); // This is really a primitive

            addKeyword("wchar_t", 71);

            addKeyword("struct", 140);
            addKeyword("union", 141);

            if (lang == 1) {
                addKeyword("dynamic_cast", 83);
                addKeyword("const_cast", 83);
                addKeyword("static_cast", 83);
                addKeyword("reinterpret_cast", 83);
                addKeyword("delete", 92);
                addKeyword("virtual", 120);
                addKeyword("typeid", 129);
                addKeyword("namespace", 130);
                addKeyword("using", 131);
                addKeyword("template", 133);

                addKeyword("public", 109);
                addKeyword("protected", 111);
                addKeyword("private", 110);

                addKeyword("operator", 135);
            }
            break;

            // Java falls into the JavaScript case and shares its keywords. The lang == 3 block is
            // skipped for Java, so "var" and "in" are JavaScript only.
            case 2:

            addKeyword("assert", 149);
            addKeyword("public", 109);
            addKeyword("protected", 111);
            addKeyword("private", 110);
            // fall thru

            case 3:

            if (lang == 3) {
                addKeyword("var", 132);
                addKeyword("in", 143);
            }

            addKeyword("abstract", 119);

            addKeyword("boolean", 71);
            addKeyword("byte", 71);

            addKeyword("null", 118);

            addKeyword("final", 76);
            addKeyword("finally", 115);

            addKeyword("function", 142);

            addKeyword("instanceof", 77);
            addKeyword("implements", 84);
            addKeyword("extends", 85);

            addKeyword("import", 87);

            addKeyword("package", 89);
            addKeyword("interface", 90);

            addKeyword("super", 107);

            addKeyword("native", 124);
            addKeyword("synchronized", 125);
            addKeyword("transient", 126);

            break;


            case 4:

            addKeyword("and", 26);
            addKeyword("assert", 149);
            addKeyword("def", 142);
            addKeyword("del", 92);
            addKeyword("elif", 147);
            addKeyword("except", 148);
            addKeyword("exec", 144);
            addKeyword("finally", 115);
            addKeyword("from", 144);
            addKeyword("global", 144);
            addKeyword("import", 87);
            addKeyword("in", 143);
            addKeyword("is", 202);
            addKeyword("lambda", 144);
            addKeyword("not", 36);
            addKeyword("None", 118);
            addKeyword("or", 23);

            addKeyword("pass", 146);

            addKeyword("print", 144);
            addKeyword("raise", 145);
            addKeyword("yield", 150);

            break;

            case 6:

            addKeyword("elseif", 147);
            addKeyword("foreach", 203);
            addKeyword("declare", 204);
            addKeyword("enddeclare", 160);
            addKeyword("endif", 160);
            addKeyword("endfor", 160);
            addKeyword("endforeach", 160);
            addKeyword("endswitch", 160);
            addKeyword("endwhile", 160);
            addKeyword("parent", 107);
            addKeyword("extends", 85);
            addKeyword("function", 142);

            addKeyword("and", 26);
            addKeyword("or", 23);
            addKeyword("xor", 34);
            addKeyword("not", 36);
            addKeyword("as", 144);
            addKeyword("var", 132);

            break;

            case 5:

            addKeyword("const", 75);

            addKeyword("nothing", 182);
            addKeyword("let", 181);
            addKeyword("get", 179);
            addKeyword("set", 180);
            addKeyword("erase", 166);
            addKeyword("empty", 165);
            addKeyword("null", 118);
            addKeyword("true", 116);
            addKeyword("false", 117);

            addKeyword("loop", 162);
            addKeyword("then", 161);
            addKeyword("select", 152);
            addKeyword("dim", 151);

            addKeyword("private", 110);
            addKeyword("public", 109);
            addKeyword("redim", 186);
            addKeyword("function", 142);
            addKeyword("sub", 164);
            addKeyword("exit", 154);
            addKeyword("each", 156);
            addKeyword("next", 157);
            addKeyword("in", 143);
            addKeyword("to", 158);
            addKeyword("step", 159);
            addKeyword("end", 160);
            addKeyword("wend", 170);
            addKeyword("elseif", 147);
            addKeyword("until", 163);

            addKeyword("mod", 38);
            addKeyword("and", 26);
            addKeyword("or", 23);
            addKeyword("xor", 34);
            addKeyword("not", 36);
            addKeyword("call", 169);
            addKeyword("execute", 171);
            addKeyword("executeglobal", 172);

            addKeyword("on", 173);
            addKeyword("error", 174);
            addKeyword("resume", 175);

            addKeyword("option", 176);
            addKeyword("explicit", 177);
            addKeyword("property", 178);
            addKeyword("randomize", 183);
            addKeyword("preserve", 187);

            // Comments begin with the keyword "rem"
            addKeyword("rem", 184);

            addKeyword("with", 185);

            addKeyword("byref", 188);
            addKeyword("byval", 189);
            addKeyword("is", 202);

            break;
        }
    }


    /**
     * The tokenizer and parser refer to each other, so the parser is attached only after both
     * exist. An unsupported name throws before any parser is built.
     */
    public static ProgrammingParser createParser(String name)
    {
        ProgrammingTokenizer t = new ProgrammingTokenizer(name);
        ProgrammingParser parser = new ProgrammingParser(t);
        t.setParser(parser);
        if (t.lang == 5) {
            // use end of line as end of statement
            parser.endToken().setType(153);
            parser.endToken().setDiscard(false);
        }
        return parser;
    }

}
