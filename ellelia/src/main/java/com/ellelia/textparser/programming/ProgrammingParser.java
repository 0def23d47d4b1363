/*
 * Parses programming-language text on top of SimpleTextParser, with the language set by the
 * ProgrammingTokenizer it is given. lookup turns a descriptive element string such as "a+b" or
 * "for each" into a ProgrammingConstants token ID, and it consults getLanguage where a string's
 * meaning depends on the language. resolve hands a ParsedText to a new ProgrammingResolver, built
 * from the same tokenizer and the fast flag. Both the language query and the resolver cast the
 * inherited tokenizer field back to ProgrammingTokenizer, so they depend on the tokenizer being of
 * that type.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.simple.SimpleTextParser;

/**
 * Generic programming language parser.
 *
 * <p>The language is taken from the tokenizer given to this parser.
 */
public class ProgrammingParser
    extends SimpleTextParser implements ProgrammingConstants
{
    /**
     * Construct a ProgrammingParser.
    */
    public
    ProgrammingParser(ProgrammingTokenizer tokenizer)
    {
        // The tokenizer goes to the superclass, which holds it in the inherited tokenizer field.
        // resolve and getLanguage later cast that field back to ProgrammingTokenizer.
        super(tokenizer);
    }

    /**
     * Get number of token constants.
     * @return number of token constants.
     */
    @Override
    public int getNumTokens() { return SIZE; }

    /**
     * Get the parser's token id for the given string.
     * @param s String describing the element
     * @return Token for the element, e.g., for "public" it returns PUBLIC.
     */
    @Override
    public int lookup(String s)
    {
        // Each string is matched without regard to case, one comparison after another, and the
        // first match returns, so "A And B" yields TRUTH_AND. Calling with a null s throws
        // NullPointerException from the first equalsIgnoreCase call.
        if ( s.equalsIgnoreCase("string constant") ) { return STRING_CONSTANT; }
        if ( s.equalsIgnoreCase("char constant") ) { return CHAR_CONSTANT; }
        // Several names fold into one ID: "double constant" and "float constant" both give
        // REAL_CONSTANT, and "int", "integer", "long" and "number constant" all give
        // INTEGER_CONSTANT.
        if ( s.equalsIgnoreCase("double constant") ) { return REAL_CONSTANT; }
        if ( s.equalsIgnoreCase("float constant") ) { return REAL_CONSTANT; }
        if ( s.equalsIgnoreCase("int constant") ) { return INTEGER_CONSTANT; }
        if ( s.equalsIgnoreCase("integer constant") ) { return INTEGER_CONSTANT; }
        if ( s.equalsIgnoreCase("long constant") ) { return INTEGER_CONSTANT; }
        if ( s.equalsIgnoreCase("number constant") ) { return INTEGER_CONSTANT; }
        if ( s.equalsIgnoreCase("date constant") ) { return DATE_CONSTANT; }
        if ( s.equalsIgnoreCase("null") ) { return NULL; }
        if ( s.equalsIgnoreCase("this") ) { return THIS; }
        if ( s.equalsIgnoreCase("super") ) { return SUPER; }
        // Statement names map to statement IDs rather than keyword IDs: "simple" gives
        // SIMPLE_STMT, and "for" gives FOR_STMT rather than FOR.
        if ( s.equalsIgnoreCase("simple")  ) { return SIMPLE_STMT; }
        if ( s.equalsIgnoreCase("for")  ) { return FOR_STMT; }
        if ( s.equalsIgnoreCase("for each")  ) { return FOR_EACH_STMT; }
        if ( s.equalsIgnoreCase("try")  ) { return TRY; }
        if ( s.equalsIgnoreCase("new")  ) { return NEW; }
        if ( s.equalsIgnoreCase("a is b")  ) { return IS; }

        // C-like languages
        if ( s.equalsIgnoreCase("a+b") ) { return A_PLUS_B; }
        if ( s.equalsIgnoreCase("a+=b") ) { return PLUSEQ; }
        if ( s.equalsIgnoreCase("++a") ) { return PLUSPLUS_A; }
        if ( s.equalsIgnoreCase("+a") ) { return PLUS_A; }
        if ( s.equalsIgnoreCase("a++") ) { return A_PLUSPLUS; }
        if ( s.equalsIgnoreCase("a-b") ) { return A_MINUS_B; }
        if ( s.equalsIgnoreCase("a-=b") ) { return MINUSEQ; }
        if ( s.equalsIgnoreCase("-a") ) { return MINUS_A; }
        if ( s.equalsIgnoreCase("--a") ) { return MINUSMINUS_A; }
        if ( s.equalsIgnoreCase("a--") ) { return A_MINUSMINUS; }
        if ( s.equalsIgnoreCase("a&b") ) { return BINARY_AND; }
        // Word operators from BASIC-like languages share IDs with the C symbols. "a and b", "a or
        // b", "not a" and "a mod b" give the same tokens as &&, ||, ! and %.
        if ( s.equalsIgnoreCase("a&&b") ) { return TRUTH_AND; }
        if ( s.equalsIgnoreCase("a and b") ) { return TRUTH_AND; }
        if ( s.equalsIgnoreCase("a&=b") ) { return ANDEQ; }
        if ( s.equalsIgnoreCase("a%b") ) { return MOD; }
        if ( s.equalsIgnoreCase("a mod b") ) { return MOD; }
        if ( s.equalsIgnoreCase("a%=b") ) { return MODEQ; }
        if ( s.equalsIgnoreCase("a*b") ) { return A_MULT_B; }
        if ( s.equalsIgnoreCase("a*=b") ) { return MULTEQ; }
        if ( s.equalsIgnoreCase("a|b") ) { return BINARY_OR; }
        if ( s.equalsIgnoreCase("a||b") ) { return TRUTH_OR; }
        if ( s.equalsIgnoreCase("a or b") ) { return TRUTH_OR; }
        if ( s.equalsIgnoreCase("a|=b") ) { return OREQ; }
        if ( s.equalsIgnoreCase("!a") ) { return TRUTH_NOT; }
        if ( s.equalsIgnoreCase("not a") ) { return TRUTH_NOT; }
        if ( s.equalsIgnoreCase("a!=b") ) { return NOTEQ; }
        if ( s.equalsIgnoreCase("a<>b") ) { return NOTEQ; }
        if ( s.equalsIgnoreCase("a=b") ) { return A_EQ_B; }
        if ( s.equalsIgnoreCase("a==b") ) { return TRUTHEQ; }
        // "a^b" is the one string whose token depends on the language. For example, with VBSCRIPT
        // (5) it gives A_EXP_B (168), and with JAVA it gives A_XOR_B (34).
        if ( s.equalsIgnoreCase("a^b") )
        {
            if (getLanguage() == VBSCRIPT)
            {
                return A_EXP_B;
            }
            return A_XOR_B;
        }
        if ( s.equalsIgnoreCase("a xor b") ) { return A_XOR_B; }
        if ( s.equalsIgnoreCase("a^=b") ) { return XOREQ; }
        if ( s.equalsIgnoreCase("a/b") ) { return A_DIV_B; }
        if ( s.equalsIgnoreCase("a/=b") ) { return DIVEQ; }
        // The Java literal "a\\b" is the four-character text a\b, which maps to A_IDIV_B.
        if ( s.equalsIgnoreCase("a\\b") ) { return A_IDIV_B; }
        if ( s.equalsIgnoreCase("a<b") ) { return LT; }
        if ( s.equalsIgnoreCase("a<=b") ) { return LE; }
        if ( s.equalsIgnoreCase("a>b") ) { return GT; }
        if ( s.equalsIgnoreCase("a>=b") ) { return GE; }
        if ( s.equalsIgnoreCase("a<<b") ) { return LSHIFT; }
        if ( s.equalsIgnoreCase("a<<=b") ) { return LSHIFTEQ; }
        if ( s.equalsIgnoreCase("a>>b") ) { return RSHIFT; }
        if ( s.equalsIgnoreCase("a>>=b") ) { return RSHIFTEQ; }
        if ( s.equalsIgnoreCase("a>>>b") ) { return ZERORSHIFT; }
        if ( s.equalsIgnoreCase("a>>>=b") ) { return ZERORSHIFTEQ; }
        if ( s.equalsIgnoreCase("a?b:c") ) { return COND_EXPR; }
        if ( s.equalsIgnoreCase("a.b") ) { return COMPONENT_REF; }
        if ( s.equalsIgnoreCase("a(b)") ) { return CALL_EXPR; }
        if ( s.equalsIgnoreCase("a[b]") ) { return ARRAY_REF; }
        if ( s.equalsIgnoreCase("cast") ) { return CAST_EXPR; }
        if ( s.equalsIgnoreCase("instanceof") ) { return INSTANCEOF; }
        if ( s.equalsIgnoreCase("empty") ) { return EMPTY; }

        if ( s.equalsIgnoreCase("nothing") ) { return NOTHING; }
        // "local variable" resolves to IDENTIFIER, but "variable" resolves to DECL, so the two
        // similar names lead to different node kinds.
        if ( s.equalsIgnoreCase("local variable") ) { return IDENTIFIER; }
        if ( s.equalsIgnoreCase("variable") ) { return DECL; }

        if ( s.equalsIgnoreCase("function") ) { return FUNCTION_DECL; }
        if ( s.equalsIgnoreCase("sub") ) { return SUB_DECL; }
        if ( s.equalsIgnoreCase("property get") ) { return PROPERTY_GET_DECL; }
        if ( s.equalsIgnoreCase("property let") ) { return PROPERTY_LET_DECL; }
        if ( s.equalsIgnoreCase("property set") ) { return PROPERTY_SET_DECL; }

        if ( s.equalsIgnoreCase("call") ) { return CALL; }
        if ( s.equalsIgnoreCase("set") ) { return SET; }
        if ( s.equalsIgnoreCase("exit") ) { return EXIT; }
        if ( s.equalsIgnoreCase("randomize") ) { return RANDOMIZE; }
        if ( s.equalsIgnoreCase("execute") ) { return EXECUTE; }
        if ( s.equalsIgnoreCase("executeglobal") ) { return EXECUTEGLOBAL; }
        if ( s.equalsIgnoreCase("erase") ) { return ERASE; }
        if ( s.equalsIgnoreCase("dim") ) { return DIM; }
        if ( s.equalsIgnoreCase("redim") ) { return REDIM; }
        if ( s.equalsIgnoreCase("const") ) { return CONST; }

        if ( s.equalsIgnoreCase("public") ) { return PUBLIC; }
        if ( s.equalsIgnoreCase("private") ) { return PRIVATE; }

        if ( s.equalsIgnoreCase("while") ) { return WHILE; }
        if ( s.equalsIgnoreCase("if") ) { return IF; }

        if ( s.equalsIgnoreCase("return") ) { return RETURN; }
        if ( s.equalsIgnoreCase("break") ) { return BREAK; }

        if ( s.equalsIgnoreCase("do while") ) { return DO_WHILE; }
        if ( s.equalsIgnoreCase("do loop") ) { return DO_WHILE; }

        if ( s.equalsIgnoreCase("array") ) { return ARRAY_TYPE; }
        if ( s.equalsIgnoreCase("class") ) { return CLASS; }

        if ( s.equalsIgnoreCase("interface") ) { return INTERFACE; }
        if ( s.equalsIgnoreCase("struct") ) { return STRUCT; }

        if ( s.equalsIgnoreCase("on error") ) { return ON_ERROR; }
        // "option explicit" maps to OPTION, not EXPLICIT, and "select case" maps to SELECT. The
        // multi-word strings must match exactly, including single spaces.
        if ( s.equalsIgnoreCase("option explicit") ) { return OPTION; }
        if ( s.equalsIgnoreCase("select case") ) { return SELECT; }
        if ( s.equalsIgnoreCase("with") ) { return WITH; }
        if ( s.equalsIgnoreCase("case") ) { return CASE; }

        // Any string with no match ends in IllegalArgumentException, so callers must pass only the
        // names listed above.
        throw new IllegalArgumentException("Unrecognized token: " + s);
    }

    /**
     * {@inheritDoc}
    */
    public boolean
    resolve(ParsedText pt, boolean fast) throws ResolutionFailedUserInfoException
    {
        // Each call builds a new resolver from this parser's tokenizer and the fast flag, so no
        // resolver state carries over between calls.
        ProgrammingResolver res = new ProgrammingResolver((ProgrammingTokenizer)tokenizer, fast);
        return res.resolve(pt);
    }

    /**
     * Reads the language ID from the tokenizer's lang field on every call. lookup depends on it
     * for "a^b", and ProgrammingReconstructor reads it once, when it is constructed.
     */
    public int
    getLanguage()
    {
        return ((ProgrammingTokenizer)tokenizer).lang;
    }
}
