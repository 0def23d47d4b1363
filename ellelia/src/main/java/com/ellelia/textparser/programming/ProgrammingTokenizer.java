/*
 * Turns source text into tokens for eight language codes (C, C++, Java, JavaScript, Python, PHP,
 * VBScript and C#) from one class. The constructor first maps the name to lang, then fills the
 * keyword map, then builds the operand table and the precedence table, both indexed by token type,
 * and finally binds a matcher to each character that can start a token, choosing matcher variants
 * by lang. lookupIdentifier and isKeyword read the keyword map, while isOperator and getPrecedence
 * read the two arrays. createParser builds a tokenizer and a ProgrammingParser and links them both
 * ways.
 */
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
 * below SIZE because isOperator and precedence are indexed by type.
 */
public class ProgrammingTokenizer extends MatchTokenizer implements ProgrammingConstants, AbstractProgrammingTokenizer{

    /**
     * Cleared only for VBScript, and set before initializeKeywords runs, so stored keywords and
     * every later lookup are lowercased; "Dim", "DIM" and "dim" all find DIM.
     */
    protected boolean caseSensitive = true;
    /**
     * Language code fixed by the constructor; matchers get it as a constructor argument or, like
     * SingleEqMatcher, read it back through getLang when building a node.
     */
    protected int lang;
    
    protected StartToken openBracket, openCurly, openParen;
    /**
     * Indexed by token type; true for every type except the operand types cleared in the
     * constructor.
     */
    protected boolean isOperator[];
    /**
     * Indexed by token type; null for any type without an entry, and many entries share one
     * Precedence object with the first member of their group.
     */
    protected Precedence precedence[];
    /**
     * Maps a name to its Integer type id; put overwrites, so a name added twice keeps the last id.
     */
    protected Map keywords = new TreeMap();
    /**
     * Levels kept outside the precedence array: cast 23, call 26 (equal to member access) and
     * parentheses 0, the lowest of all.
     */
    Precedence castPrecedence, callPrecedence, parenPrecedence;

    /**
     * Throws IllegalArgumentException for any name not listed. Aliases share a code: "C,C++" and
     * "C++" both give CPP, and "Python" and "Jython" both give PYTHON.
     */
    public ProgrammingTokenizer(String name) throws IllegalArgumentException {
        super(null);
        // Names match exactly and case-sensitively, so "java" or "C#" is rejected (C# needs
        // "CSHARP"); a null name throws NullPointerException.
        if (name.equals("C")) {
            lang = C;
        } else if (name.equals("C,C++")) {
            lang = CPP;
        } else if (name.equals("C++")) {
            lang = CPP;
        } else if (name.equals("Java")) {
            lang = JAVA;
        } else if (name.equals("JavaScript")) {
            lang = JAVASCRIPT;
        } else if (name.equals("Python")) {
            lang = PYTHON;
        } else if (name.equals("Jython")) {
            lang = PYTHON;
        } else if (name.equals("VBScript")) {
            lang = VBSCRIPT;
            caseSensitive = false;
        } else if (name.equals("PHP")) {
            lang = PHP;
        } else if (name.equals("CSHARP")) {
            lang = CSHARP;
        } else {
            throw new IllegalArgumentException("Unsupported language: "+name);
        }

        // Must follow the language choice, because initializeKeywords switches on lang and
        // addKeyword reads caseSensitive. "ANY" is added for every language after the language
        // keywords, so it maps to DONTCARE everywhere; in VBScript it is stored as "any".
        initializeKeywords();
        addKeyword("ANY", DONTCARE);
        
        // Every type starts out as an operator, and only the types cleared below are treated as
        // operands. IDENTIFIER is what lookupIdentifier returns for a name that is not a keyword.
        isOperator = new boolean[SIZE];
        for (int i = 0; i < SIZE; i++) {
            isOperator[i] = true;
        }
        isOperator[IDENTIFIER] = false;
        isOperator[THIS] = false;
        isOperator[SUPER] = false;
        isOperator[STRING_CONSTANT] = false;
        isOperator[CHAR_CONSTANT] = false;
        isOperator[INTEGER_CONSTANT] = false;
        isOperator[REAL_CONSTANT] = false;
        isOperator[NULL] = false;
        isOperator[TRUE] = false;
        isOperator[FALSE] = false;

        // Entries left null mean the type has no precedence, and getPrecedence returns that null
        // unchanged.
        precedence = new Precedence[SIZE];
        for (int i = 0; i < SIZE; i++) {
            precedence[i] = null;
        }
        // The levels run from 11 for assignment up to 26 for member access, following C operator
        // order: multiplicative 22 above additive 21 above shifts 20 above relational 19. The
        // second argument is false only for ?:, the assignment group and castPrecedence.
        precedence[QUERY]  = new Precedence(12, false);
        precedence[TRUTH_OR]  = new Precedence(13, true);
        precedence[TRUTH_AND]  = new Precedence(14, true);
        precedence[BINARY_OR]  = new Precedence(15, true);
        precedence[A_XOR_B]  = new Precedence(16, true);
        // A_EXP_B gets the same level as A_XOR_B, 16, through its own object rather than a shared
        // one.
        precedence[A_EXP_B] = new Precedence(16, true);
        precedence[BINARY_AND]  = new Precedence(17, true);
        precedence[AMPERSAND]  = precedence[BINARY_AND];
        precedence[TRUTHEQ]  = new Precedence(18, true);
        precedence[NOTEQ]  = precedence[TRUTHEQ];
        precedence[LT]  = new Precedence(19, true);
        precedence[GT]  = precedence[LT];
        precedence[GE]  = precedence[LT];
        precedence[LE]  = precedence[LT];
        // instanceof and is rank with the relational comparisons at 19.
        precedence[INSTANCEOF]  = precedence[LT];
        precedence[IS] = precedence[LT];
        precedence[LSHIFT]  = new Precedence(20, true);
        precedence[RSHIFT]  = precedence[LSHIFT];
        precedence[ZERORSHIFT]  = precedence[LSHIFT];
        precedence[A_PLUS_B]   = new Precedence(21, true);
        // Unary and binary forms share a level: PLUS and A_PLUS_B, MINUS and A_MINUS_B all rank
        // 21, and likewise MULT and A_MULT_B at 22, so SingleEqMatcher's choice between MULT and
        // A_MULT_B by language does not change precedence.
        precedence[PLUS]   = precedence[A_PLUS_B];
        precedence[A_MINUS_B]  = precedence[A_PLUS_B];
        precedence[MINUS]  = precedence[A_PLUS_B];
        precedence[A_MULT_B]  = new Precedence(22, true);
        precedence[MULT]  = precedence[A_MULT_B];
        precedence[A_DIV_B]  = precedence[A_MULT_B];
        precedence[A_IDIV_B] = precedence[A_MULT_B];
        precedence[MOD]  = precedence[A_MULT_B];
        // Member, array and scope access, brackets, arrow and ++/-- all share level 26.
        precedence[COMPONENT_REF]  = new Precedence(26, true);
        precedence[ARRAY_REF]  = precedence[COMPONENT_REF];
        precedence[SCOPE_REF]  = precedence[COMPONENT_REF];
        precedence[BRACKET]  = precedence[COMPONENT_REF];
        precedence[ARROW]  = precedence[COMPONENT_REF];
        precedence[PLUSPLUS]   = precedence[COMPONENT_REF];
        precedence[MINUSMINUS]  = precedence[COMPONENT_REF];

        // Plain and compound assignments share one object at level 11, below ?: at 12.
        precedence[A_EQ_B]  = new Precedence(11, false);
        precedence[PLUSEQ]  = precedence[A_EQ_B];
        precedence[MINUSEQ]  = precedence[A_EQ_B];
        precedence[OREQ]  = precedence[A_EQ_B];
        precedence[ANDEQ]  = precedence[A_EQ_B];
        precedence[MULTEQ]  = precedence[A_EQ_B];
        precedence[DIVEQ]  = precedence[A_EQ_B];
        precedence[XOREQ]  = precedence[A_EQ_B];
        precedence[MODEQ]  = precedence[A_EQ_B];
        precedence[LSHIFTEQ]  = precedence[A_EQ_B];
        precedence[RSHIFTEQ]  = precedence[A_EQ_B];
        precedence[ZERORSHIFTEQ]  = precedence[A_EQ_B];

        castPrecedence  = new Precedence(23, false);
        callPrecedence  = new Precedence(26, true);
        // parenPrecedence at 0 sits below every level stored in the array.
        parenPrecedence = new Precedence(0, true);

        // sizeof, new and delete bind as tightly as call/array/field access.
        precedence[SIZEOF] = new Precedence(26, true);
        precedence[NEW] = new Precedence(26, true);
        precedence[DELETE] = new Precedence(26, true);

        // Logical not and ~ get level 18, the same number as == and != but a separate object.
        precedence[TRUTH_NOT] = new Precedence(18, true);
        precedence[TWIDDLE] = precedence[TRUTH_NOT];

        TokenMatcher tm;

        /*
         * There is essentially a different matcher for every character
         */

        // Consume letter sequences.
        tm = new IdentifierMatcher(lang);
        // One IdentifierMatcher, built with the language code, serves every ASCII letter and the
        // underscore.
        for (int i='a'; i<='z'; i++) {
            set(i, tm);
        }
        for (int i='A'; i<='Z'; i++) {
            set(i, tm);
        }
        set('_', tm);

        // In JavaScript, Python, VBScript and C# '$' gets no matcher from this constructor.
        if (lang == C || lang == CPP ||
            lang == JAVA || lang == PHP)
        {
            // Variable names can begin with $
            set('$', tm);
        }

        // All digits can start numbers
        tm = new NumberMatcher();
        for (int i='0'; i<='9'; i++) {
            matchers[i] = tm;
        }

        // '<' and '>' share one GreaterMatcher, which gets the language code.
        tm = new GreaterMatcher(lang);
        set('>', tm);
        set('<', tm);

        // This SingleMatcher instance is reused below for '#', '@' and '\\' in C, C++ and Java,
        // while Python and VBScript get a fresh SingleMatcher for '\\'.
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

        // C# and JavaScript match none of these language branches, so for them '#', '@' and '\\'
        // get no matcher here.
        if (lang == C || lang == CPP) {
            set('#', tm);
            set('@', tm);
            set('\\', tm);
        }
        // PHP and Python treat '#' as a line comment, and VBScript further down reuses the same
        // matcher class for the apostrophe.
        if (lang == PHP) {
            set('#', new PythonCommentMatcher());
        }
        if (lang == PYTHON) {
            set('#', new PythonCommentMatcher());
            set('\\', new SingleMatcher(lang));
        }
        if (lang == VBSCRIPT) {
            set('#', new VBScriptDateMatcher());
            set('\\', new SingleMatcher(lang));
        }
        if (lang == JAVA) {
            set('\\', tm);
            set('@', tm);
        }

        tm = new DoubleEqMatcher(lang);
        set('+', tm);
        set('|', tm);
        set('&', tm);

        // '-' joins the shared DoubleEqMatcher of '+', '|' and '&' in every language except C and
        // C++, which give it a MinusMatcher of its own.
        if (lang == C || lang == CPP) {
            set('-', new MinusMatcher());
        } else {
            set('-', tm);
        }

        // VBScript gives '^', '*' and '=' separate SingleMatchers and sets none for '!' or '%';
        // MOD there comes only from the keyword "mod".
        if (lang == VBSCRIPT) {
            set('^', new SingleMatcher(lang));
            set('*', new SingleMatcher(lang));
            set('=', new SingleMatcher(lang));
        } else {
            // Every other language shares one SingleEqMatcher for '^', '*', '!', '%' and '=',
            // which reads the language back through getLang.
            tm = new SingleEqMatcher();
            set('^', tm);
            set('*', tm);
            set('!', tm);
            set('%', tm);
            set('=', tm);
        }

        if (lang == PYTHON) {
            set('\"', new PythonStringMatcher());
        } else if (lang == VBSCRIPT) {
            set('\"', new VBScriptStringMatcher());
        } else {
            set('\"', new StringMatcher());
        }

        set('.', new DotMatcher(lang));
        // Only C++ gets ColonMatcher; every other language, C# included, gives ':' a new
        // SingleMatcher.
        if (lang == CPP) {
            set(':', new ColonMatcher());
        } else {
            set(':', new SingleMatcher(lang));
        }

        set('/', new SlashMatcher());
        // An apostrophe goes to a string matcher in Python, PHP, JavaScript and C++, to the
        // line-comment matcher in VBScript, and to CharMatcher in C, Java and C#, so C and C++
        // differ here.
        if (lang == PYTHON || lang == PHP || lang == JAVASCRIPT || lang == CPP)
        {
            set('\'', new StringMatcher('\''));
        } else if (lang == VBSCRIPT) {
            set('\'', new PythonCommentMatcher());
        } else {
            set('\'', new CharMatcher());
        }

        // Each of the three bracket StartTokens carries its type and a single EndToken for the
        // matching closing character, marked for discard; the end variable is reused, but a new
        // EndToken object is created for each.
        openParen = new StartToken();
        openParen.setType(PAREN);
        EndToken end = new EndToken();
        end.setPattern(")");
        end.setDiscard(true);
        openParen.addEndToken(end);

        openCurly = new StartToken();
        openCurly.setType(CURLY);
        end = new EndToken();
        end.setPattern("}");
        end.setDiscard(true);
        openCurly.addEndToken(end);

        openBracket = new StartToken();
        openBracket.setType(BRACKET);
        end = new EndToken();
        end.setPattern("]");
        end.setDiscard(true);
        openBracket.addEndToken(end);
    }

    public int getLang() {
        return lang;
    }
    
    /**
     * Lowercases first for VBScript; because "ANY" is always registered, isKeyword("ANY") is true
     * in every language, and isKeyword("any") too in VBScript.
     */
    public boolean isKeyword(String token) {
        if (!caseSensitive) {
            token = token.toLowerCase();
        }
        return keywords.containsKey(token);
    }

    /**
     * UnaryNode and BinaryNode are already built expressions, so they never count as operators. A
     * type of SIZE or more throws ArrayIndexOutOfBoundsException.
     */
    boolean isOperator(TextNode node) {
        if (node instanceof UnaryNode || node instanceof BinaryNode) {
            return false;
        }
        // A negative type is printed to standard output and treated as an operand, instead of
        // failing on the array index.
        if (node.getType() < 0) {
            System.out.println("Got "+Util.debugString(node));
            return false;
        }
        return isOperator[node.getType()];
    }
    
    /**
     * Unlike isOperator, negative types are not caught here and throw
     * ArrayIndexOutOfBoundsException, and UnaryNode or BinaryNode get no special case; types
     * without an entry give null.
     */
    protected Precedence getPrecedence(TextNode node) {
        return precedence[node.getType()];
    }

    /**
     * Returns IDENTIFIER for any name not registered as a keyword. For VBScript the lookup is
     * case-insensitive, because names are lowercased both here and when stored.
     */
    public int lookupIdentifier(String name) {
        if (!caseSensitive) {
            name = name.toLowerCase();
        }
        // Example: in Java "Class" misses the map and gives IDENTIFIER, while in VBScript "Dim"
        // becomes "dim" and gives DIM.
        Integer id = (Integer) keywords.get(name);
        if (id == null) {
            return IDENTIFIER;
        }
        return id.intValue();
    }

    /**
     * Keys keep their case when caseSensitive is true, so Python's "None" matches only that
     * spelling, and adding an existing name replaces its id.
     */
    public void addKeyword(String name, int id) {
        if (!caseSensitive) {
            name = name.toLowerCase();
        }
        keywords.put(name, new Integer(id));
    }

    /**
     * Fills keywords according to lang, so lang and caseSensitive must be set first. Calling it
     * again re-puts the same names with the same ids, which restores any of them that a caller had
     * changed with addKeyword.
     */
    public void initializeKeywords() {
        // Primitive type names go to every language except JavaScript and VBScript, which includes
        // Python and C#.
        if (lang != JAVASCRIPT && lang != VBSCRIPT) {
            addKeyword("int", TYPE);
            addKeyword("char", TYPE);
            addKeyword("long", TYPE);
            addKeyword("float", TYPE);
            addKeyword("double", TYPE);
            addKeyword("short", TYPE);
        }

        // These control-flow words are registered for every language, Python and VBScript
        // included.
        addKeyword("break", BREAK);
        addKeyword("case", CASE);
        addKeyword("default", DEFAULT);
        addKeyword("continue", CONTINUE);
        addKeyword("if", IF);
        addKeyword("else", ELSE);
        addKeyword("for", FOR);
        addKeyword("do", DO);
        addKeyword("while", WHILE);
        addKeyword("switch", SWITCH);
        addKeyword("goto", GOTO);
        addKeyword("return", RETURN);

        // Every language but C gets these, so Python and VBScript also know "class" and "this"; C#
        // and VBScript later add "true" and "false" again with the same ids.
        if (lang != C) {
            addKeyword("class", CLASS);
            addKeyword("new", NEW);
            addKeyword("try", TRY);
            addKeyword("catch", CATCH);
            addKeyword("this", THIS);
            addKeyword("true", TRUE);
            addKeyword("false", FALSE);
            addKeyword("throw", THROW);
            addKeyword("throws", THROWS);
        }
        addKeyword("static", STATIC);


        // Case CSHARP deliberately falls into the C/C++ block, so C# also gets sizeof, typedef, struct
        // and the rest. The lang == CPP block inside is skipped for C#.
        switch(lang) {
            // C# runs this block and then, through fall-through, the shared C/C++ block, where it
            // also picks up "const" next to "readonly", both mapped to CONST.
            case CSHARP:
            addKeyword("as", MISC_KEYWORD);
            addKeyword("base", MISC_KEYWORD);
            addKeyword("abstract", ABSTRACT);
            addKeyword("byte", TYPE);
            addKeyword("decimal", TYPE);
            addKeyword("checked", MISC_KEYWORD);
            addKeyword("delegate", MISC_KEYWORD);
            addKeyword("event", MISC_KEYWORD);
            addKeyword("finally", FINALLY);
            addKeyword("foreach", FOREACH);
            addKeyword("in", IN);
            addKeyword("interface", INTERFACE);
            addKeyword("internal", MISC_KEYWORD);
            addKeyword("is", IS);
            addKeyword("lock", MISC_KEYWORD);
            addKeyword("null", NULL);
            addKeyword("object", TYPE);
            addKeyword("out", MISC_KEYWORD);
            addKeyword("override", MISC_KEYWORD);
            addKeyword("params", PARM_DECL);
            addKeyword("readonly", CONST);
            addKeyword("ref", MISC_KEYWORD);
            addKeyword("sbyte", TYPE);
            addKeyword("sealed", MISC_KEYWORD);
            addKeyword("stackalloc", MISC_KEYWORD);
            addKeyword("string", TYPE);
            addKeyword("true", TRUE);
            addKeyword("false", FALSE);
            addKeyword("uint", TYPE);
            addKeyword("ulong", TYPE);
            addKeyword("unchecked", MISC_KEYWORD);
            addKeyword("unsafe", MISC_KEYWORD);
            addKeyword("ushort", TYPE);
            // fall thru

            case CPP:
            case C:

            addKeyword("sizeof", SIZEOF);

            addKeyword("typedef", TYPEDEF);

            addKeyword("enum", ENUM);
            addKeyword("const", CONST);
            addKeyword("volatile", VOLATILE);
            addKeyword("void", TYPE); // This is really a primitive
            addKeyword("bool", TYPE); // This is really a primitive

            addKeyword("wchar_t", TYPE);

            addKeyword("struct", STRUCT);
            addKeyword("union", UNION);

            if (lang == CPP) {
                addKeyword("dynamic_cast", SPECIAL_CAST);
                addKeyword("const_cast", SPECIAL_CAST);
                addKeyword("static_cast", SPECIAL_CAST);
                addKeyword("reinterpret_cast", SPECIAL_CAST);
                addKeyword("delete", DELETE);
                addKeyword("virtual", VIRTUAL);
                addKeyword("typeid", TYPEID);
                addKeyword("namespace", NAMESPACE);
                addKeyword("using", USING);
                addKeyword("template", TEMPLATE);

                // C++ registers public, protected and private here, as do Java and VBScript in
                // their own cases; C, C#, JavaScript, Python and PHP do not.
                addKeyword("public", PUBLIC);
                addKeyword("protected", PROTECTED);
                addKeyword("private", PRIVATE);

                addKeyword("operator", OPERATOR);
            }
            break;

            // Java falls into the JavaScript case and shares its keywords. The lang == JAVASCRIPT block is
            // skipped for Java, so "var" and "in" are JavaScript only.
            case JAVA:

            addKeyword("assert", ASSERT);
            addKeyword("public", PUBLIC);
            addKeyword("protected", PROTECTED);
            addKeyword("private", PRIVATE);
            // fall thru

            case JAVASCRIPT:

            if (lang == JAVASCRIPT) {
                addKeyword("var", VAR);
                addKeyword("in", IN);
            }

            // Java and JavaScript both register everything from here to the break, including
            // "boolean", "byte" and "super".
            addKeyword("abstract", ABSTRACT);

            addKeyword("boolean", TYPE);
            addKeyword("byte", TYPE);

            addKeyword("null", NULL);

            addKeyword("final", FINAL);
            addKeyword("finally", FINALLY);

            addKeyword("function", FUNCTION);

            addKeyword("instanceof", INSTANCEOF);
            addKeyword("implements", IMPLEMENTS);
            addKeyword("extends", EXTENDS);

            addKeyword("import", IMPORT);

            addKeyword("package", PACKAGE);
            addKeyword("interface", INTERFACE);

            addKeyword("super", SUPER);

            addKeyword("native", NATIVE);
            addKeyword("synchronized", SYNCHRONIZED);
            addKeyword("transient", TRANSIENT);

            break;


            case PYTHON:

            // Word operators map to the same types as their symbols, so "and" takes TRUTH_AND's
            // level 14 and "or" TRUTH_OR's level 13.
            addKeyword("and", TRUTH_AND);
            addKeyword("assert", ASSERT);
            addKeyword("def", FUNCTION);
            addKeyword("del", DELETE);
            addKeyword("elif", ELIF);
            addKeyword("except", EXCEPT);
            addKeyword("exec", MISC_KEYWORD);
            addKeyword("finally", FINALLY);
            addKeyword("from", MISC_KEYWORD);
            addKeyword("global", MISC_KEYWORD);
            addKeyword("import", IMPORT);
            addKeyword("in", IN);
            addKeyword("is", IS);
            addKeyword("lambda", MISC_KEYWORD);
            addKeyword("not", TRUTH_NOT);
            // Stored with its capital letter, because Python is case-sensitive here; "none" gives
            // IDENTIFIER.
            addKeyword("None", NULL);
            addKeyword("or", TRUTH_OR);

            addKeyword("pass", PASS);

            addKeyword("print", MISC_KEYWORD);
            addKeyword("raise", RAISE);
            addKeyword("yield", YIELD);

            break;

            case PHP:

            addKeyword("elseif", ELIF);
            addKeyword("foreach", FOREACH);
            addKeyword("declare", DECLARE);
            // Every PHP end-of-block word maps to the one type END.
            addKeyword("enddeclare", END);
            addKeyword("endif", END);
            addKeyword("endfor", END);
            addKeyword("endforeach", END);
            addKeyword("endswitch", END);
            addKeyword("endwhile", END);
            // "parent" maps to SUPER, which the constructor marks as an operand.
            addKeyword("parent", SUPER);
            addKeyword("extends", EXTENDS);
            addKeyword("function", FUNCTION);

            addKeyword("and", TRUTH_AND);
            addKeyword("or", TRUTH_OR);
            // "xor" maps to A_XOR_B, level 16, the same type the shared SingleEqMatcher gives a
            // lone '^'.
            addKeyword("xor", A_XOR_B);
            addKeyword("not", TRUTH_NOT);
            addKeyword("as", MISC_KEYWORD);
            addKeyword("var", VAR);

            break;

            case VBSCRIPT:

            addKeyword("const", CONST);

            addKeyword("nothing", NOTHING);
            addKeyword("let", LET);
            addKeyword("get", GET);
            addKeyword("set", SET);
            addKeyword("erase", ERASE);
            addKeyword("empty", EMPTY);
            addKeyword("null", NULL);
            addKeyword("true", TRUE);
            addKeyword("false", FALSE);

            addKeyword("loop", LOOP);
            addKeyword("then", THEN);
            addKeyword("select", SELECT);
            addKeyword("dim", DIM);

            addKeyword("private", PRIVATE);
            addKeyword("public", PUBLIC);
            addKeyword("redim", REDIM);
            addKeyword("function", FUNCTION);
            addKeyword("sub", SUB);
            addKeyword("exit", EXIT);
            addKeyword("each", EACH);
            addKeyword("next", NEXT);
            addKeyword("in", IN);
            addKeyword("to", TO);
            addKeyword("step", STEP);
            addKeyword("end", END);
            addKeyword("wend", WEND);
            addKeyword("elseif", ELIF);
            addKeyword("until", UNTIL);

            // "mod" maps to MOD, level 22, the only source of MOD in VBScript since '%' has no
            // matcher there.
            addKeyword("mod", MOD);
            addKeyword("and", TRUTH_AND);
            addKeyword("or", TRUTH_OR);
            addKeyword("xor", A_XOR_B);
            addKeyword("not", TRUTH_NOT);
            addKeyword("call", CALL);
            addKeyword("execute", EXECUTE);
            addKeyword("executeglobal", EXECUTEGLOBAL);

            addKeyword("on", ON);
            addKeyword("error", ERROR);
            addKeyword("resume", RESUME);

            addKeyword("option", OPTION);
            addKeyword("explicit", EXPLICIT);
            addKeyword("property", PROPERTY);
            addKeyword("randomize", RANDOMIZE);
            addKeyword("preserve", PRESERVE);

            // Comments begin with the keyword "rem"
            addKeyword("rem", REM);

            addKeyword("with", WITH);

            addKeyword("byref", BYREF);
            addKeyword("byval", BYVAL);
            addKeyword("is", IS);

            break;
        }
    }


    /**
     * Throws IllegalArgumentException for an unknown name, from the constructor. The tokenizer is
     * created first, the parser is built around it, and setParser links it back; for VBScript the
     * parser's end token is retyped to EOL and no longer marked for discard.
     */
    public static ProgrammingParser createParser(String name)
    {
        ProgrammingTokenizer t = new ProgrammingTokenizer(name);
        ProgrammingParser parser = new ProgrammingParser(t);
        t.setParser(parser);
        if (t.lang == VBSCRIPT) {
            // use end of line as end of statement
            parser.endToken().setType(EOL);
            parser.endToken().setDiscard(false);
        }
        return parser;
    }

}
