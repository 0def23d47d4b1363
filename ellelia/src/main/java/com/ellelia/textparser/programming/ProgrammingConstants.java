/*
 * Declares the integer IDs the programming parsers share: a small set of language IDs, and a
 * larger set of token and node type IDs for literals, operators, keywords and statement or
 * declaration kinds. ProgrammingParser.lookup turns descriptive strings into these token IDs, and
 * ProgrammingReconstructor switches on a node's type and on the language to decide what source
 * text to print. Language IDs and token IDs are separate numbering spaces, so the same number can
 * mean different things in each. Token IDs are used as switch case labels, so two names given one
 * value cannot both appear in the same switch without a compile error.
 */
package com.ellelia.textparser.programming;

/**
 * Interface implemented by the programming parsers.
*/

public interface ProgrammingConstants
{
  // Language IDs
  public static final int C = 0;
  /**
   * Language IDs run consecutively from C = 0 to CSHARP = 7 and are compared with the tokenizer's
   * lang field through getLanguage(). CPP sharing the value 1 with UNKNOWN does not matter,
   * because the two are never compared with each other.
   */
  public static final int CPP = 1;
  public static final int JAVA  = 2;
  public static final int JAVASCRIPT = 3;
  public static final int PYTHON = 4;
  /**
   * VBSCRIPT is the one language the shown code branches on: lookup returns A_EXP_B for "a^b", and
   * the reconstructor prints "then", "end if" and "End Function", and ends lines without a
   * semicolon.
   */
  public static final int VBSCRIPT = 5;
  public static final int PHP = 6;
  public static final int CSHARP = 7;

  // Literals and identifiers
  public static final int UNKNOWN       = 1;
  /**
   * Token IDs climb from UNKNOWN = 1. The value 13 is never assigned, so a check on a range of IDs
   * must not assume every number in it has a name.
   */
  public static final int STRING_CONSTANT = 2;
  public static final int CHAR_CONSTANT = 3;
  public static final int INTEGER_CONSTANT = 4;
  public static final int REAL_CONSTANT = 5;
  /**
   * Each operator symbol has separate IDs for the bare symbol, its binary form and its unary form.
   * lookup returns A_PLUS_B for "a+b" and PLUS_A for "+a", and it never returns PLUS itself.
   */
  public static final int PLUS          = 6;
  public static final int A_PLUS_B      = 7;
  public static final int PLUS_A        = 8;
  public static final int PLUSPLUS      = 9;
  public static final int A_PLUSPLUS    = 10;
  public static final int PLUSPLUS_A    = 11;
  public static final int PLUSEQ        = 12;
  /**
   * lookup returns IDENTIFIER for "local variable", and the reconstructor prints such a node's
   * text as it stands.
   */
  public static final int IDENTIFIER    = 14;
  public static final int MINUS         = 15;
  public static final int A_MINUS_B     = 16;
  public static final int MINUS_A       = 17;
  public static final int MINUSMINUS    = 18;
  public static final int A_MINUSMINUS  = 19;
  public static final int MINUSMINUS_A  = 20;
  public static final int MINUSEQ       = 21;
  public static final int BINARY_OR     = 22; // |
  public static final int TRUTH_OR      = 23; // ||
  public static final int OREQ          = 24;
  public static final int BINARY_AND    = 25; // &
  public static final int TRUTH_AND     = 26; // &&
  public static final int ANDEQ         = 27;
  public static final int A_MULT_B      = 28;
  public static final int MULT_A        = 29;
  public static final int MULT          = 30;
  public static final int MULTEQ        = 31;
  public static final int A_DIV_B       = 32;
  public static final int DIVEQ         = 33;
  /**
   * A_XOR_B is returned for "a xor b", and for "a^b" in every language except VBScript.
   */
  public static final int A_XOR_B       = 34;
  public static final int XOREQ         = 35;
  public static final int TRUTH_NOT     = 36; // !
  /**
   * lookup maps both "a!=b" and "a<>b" to NOTEQ, so the two spellings become one token.
   */
  public static final int NOTEQ         = 37; // !=
  public static final int MOD           = 38;
  public static final int MODEQ         = 39;
  /**
   * A single "=" ("a=b") gives A_EQ_B and a double "==" ("a==b") gives TRUTHEQ. The two are kept
   * apart so that assignment and comparison do not merge.
   */
  public static final int A_EQ_B        = 40;
  public static final int TRUTHEQ       = 41;
  public static final int COMMA         = 42;
  public static final int SEMICOLON     = 43;
  public static final int TWIDDLE       = 44;
  public static final int GT            = 45; // >
  public static final int GE            = 46; // >=
  public static final int LT            = 47; // <
  public static final int LE            = 48; // <=
  public static final int LSHIFT        = 49;
  public static final int RSHIFT        = 50;
  public static final int LSHIFTEQ      = 51;
  public static final int RSHIFTEQ      = 52;
  /**
   * ZERORSHIFT is the ID for "a>>>b", and ZERORSHIFTEQ is the ID for "a>>>=b".
   */
  public static final int ZERORSHIFT    = 53;
  public static final int ZERORSHIFTEQ  = 54;
  public static final int AMPERSAND     = 55;
  public static final int ADDRESS       = 56;
  public static final int ARROW         = 57;  // binary, -> ptr
  public static final int ARROW_STAR    = 58;
  public static final int DOT_STAR      = 59;
  public static final int COMMENT       = 60;
  public static final int ELLIPSIS      = 61;
  public static final int COLON         = 62;  // label: expr
  public static final int SCOPE_REF     = 63;
  /**
   * When the reconstructor prints a COMPONENT_REF, it puts no spaces around the operator text.
   */
  public static final int COMPONENT_REF = 64;
  public static final int QUERY         = 65; // cond ? a : b
  public static final int PAREN         = 66;
  /**
   * The reconstructor prints a CALL_EXPR as the left side, the operator text and the right side
   * with no spaces, and then adds the closing ")".
   */
  public static final int CALL_EXPR     = 67; // function(parms)
  public static final int CAST_EXPR     = 68;
  public static final int BRACKET       = 69;
  public static final int ARRAY_REF     = 70;
  // Keywords
  public static final int TYPE          = 71;
  public static final int CLASS         = 72;
  public static final int BREAK         = 73;
  public static final int CASE          = 74;
  public static final int CONST         = 75;
  public static final int FINAL         = 76;
  public static final int INSTANCEOF    = 77;
  public static final int CONTINUE      = 78;
  public static final int FOR           = 79;
  public static final int DO            = 80;
  public static final int WHILE         = 81;
  public static final int SWITCH        = 82;
  public static final int SPECIAL_CAST  = 83;
  public static final int IMPLEMENTS    = 84;
  public static final int EXTENDS       = 85;
  public static final int GOTO          = 86;
  public static final int IMPORT        = 87;
  public static final int NEW           = 88;
  public static final int PACKAGE       = 89;
  public static final int INTERFACE     = 90;
  public static final int SIMPLE_STMT   = 91;
  public static final int DELETE        = 92;
  public static final int IF            = 93;
  public static final int COND_EXPR     = 94;
  public static final int CURLY         = 95;
  public static final int BLOCK_STMT    = 96;
  public static final int ELSE          = 97;
  /**
   * lookup maps both "do while" and "do loop" to DO_WHILE. After DO_WHILE the numbering skips 99
   * and goes on at RETURN = 100.
   */
  public static final int DO_WHILE      = 98;
  public static final int RETURN        = 100;
  public static final int LABEL         = 101;
  public static final int DONTCARE      = 102;
  public static final int TRY           = 103;
  public static final int DEFAULT       = 104;
  public static final int BREAK_STMT    = 105;
  public static final int THIS          = 106;
  public static final int SUPER         = 107;
  public static final int STATIC        = 108;
  public static final int PUBLIC        = 109;
  public static final int PRIVATE       = 110;
  public static final int PROTECTED     = 111;
  /**
   * lookup returns DECL for "variable", while "local variable" gives IDENTIFIER instead.
   */
  public static final int DECL          = 112;
  /**
   * lookup returns FOR_STMT for "for", not FOR, and FOR_EACH_STMT for "for each".
   */
  public static final int FOR_STMT      = 113;
  public static final int CATCH         = 114;
  public static final int FINALLY       = 115;
  public static final int TRUE          = 116;
  public static final int FALSE         = 117;
  public static final int NULL          = 118;
  public static final int ABSTRACT      = 119;
  public static final int VIRTUAL       = 120;
  public static final int THROW         = 121;
  public static final int THROWS        = 122;
  public static final int VOLATILE      = 123;
  public static final int NATIVE        = 124;
  public static final int SYNCHRONIZED  = 125;
  public static final int TRANSIENT     = 126;
  public static final int SIZEOF        = 127;
  public static final int TYPEDEF       = 128;
  public static final int TYPEID        = 129;
  public static final int NAMESPACE     = 130;
  public static final int USING         = 131;
  public static final int VAR           = 132;
  public static final int TEMPLATE      = 133;
  public static final int ENUM          = 134;
  public static final int OPERATOR      = 135;
  public static final int CONSTRUCTOR   = 136;
  public static final int DESTRUCTOR    = 137;
  public static final int CLASS_USING   = 138;
  public static final int PARAMETER     = 139;
  public static final int STRUCT        = 140;
  public static final int UNION         = 141;
  public static final int FUNCTION      = 142;
  public static final int IN            = 143;
  public static final int MISC_KEYWORD  = 144; // A keyword whose usage is context-dependent
  public static final int RAISE         = 145;
  public static final int PASS          = 146;
  public static final int ELIF             = 147;
  public static final int EXCEPT           = 148;
  public static final int ASSERT           = 149;
  public static final int YIELD            = 150;
  public static final int DIM              = 151;
  public static final int SELECT           = 152;
  public static final int EOL              = 153;
  public static final int EXIT             = 154;
  public static final int FOR_EACH_STMT    = 155;
  public static final int EACH          = 156;
  public static final int NEXT          = 157;
  public static final int TO            = 158;
  public static final int STEP          = 159;
  public static final int END           = 160;
  public static final int THEN          = 161;
  public static final int LOOP          = 162;
  public static final int UNTIL         = 163;
  public static final int SUB           = 164;
  public static final int EMPTY         = 165;
  public static final int ERASE         = 166;
  /**
   * A_IDIV_B is the ID for the text a\b. The Java literal in lookup doubles the backslash.
   */
  public static final int A_IDIV_B      = 167;
  /**
   * A_EXP_B is returned only for "a^b" when the language is VBSCRIPT.
   */
  public static final int A_EXP_B       = 168;
  public static final int CALL          = 169;
  public static final int WEND          = 170;
  public static final int EXECUTE       = 171;
  public static final int EXECUTEGLOBAL = 172;
  public static final int ON            = 173;
  public static final int ERROR         = 174;
  public static final int RESUME        = 175;
  public static final int OPTION        = 176;
  public static final int EXPLICIT      = 177;
  public static final int PROPERTY      = 178;
  public static final int GET           = 179;
  public static final int SET           = 180;
  public static final int LET           = 181;
  public static final int NOTHING       = 182;
  public static final int RANDOMIZE     = 183;
  public static final int REM           = 184;
  public static final int WITH          = 185;
  public static final int REDIM         = 186;
  public static final int PRESERVE      = 187;
  /**
   * The reconstructor prints BYREF and BYVAL, like CONST, PUBLIC and PRIVATE, with one trailing
   * space before the text that follows.
   */
  public static final int BYREF                  = 188;
  public static final int BYVAL                  = 189;
  public static final int DATE_CONSTANT          = 190;
  /**
   * For FUNCTION_DECL, SUB_DECL and the three PROPERTY_*_DECL kinds, the reconstructor prints a
   * leading "Function ", "Sub " or "Property Get/Let/Set ". For a function node in VBScript it
   * closes with "End Function", "End Sub" or "End Property".
   */
  public static final int FUNCTION_DECL          = 191;
  public static final int SUB_DECL               = 192;
  public static final int PROPERTY_GET_DECL      = 193;
  public static final int PROPERTY_LET_DECL      = 194;
  public static final int PROPERTY_SET_DECL      = 195;
  public static final int GLOBAL_DECL            = 196;
  public static final int LOCAL_DECL             = 197;
  public static final int FIELD_DECL             = 198;
  public static final int PARM_DECL              = 199;
  public static final int ARRAY_TYPE             = 200;
  public static final int ON_ERROR               = 201;
  public static final int IS                     = 202;

  public static final int FOREACH  = 203;
  public static final int DECLARE  = 204;
  /**
   * ProgrammingParser.getNumTokens returns SIZE.
   */
  public static final int SIZE = 205;
  public static final int DOTDOT = 206;
}
